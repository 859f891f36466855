/*
 * Launches PushActivity, the splash, under Robolectric and checks which screen it starts next:
 * login without a session, main with a valid one, login again when the session has expired. It
 * also checks that back during the splash starts nothing, and that refused permissions lead to
 * this app's settings page, with either going on or finishing afterwards. launch grants the three
 * permissions first; tests that do not grant them exercise the refusal path through
 * onRequestPermissionsResult.
 */
package com.ralreza.yywy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.ralreza.yywy.ui.activity.main.LoginActivity;
import com.ralreza.yywy.ui.activity.main.MainActivity;
import com.ralreza.yywy.ui.push.PushActivity;
import com.ralreza.yywy.util.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class LaunchTest extends AppTestBase {

    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE};

    /** Launches as Android does, with the permissions granted, and tells which screen follows the splash. */
    private String launch() throws Exception {
        // Granted before setup, so the splash finds the permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Robolectric.buildActivity(PushActivity.class).setup();
        // With a cached uid the session check is asynchronous. Waiting for expire to be cached
        // makes sure the clock is only advanced after it.
        if (!CacheUtils.getCache("uid").isEmpty()) {
            waitFor(() -> !CacheUtils.getCache("expire").isEmpty());
        }
        // Moves main-looper time forward 1.5 s without real waiting, running any work posted for
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return nextActivity().getComponent().getClassName();
    }

    @Test
    public void withoutSessionOpensLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void goodSessionOpensMain() throws Exception {
        loggedIn("13800000001");
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void expiredSessionOpensLogin() throws Exception {
        // Set before loggedIn so it applies to the session that call creates; -60 makes it already
        // expired.
        api.data.addProperty("sessionSeconds", -60);
        loggedIn("13800000001");
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void backDuringSplashOpensNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ActivityController<PushActivity> splash = Robolectric.buildActivity(PushActivity.class).setup();
        // Back is pressed and the activity destroyed before the looper advances. Any delayed start
        // it had posted must therefore not fire.
        splash.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Refuses every permission on the splash that was asked for them, then taps 设置 on the dialog that follows. */
    private static AlertDialog refuseAndOpenSettings(PushActivity activity) throws Exception {
        // One result per entry in PERMISSIONS, in the same order, all denied.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(0, PERMISSIONS, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = nextActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package: scheme plus the app id opens this app's details page rather than general
        // settings.
        assertEquals("package:com.ralreza.yywy", settings.getDataString());
        return dialog;
    }

    @Test
    public void grantedInSettingsGoesOn() throws Exception {
        ActivityController<PushActivity> splash = Robolectric.buildActivity(PushActivity.class).setup();
        refuseAndOpenSettings(splash.get());
        // Pause and stop mimic leaving for settings. The grant happens while stopped, and restart
        // and resume return the splash to see it.
        splash.pause().stop();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        splash.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(LoginActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionShowsDialog() throws Exception {
        PushActivity activity = Robolectric.buildActivity(PushActivity.class).setup().get();
        AlertDialog dialog = refuseAndOpenSettings(activity);
        // The negative button ends the splash; idle runs any posted work so isFinishing can be
        // checked.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
