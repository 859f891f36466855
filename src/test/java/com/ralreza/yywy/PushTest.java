/*
 * Tests push handling. PushService, started with a message JSON in the "body" extra, posts a
 * notification, and where tapping it leads depends on the running task. push builds and starts the
 * service. posted waits until exactly count notifications exist. tap reads the intent saved in a
 * notification's PendingIntent. The other tests check that a body which is not JSON posts nothing,
 * and that PushActivity still goes on to login after onMessage.
 */
package com.ralreza.yywy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ralreza.yywy.ui.activity.main.LoginActivity;
import com.ralreza.yywy.ui.activity.main.MainActivity;
import com.ralreza.yywy.ui.push.PushActivity;
import com.ralreza.yywy.ui.push.PushService;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

public class PushTest extends AppTestBase {

    /**
     * A notification-type message whose title, text and ticker are what the first test expects on
     * the posted notification.
     */
    private static final String BODY = "{\"msg_id\":\"m1\",\"display_type\":\"notification\",\"body\":"
            + "{\"title\":\"星河科技\",\"text\":\"新一代芯片发布\",\"ticker\":\"新消息\"}}";

    /**
     * Application context shared by every test and helper here.
     */
    private static final Context app = RuntimeEnvironment.getApplication();

    private static NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Umeng hands the message to the push service as its start intent's "body". */
    private static void push(String body) {
        // startCommand with flags 0 and start id 1, after create.
        Robolectric.buildService(PushService.class, new Intent().putExtra("body", body)).create().startCommand(0, 1);
    }

    private static List<Notification> posted(int count) throws Exception {
        // Matching an exact count means the second push must add a separate notification rather
        // than replace the first.
        return waitFor(() -> shadowOf(notifications()).getAllNotifications().size() == count
                ? shadowOf(notifications()).getAllNotifications() : null);
    }

    private static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void messageBecomesANotificationThatOpensTheRightScreen() throws Exception {
        // The SDK must already be initialised when a test begins, before any push.
        assertTrue(UMConfigure.getInitStatus());
        // Umeng keeps the push service class, set by App, through its provider.
        assertNotNull(app.getContentResolver().acquireContentProviderClient("com.ralreza.yywy.umeng.message"));
        push(BODY);
        Notification first = posted(1).get(0);
        assertEquals("星河科技", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("新一代芯片发布", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("新消息", first.tickerText.toString());
        assertEquals("YaYa", first.getChannelId());
        // With no running task set, tapping opens the splash.
        assertEquals(PushActivity.class.getName(), tap(first).getComponent().getClassName());

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        // A running task whose base is MainActivity makes the next notification open MainActivity
        // with type "message".
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        push(BODY);
        List<Notification> both = posted(2);
        // The order of getAllNotifications is not relied on; the new notification is whichever is
        // not the first.
        Intent open = tap(both.get(0) == first ? both.get(1) : both.get(0));
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("message", open.getStringExtra("type"));
    }

    @Test
    public void bodyThatIsNotJsonPostsNothing() throws Exception {
        push("not json");
        // Absence cannot be waited for, so a fixed 500 ms pause gives the service time to post
        // before checking that nothing appeared.
        Thread.sleep(500);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void pushActivityStillLaunchesAfterOnMessage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        PushActivity activity = Robolectric.buildActivity(PushActivity.class).setup().get();
        // onMessage is called directly on the splash; with no session, 1.5 s of looper time must
        // still lead to LoginActivity.
        activity.onMessage(new Intent().putExtra("body", BODY));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
    }
}
