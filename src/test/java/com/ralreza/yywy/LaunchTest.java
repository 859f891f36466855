package com.ralreza.yywy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.ralreza.yywy.ui.activity.main.LoginActivity;
import com.ralreza.yywy.ui.activity.main.MainActivity;
import com.ralreza.yywy.ui.push.PushActivity;
import com.ralreza.yywy.util.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class LaunchTest extends AppTestBase {

    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE};

    /** Launches as Android does, with the permissions granted, and tells which screen follows the splash. */
    private String launch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Robolectric.buildActivity(PushActivity.class).setup();
        if (!CacheUtils.getCache("uid").isEmpty()) {
            waitFor(() -> !CacheUtils.getCache("expire").isEmpty());
        }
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
        api.data.addProperty("sessionSeconds", -60);
        loggedIn("13800000001");
        assertEquals(LoginActivity.class.getName(), launch());
    }

    @Test
    public void refusedPermissionShowsDialog() throws Exception {
        PushActivity activity = Robolectric.buildActivity(PushActivity.class).setup().get();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(0, PERMISSIONS, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = nextActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.ralreza.yywy", settings.getDataString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
