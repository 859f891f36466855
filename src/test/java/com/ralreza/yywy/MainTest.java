/*
 * Tests MainActivity: the date header, the two-page pager and its selected icons, the settings
 * link, and double back to exit. It also checks which tab opens when there are no likes, the
 * fallback to the device clock when the server is down, the exit broadcast and the update dialog.
 * open rebuilds the activity on each call and keeps its controller, so a test can open it twice
 * with different server data.
 */
package com.ralreza.yywy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.ralreza.yywy.ui.activity.main.LoginActivity;
import com.ralreza.yywy.ui.activity.main.MainActivity;
import com.ralreza.yywy.ui.activity.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainTest extends AppTestBase {

    private ActivityController<MainActivity> controller;

    private MainActivity open() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Waits for both the pager adapter and the weekday text, since either may arrive after
        // setup.
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.viewPage)).getAdapter() != null
                && ((TextView) activity.findViewById(R.id.week)).length() > 0);
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDateAndTabsAndLeavesOnSecondBack() throws Exception {
        loggedIn("13800000001");
        MainActivity activity = open();
        Date now = new Date();
        // Expected values come from the current date. "EEEE," gives a name such as "Monday,", and
        // "dd" must match the first two characters of the day view.
        assertEquals(new SimpleDateFormat("EEEE,", Locale.ENGLISH).format(now), text(activity, R.id.week));
        assertEquals(new SimpleDateFormat("dd", Locale.ENGLISH).format(now), text(activity, R.id.day).substring(0, 2));
        ViewPager pager = activity.findViewById(R.id.viewPage);
        // With entries available the pager starts on page 1, the news tab; tapping like moves it
        // to page 0 and swaps the selected icon.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.newsImage).isSelected());
        activity.findViewById(R.id.like).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.likeImage).isSelected());
        assertFalse(activity.findViewById(R.id.newsImage).isSelected());

        activity.findViewById(R.id.setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextActivity().getComponent().getClassName());

        // The first back only shows the toast and keeps the activity; the second finishes it.
        activity.onBackPressed();
        waitForToast("再按一次退出");
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noEntriesChooseTheLikesTabAndFailureTheDeviceClock() throws Exception {
        loggedIn("13800000001");
        api.data.add("entries", new JsonArray());
        // With an empty entries array the pager opens on page 0 instead of 1.
        assertEquals(0, ((ViewPager) open().findViewById(R.id.viewPage)).getCurrentItem());
        api.stop();
        MainActivity offline = open();
        // With the server stopped the weekday still matches today, so the header falls back to the
        // device clock.
        assertEquals(new SimpleDateFormat("EEEE,", Locale.ENGLISH).format(new Date()), text(offline, R.id.week));
    }

    @Test
    public void exitBroadcastReturnsToLogin() throws Exception {
        loggedIn("13800000001");
        MainActivity activity = open();
        activity.sendBroadcast(new Intent("com.ralreza.yywy.exit"));
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newerVersionOffersTheStore() throws Exception {
        loggedIn("13800000001");
        open();
        // The default version shows no dialog; the check also passes when no dialog has been shown
        // at all.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Once the server reports 1.0.1, the next open shows the update dialog.
        api.data.addProperty("version", "1.0.1");
        open();
        Dialog update = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        assertEquals("有新的版本，请下载更新！", ((TextView) update.findViewById(R.id.message)).getText().toString());
        update.findViewById(R.id.confirm).performClick();
        Intent store = nextActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market: URI with this package id opens the store listing.
        assertEquals("market://details?id=com.ralreza.yywy", store.getDataString());
        assertFalse(update.isShowing());
    }
}
