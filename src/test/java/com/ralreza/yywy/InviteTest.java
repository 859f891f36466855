/*
 * Tests the invite-code dialog. login caches yqm as "0", and open asserts that MainActivity then
 * shows an InviteCodeDialog. submit enters text pieces, draws the input once and taps confirm. The
 * tests cover a code that is too short and then a valid one, a code the server rejects, and opting
 * out. yqm becomes "1" whenever the dialog is closed for good.
 */
package com.ralreza.yywy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.EditText;

import com.ralreza.yywy.ui.activity.main.MainActivity;
import com.ralreza.yywy.util.CacheUtils;
import com.ralreza.yywy.view.InviteCodeDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class InviteTest extends AppTestBase {

    private String uid;

    @Before
    public void login() throws Exception {
        uid = loggedIn("13800000001");
        CacheUtils.putCache("yqm", "0");
    }

    /**
     * getLatestDialog returns the most recent dialog, so it is read straight after MainActivity's
     * setup.
     */
    private static Dialog open() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InviteCodeDialog && dialog.isShowing());
        return dialog;
    }

    /** Each piece is what the keyboard commits at once. */
    private static void submit(Dialog dialog, String... pieces) {
        // Each setText is a separate commit; the pieces are not joined here.
        EditText input = dialog.findViewById(R.id.code);
        for (String piece : pieces) {
            input.setText(piece);
        }
        // Robolectric draws no frames: draw the one a device would, where the input hands on its code.
        input.draw(new Canvas(Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888)));
        // Tapped only after the draw, because the draw is where the input passes on its code.
        dialog.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void validCodeClosesTheDialogForGood() throws Exception {
        Dialog dialog = open();
        // The single-digit commits are refused with the four-digit prompt and the dialog stays
        // open. The next submit is accepted, marks the user invited and caches yqm "1".
        submit(dialog, "8", "8", "8");
        waitForToast("请输入四位邀请码");
        submit(dialog, "88");
        waitForToast("输入成功");
        assertFalse(dialog.isShowing());
        assertTrue(api.user(uid).invited);
        assertEquals("1", CacheUtils.getCache("yqm"));
    }

    @Test
    public void invalidCodeShowsTheServersMessage() throws Exception {
        Dialog dialog = open();
        // Four digits pass the length check, so this refusal comes from the server and the dialog
        // stays open.
        submit(dialog, "1", "2", "3", "4");
        waitForToast("邀请码无效");
        assertTrue(dialog.isShowing());
    }

    @Test
    public void noHintStopsAsking() {
        Dialog dialog = open();
        // Opting out caches the same yqm "1" that a valid code does.
        dialog.findViewById(R.id.noHint).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1", CacheUtils.getCache("yqm"));
    }
}
