/*
 * Tests the news tab, which lists messages from followed sources. login keeps the logged-in user's
 * follows set from the test API, and tests add ids to it to choose what later loads return.
 * openTab builds MainActivity and finds the NewsFragment's view and list. waitForNotice waits for
 * a notice view and checks that the list is hidden. The tests cover ordering and opening a
 * message, the empty notices, the "type" "message" intent that switches to this tab, paging and
 * failure.
 */
package com.ralreza.yywy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralreza.yywy.http.ApiUrls;
import com.ralreza.yywy.ui.activity.main.MainActivity;
import com.ralreza.yywy.ui.activity.main.NewsItemActivity;
import com.ralreza.yywy.ui.feed.NewsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;

public class NewsTabTest extends AppTestBase {

    private Set<String> follows;
    private ActivityController<MainActivity> main;
    private View tab;
    private RecyclerView list;

    @Before
    public void login() throws Exception {
        // The test API's own set, so later additions change what the next load returns.
        follows = api.user(loggedIn("13800000001")).follows;
    }

    private void openTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        tab = waitFor(() -> main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewsFragment).findFirst().map(f -> f.getView()).orElse(null));
        list = tab.findViewById(R.id.recycleView);
    }

    private void waitForNotice(int id) throws Exception {
        waitFor(() -> tab.findViewById(id).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void showsFollowedMessagesNewestFirst() throws Exception {
        follows.add("101");
        follows.add("201");
        openTab();
        // Following 101 and 201 gives three messages, newest first. The third row has the oldest
        // time.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("星河科技招聘工程师", ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
        assertEquals("2026-12-09 08:00", ((TextView) row(list, 2).findViewById(R.id.time)).getText().toString());
        row(list, 0).performClick();
        Intent next = nextActivity();
        assertEquals(NewsItemActivity.class.getName(), next.getComponent().getClassName());
        // The url extra is built by ApiUrls from the first row's message id, 9002.
        assertEquals(ApiUrls.getMessageDetailUrl("9002"), next.getStringExtra("url"));
    }

    @Test
    public void noticesAndTheNewMessageIntent() throws Exception {
        openTab();
        // With no follows the no_like notice shows. After following 102 and refreshing, no_message
        // shows instead.
        waitForNotice(R.id.no_like);
        follows.add("102");
        pullToRefresh(tab.findViewById(R.id.refreshLayout));
        waitForNotice(R.id.no_message);

        follows.add("101");
        ViewPager pager = main.get().findViewById(R.id.viewPage);
        pager.setCurrentItem(0);
        // The pager is put on page 0 first, so moving to page 1 shows that the "message" intent
        // switched tabs. It also reloads, now with 101 followed.
        main.newIntent(new Intent(main.get(), MainActivity.class).putExtra("type", "message"));
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 2);
        main.pause().stop().destroy();
    }

    @Test
    public void pagesAndShowsFailure() throws Exception {
        follows.add("101");
        addMessages(18);
        openTab();
        checkPaging(list, () -> addMessages(13));
        main.newIntent(new Intent(main.get(), MainActivity.class).putExtra("type", "message"));
        // The new intent reloads from the first page, so the count drops back to 15.
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        api.stop();
        pullToRefresh(tab.findViewById(R.id.refreshLayout));
        waitForNotice(R.id.error);
    }

    private void addMessages(int count) {
        JsonArray messages = api.data.getAsJsonArray("messages");
        for (int i = 0; i < count; i++) {
            JsonObject message = messages.get(0).getAsJsonObject().deepCopy();
            // The id is "x" plus the size before adding, which keeps the copies' ids unique.
            message.addProperty("id", "x" + messages.size());
            // An early time sorts the copies after the original messages under newest-first order.
            message.addProperty("shijian", "2026-01-01 00:00");
            messages.add(message);
        }
    }
}
