package com.ralreza.yywy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
        ApiUrls.setUid(null);
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** Runs the main looper until the condition holds: replies come from OkHttp's threads. */
    protected static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        fail("timed out");
        return null;
    }

    protected static Intent nextActivity() throws Exception {
        return waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    protected static void waitForToast(String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Asks the stand-in itself, as the app would. */
    protected static JsonObject get(String path) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL("http://api.example/" + path).openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        }
    }

    /** A user logged in by phone, as LoginActivity stores it; the invite code already given. */
    protected static String loggedIn(String phone) throws Exception {
        JsonObject user = get("login.php?uname=" + phone + "&yzm=123456&sjlx=2&dtoken=t");
        assertNotNull(user.get("uid"));
        CacheUtils.putCache("uid", user.get("uid").getAsString());
        CacheUtils.putCache("sjh", phone);
        CacheUtils.putCache("yqm", "1");
        return user.get("uid").getAsString();
    }
}
