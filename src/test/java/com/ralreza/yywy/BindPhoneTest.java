/*
 * Tests the phone-binding screen against the test API. Setup logs in 13800000002, takes the uid
 * from a WeChat login through loginwx.php, caches that uid and then builds BindPhoneActivity. bind
 * types a number and a code and taps confirm. One test checks the success path through the
 * server's user record and the cache. The other checks each refusal toast in turn, ending with the
 * server stopped.
 */
package com.ralreza.yywy;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.ralreza.yywy.ui.activity.main.MainActivity;
import com.ralreza.yywy.ui.activity.setting.BindPhoneActivity;
import com.ralreza.yywy.util.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class BindPhoneTest extends AppTestBase {

    private BindPhoneActivity activity;
    private String uid;

    @Before
    public void open() throws Exception {
        loggedIn("13800000002");
        // The uid comes from the WeChat login, not from the phone login above. Binding
        // 13800000002, the number loggedIn just used, is what the refusal test expects to be
        // rejected.
        uid = get("loginwx.php?code=wx-user&state=oauth&sjlx=2&dtoken=t").get("uid").getAsString();
        // Cached before the activity is built so the uid is in place during setup. The success
        // test later checks that binding leaves this same uid cached.
        CacheUtils.putCache("uid", uid);
        activity = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
    }

    private void bind(String phone, String code) {
        ((EditText) activity.findViewById(R.id.phoneInput)).setText(phone);
        ((EditText) activity.findViewById(R.id.codeInput)).setText(code);
        activity.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void rightCodeBindsAndOpensMain() throws Exception {
        bind("13800000003", "123456");
        waitForToast("绑定成功！");
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals("13800000003", api.user(uid).sjh);
        assertEquals(uid, CacheUtils.getCache("uid"));
        assertEquals("13800000003", CacheUtils.getCache("sjh"));
    }

    @Test
    public void refusalsGiveTheirMessages() throws Exception {
        bind("13800000002", "123456");
        waitForToast("手机号已注册");
        bind("13800000003", "000000");
        waitForToast("验证码错误！");
        bind("12345", "123456");
        waitForToast("手机号不合法");
        // With the server stopped, input that passes every check still fails. This makes the
        // network toast distinct from the refusals above.
        api.stop();
        bind("13800000003", "123456");
        waitForToast("请检查网络");
    }
}
