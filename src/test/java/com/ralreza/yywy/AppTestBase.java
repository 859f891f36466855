package com.ralreza.yywy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralreza.yywy.http.ApiUrls;
import com.ralreza.yywy.util.CacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import apistub.ApiServer;

/**
 * Each test runs against a fresh API stand-in, reached through the JVM's HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer api;

    @Before
    public void startApi() throws Exception {
        api = ApiServer.start();
        // Clears the uid so a login from an earlier test does not reach this test's URLs.
        ApiUrls.setUid(null);
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** Runs the main looper until the condition holds: replies come from OkHttp's threads. */
    protected static <T> T waitFor(Callable<T> condition) throws Exception {
        // Polls every 20 ms for at most 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            // Any non-null value other than false ends the wait, so a callable can return the
            // object it waited for.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        // fail throws. The return only satisfies the compiler.
        fail("timed out");
        return null;
    }

    /** The rows a list shows once laid out; Robolectric lays out on the frames the clock reaches. */
    protected static int rows(RecyclerView list) {
        // Moves the clock 100 ms so pending layout passes run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildCount();
    }

    protected static View row(RecyclerView list, int position) {
        rows(list);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets replies that change nothing the test can wait on arrive. */
    protected static void settle() throws Exception {
        // About 500 ms in all: 25 rounds of 20 ms.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A user's pull: the spinner shows and the layout's listener runs. */
    protected static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The listener is private, and setRefreshing(true) does not call it, so it is read and run
        // by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Waits until the presenter's reply turns the spinner off.
        waitFor(() -> !layout.isRefreshing());
    }

    /** Scrolls to the last row and lets the scroll settle, which is where a list asks for its next page. */
    protected static void scrollToEnd(RecyclerView list) {
        // Jumping to the top first gives the smooth scroll a distance to travel.
        list.scrollToPosition(0);
        rows(list);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Three seconds of clock let the smooth scroll finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Page 0 holds 15 rows; the end loads the 5 that follow; the empty page 2 steps back, so once
     * 13 more rows put 3 on page 2 that page is asked again.
     */
    protected static void checkPaging(RecyclerView list, Runnable addThirteen) throws Exception {
        // With 20 rows at 15 per page, 13 more make 33, so page 2 holds 3 rows and the list grows
        // from 20 to 23.
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        scrollToEnd(list);
        // Lets the empty page-2 reply arrive. It changes no count to wait on.
        settle();
        addThirteen.run();
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 23);
    }

    protected static Intent nextActivity() throws Exception {
        // Null until an activity starts, so waitFor keeps polling.
        return waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    protected static void waitForToast(String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Asks the stand-in itself, as the app would. */
    protected static JsonObject get(String path) throws Exception {
        // Goes through the JVM proxy setting to the server startApi started.
        try (InputStreamReader in = new InputStreamReader(new URL("http://api.example/" + path).openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        }
    }

    /** A user logged in by phone, as LoginActivity stores it; the invite code already given. */
    protected static String loggedIn(String phone) throws Exception {
        JsonObject user = get("login.php?uname=" + phone + "&yzm=123456&sjlx=2&dtoken=t");
        // Fails the test if the login reply has no uid.
        assertNotNull(user.get("uid"));
        CacheUtils.putCache("uid", user.get("uid").getAsString());
        CacheUtils.putCache("sjh", phone);
        // "1" marks the invite code as given, the same value InviteCodePresenterImpl stores on
        // success.
        CacheUtils.putCache("yqm", "1");
        return user.get("uid").getAsString();
    }
}
