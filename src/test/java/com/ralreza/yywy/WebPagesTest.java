/*
 * Opens each web screen and reads, through Robolectric's WebView shadow, the HTML it passed to
 * loadDataWithBaseURL, or null once the error layout shows instead. Page texts are compared with
 * what the server's data holds, so changes made to api.data before a screen opens reach that
 * screen.
 */
package com.ralreza.yywy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ralreza.yywy.http.ApiUrls;
import com.ralreza.yywy.ui.activity.main.ExplainActivity;
import com.ralreza.yywy.ui.activity.main.NewsItemActivity;
import com.ralreza.yywy.ui.activity.setting.HelperActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The agreement, the guide and a news item: HTML in the WebView, or the error layout. */
public class WebPagesTest extends AppTestBase {

    private static Intent news(String id) {
        return new Intent().putExtra("url", ApiUrls.getMessageDetailUrl(id)).putExtra("tit", "t");
    }

    /**
     * Waits for whichever comes first, loaded HTML or the visible error layout, and returns null
     * in the error case.
     */
    private String html(Class<? extends Activity> screen, Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        View error = activity.findViewById(R.id.error);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null || error.getVisibility() == View.VISIBLE);
        return error.getVisibility() == View.VISIBLE ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void pagesShowTheirText() throws Exception {
        // As it is, not taken for percent-encoded text.
        api.data.addProperty("guide", "<p>100% 的消息 #1</p>");
        // Exact equality: the page must show the server's text unchanged.
        assertEquals(api.data.get("agreement").getAsString(), html(ExplainActivity.class, new Intent()));
        assertEquals(api.data.get("guide").getAsString(), html(HelperActivity.class, new Intent()));
        // The news page only needs to contain the headline, so the app may wrap the body.
        assertTrue(html(NewsItemActivity.class, news("9001")).contains("星河科技发布新一代芯片"));
    }

    @Test
    public void malformedNewsBodyToasts() throws Exception {
        // This id's reply carries no usable body, so only the toast is checked.
        Robolectric.buildActivity(NewsItemActivity.class, news("404")).setup();
        waitForToast("加载失败");
    }

    @Test
    public void failureShowsTheErrorLayout() throws Exception {
        api.stop();
        assertEquals(null, html(ExplainActivity.class, new Intent()));
        assertEquals(null, html(HelperActivity.class, new Intent()));
        assertEquals(null, html(NewsItemActivity.class, news("9001")));
    }
}
