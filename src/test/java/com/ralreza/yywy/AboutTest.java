/*
 * Robolectric tests of the about screen against the API server started by AppTestBase. One test
 * checks the loaded text, phone and version, then checks that both call buttons start a call after
 * confirmation and that a long press saves the QR image. The other checks the offline error view
 * and that a later offline open reuses the earlier answer.
 */
package com.ralreza.yywy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreza.yywy.ui.activity.setting.AboutWeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutTest extends AppTestBase {

    private AboutWeActivity open() throws Exception {
        AboutWeActivity activity = Robolectric.buildActivity(AboutWeActivity.class).setup().get();
        View hint = activity.findViewById(R.id.hint);
        // Returns once the phone field is filled from a reply or the hint view shows, so both the
        // online and offline opens finish.
        waitFor(() -> activity.phone != null || hint.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static void confirm(Dialog dialog) {
        // Presses the confirm button of the dialog built from the dialog_confirm layout.
        dialog.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void showsTheAnswerCallsAndSavesTheQrCode() throws Exception {
        AboutWeActivity activity = open();
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("关于我们"));
        assertEquals("4001234567", ((TextView) activity.findViewById(R.id.phone)).getText().toString());
        assertEquals("1.0.0", ((TextView) activity.findViewById(R.id.versionTv)).getText().toString());

        activity.findViewById(R.id.phoneCall).performClick();
        confirm(ShadowDialog.getLatestDialog());
        Intent call = nextActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());
        activity.findViewById(R.id.help).performClick();
        confirm(ShadowDialog.getLatestDialog());
        assertEquals("tel:4007654321", nextActivity().getDataString());

        ImageView qr = activity.findViewById(R.id.qr);
        // The long press waits until the QR image has arrived, which shows up as a
        // TransitionDrawable.
        waitFor(() -> qr.getDrawable() instanceof TransitionDrawable);
        qr.performLongClick();
        confirm(ShadowDialog.getLatestDialog());
        // Saving is confirmed only by the success toast, which the helper waits for.
        waitForToast("图片保存成功");
    }

    @Test
    public void offlineShowsTheLastGoodAnswerElseTheErrorView() throws Exception {
        api.stop();
        // With no server and nothing saved, the hint view is shown.
        assertEquals(View.VISIBLE, open().findViewById(R.id.hint).getVisibility());
        // A fresh server is started so that one online open can store the answer before going
        // offline again.
        api = apistub.ApiServer.start();
        open();
        api.stop();
        AboutWeActivity offline = open();
        // The phone comes from the answer saved by the online open, and the error hint stays
        // hidden.
        assertEquals("4001234567", offline.phone);
        assertEquals(View.GONE, offline.findViewById(R.id.hint).getVisibility());
    }
}
