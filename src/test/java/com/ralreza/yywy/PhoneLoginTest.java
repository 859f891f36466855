/*
 * Tests LoginActivity's phone-and-code login. The code button rejects a bad number through the
 * input's hint and colour; otherwise it disables itself and counts down. The login button enables
 * only once both fields are filled. A correct code fills the cache and opens MainActivity, and
 * refusals and a stopped server each give their toast. open builds a fresh activity for each test
 * and keeps both inputs.
 */
package com.ralreza.yywy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.ralreza.yywy.ui.activity.main.LoginActivity;
import com.ralreza.yywy.ui.activity.main.MainActivity;
import com.ralreza.yywy.util.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PhoneLoginTest extends AppTestBase {

    private LoginActivity activity;
    private EditText phone, code;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        phone = activity.findViewById(R.id.phoneInput);
        code = activity.findViewById(R.id.codeInput);
    }

    @Test
    public void codeButtonChecksTheNumberThenCountsDown() throws Exception {
        TextView button = activity.findViewById(R.id.code);
        phone.setText("12345");
        button.performClick();
        // A bad number is reported through the hint, in color_e91d1d, and the button stays enabled
        // so the user can retry.
        assertEquals("手机号输入有误", phone.getHint().toString());
        assertEquals(activity.getResources().getColor(R.color.color_e91d1d), phone.getCurrentHintTextColor());
        assertTrue(button.isEnabled());

        phone.setText("13800000001");
        button.performClick();
        assertFalse(button.isEnabled());
        // The countdown runs asynchronously, so the test waits for the "59s" label rather than
        // reading it at once.
        waitFor(() -> button.getText().toString().equals("59s"));
    }

    @Test
    public void rightCodeLogsInAndOpensMain() throws Exception {
        phone.setText("13800000001");
        // Login stays disabled with only the phone filled; typing the code enables it.
        assertFalse(activity.findViewById(R.id.login).isEnabled());
        code.setText("123456");
        assertTrue(activity.findViewById(R.id.login).isEnabled());
        activity.findViewById(R.id.login).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        String uid = CacheUtils.getCache("uid");
        assertEquals("13800000001", api.user(uid).sjh);
        assertEquals("13800000001", CacheUtils.getCache("sjh"));
        // expire is the user's gqsj from the server as text, the value LaunchTest waits for before
        // advancing the splash.
        assertEquals(String.valueOf(api.user(uid).gqsj), CacheUtils.getCache("expire"));
        assertEquals("0", CacheUtils.getCache("yqm"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusalsAndFailureGiveTheirToasts() throws Exception {
        phone.setText("13800000001");
        code.setText("000000");
        activity.findViewById(R.id.login).performClick();
        waitForToast("验证码错误！");
        // Each refusal changes one input, and the last click repeats valid-looking input with the
        // server stopped.
        phone.setText("12345");
        activity.findViewById(R.id.login).performClick();
        waitForToast("手机号不合法");
        api.stop();
        activity.findViewById(R.id.login).performClick();
        waitForToast("请检查网络");
    }
}
