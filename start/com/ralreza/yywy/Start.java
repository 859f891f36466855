/*
 * One Robolectric test with native graphics, so that drawing the window yields real pixels. The
 * API server is started first because its start() sets the JVM proxy that both the optional login
 * request here and the app's own HTTP go through. A login stores uid and sjh in CacheUtils before
 * PushActivity is built, so the app starts as that user. settle then alternates main-looper runs
 * with short sleeps so that replies from network threads get handled, and printTexts walks the
 * final view tree.
 */
package com.ralreza.yywy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralreza.yywy.ui.push.PushActivity;
import com.ralreza.yywy.util.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import apistub.ApiServer;

/**
 * Starts the app as Android does, under Robolectric, against the API stand-in: launches PushActivity,
 * grants the permissions as a user would, lets the splash delay pass, then prints the screen that
 * opened with its texts and saves it as target/start.png. -Dlogin=PHONE logs that number in first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        ApiServer api = ApiServer.start();
        String phone = System.getProperty("login");
        if (phone != null && !phone.isEmpty()) {
            // api.example is reached through the proxy set above; yzm is the data file's smsCode,
            // so the server's phone check passes.
            try (InputStreamReader in = new InputStreamReader(new URL("http://api.example/login.php?uname=" + phone
                    + "&yzm=" + api.data.get("smsCode").getAsString() + "&sjlx=2&dtoken=").openStream(), StandardCharsets.UTF_8)) {
                JsonObject user = new com.google.gson.Gson().fromJson(in, JsonObject.class);
                CacheUtils.putCache("uid", user.get("uid").getAsString());
                CacheUtils.putCache("sjh", phone);
            }
        }
        // Granted up front so the app doesn't stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        Robolectric.buildActivity(PushActivity.class).setup();
        // First lets network replies arrive in real time, then moves the looper clock 1.5 s ahead
        // so delayed posts such as the splash delay run.
        settle(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Built with the recorded intent itself, so its extras reach the screen.
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        settle(1500);
        System.out.println("Screen: " + screen.getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
        api.stop();
    }

    /** Lets the API's replies arrive and the main looper run them. */
    private static void settle(long millis) throws InterruptedException {
        // Wall-clock deadline: idle() runs only what is already posted, and the 20 ms sleeps give
        // network threads time to post more, so 1000 ms is about 50 rounds.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void printTexts(View view) {
        // A view that is gone or invisible is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("  [" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so the output follows the layout's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
