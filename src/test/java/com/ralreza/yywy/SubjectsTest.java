/*
 * Opens the subject list of one entry and the my-follows list against the local API server. Each
 * follow change is checked three ways: the dialog button's label, the toast, and both the row's
 * selected mark and the server user's follows set. Every test first logs in one phone number, and
 * the uid it returns keys api.user.
 */
package com.ralreza.yywy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralreza.yywy.ui.activity.main.LikeItemActivity;
import com.ralreza.yywy.ui.activity.setting.MyLikeItemActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Choosing an entry's subjects, and my follows. */
public class SubjectsTest extends AppTestBase {

    /**
     * Key into api.user, whose follows set the tests read and also change behind the app's back.
     */
    private String uid;

    @Before
    public void login() throws Exception {
        uid = loggedIn("13800000001");
    }

    /**
     * Returns only once the adapter holds exactly rows items, so position lookups can't run before
     * the asynchronous load; it is also called just to wait for a list to shrink.
     */
    private static RecyclerView list(android.app.Activity activity, int rows) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recycleView);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** Clicks the row and the dialog's button; returns the button's label. */
    private static String choose(RecyclerView list, int position) {
        row(list, position).performClick();
        // The latest dialog is the one the row click just opened; its label is read before the
        // click that sends the request.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog.findViewById(R.id.subscribe);
        String label = button.getText().toString();
        button.performClick();
        return label;
    }

    private static boolean followed(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.select).isSelected();
    }

    @Test
    public void followAndUnfollowASubject() throws Exception {
        LikeItemActivity activity = Robolectric.buildActivity(LikeItemActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        RecyclerView list = list(activity, 3);
        assertEquals("云帆软件", ((TextView) row(list, 1).findViewById(R.id.title)).getText().toString());
        assertFalse(followed(list, 1));
        assertEquals("订阅", choose(list, 1));
        waitForToast("订阅成功");
        assertTrue(followed(list, 1));
        assertTrue(api.user(uid).follows.contains("102"));

        assertEquals("取消订阅", choose(list, 1));
        waitForToast("取消订阅成功");
        assertFalse(followed(list, 1));
        assertFalse(api.user(uid).follows.contains("102"));

        // Added on the server only, so row 0 still offers 订阅 and the request is refused with 已关注;
        // the mark appears only after a refresh reloads the list.
        api.user(uid).follows.add("101");
        assertEquals("订阅", choose(list, 0));
        waitForToast("已关注");
        pullToRefresh(activity.findViewById(R.id.refreshLayout));
        assertTrue(followed(list, 0));
        // With the server down the refresh fails, and the error layout must show.
        api.stop();
        pullToRefresh(activity.findViewById(R.id.refreshLayout));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error).getVisibility());
    }

    @Test
    public void myFollowsUnfollowAndReload() throws Exception {
        assertEquals(View.VISIBLE, list(Robolectric.buildActivity(MyLikeItemActivity.class).setup().get(), 0)
                .getRootView().findViewById(R.id.no_like).getVisibility());
        api.user(uid).follows.add("101");
        api.user(uid).follows.add("201");
        MyLikeItemActivity activity = Robolectric.buildActivity(MyLikeItemActivity.class).setup().get();
        RecyclerView list = list(activity, 2);
        assertEquals("取消订阅", choose(list, 0));
        waitForToast("取消订阅成功");
        list(activity, 1);
        // Only 201 is left, so row 0 was 101.
        assertEquals("[201]", api.user(uid).follows.toString());
        // Emptied behind the list's back, so unfollowing the row that is still shown is refused.
        api.user(uid).follows.clear();
        choose(list, 0);
        waitForToast("取消订阅失败");
    }
}
