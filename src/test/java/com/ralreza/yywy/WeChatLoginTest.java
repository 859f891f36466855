/*
 * Covers the WeChat login. The test clicks the WeChat button, then plays WeChat's reply by sending
 * a SendAuth response through the SDK's channel. The test runs the WXEntryActivity that this
 * starts, then checks which screen the app opens next. A new code leads to BindPhoneActivity and,
 * once bound, the same code goes straight to MainActivity; an empty code or a stopped server ends
 * in a toast.
 */
package com.ralreza.yywy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.ralreza.yywy.ui.activity.main.LoginActivity;
import com.ralreza.yywy.ui.activity.main.MainActivity;
import com.ralreza.yywy.ui.activity.setting.BindPhoneActivity;
import com.ralreza.yywy.ui.base.App;
import com.ralreza.yywy.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WeChatLoginTest extends AppTestBase {

    private LoginActivity login;

    /**
     * Runs before each test; the first test also calls it again to start a second login from a
     * fresh screen.
     */
    @Before
    public void open() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** WeChat answers the auth request the way it does, through the SDK's own channel, into WXEntryActivity. */
    private static void wechatAnswers(String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        // Writes the response, whose only set field is the code, into the bundle the SDK passes
        // on.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.ralreza.yywy";
        args.content = "weixin://sendresp?appid=" + App.WX_APP_ID;
        args.bundle = bundle;
        // The SDK starts an activity in targetPkgName; Robolectric only records it, so the test
        // takes the intent back, checks its target and builds that activity by hand.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent answer = nextActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
    }

    @Test
    public void newUserBindsPhoneThenGoesStraightToMain() throws Exception {
        // No WeChat app is installed under Robolectric, so the click only toasts, and the test
        // supplies WeChat's reply itself.
        login.findViewById(R.id.weChat).performClick();
        waitForToast("您还未安装微信客户端!");
        wechatAnswers("wx-code-1");
        Intent bind = nextActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // The server's login reply gives yqm 0 for a user who has not used an invite code.
        assertEquals("0", bind.getStringExtra("yqm"));

        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        ((EditText) activity.findViewById(R.id.phoneInput)).setText("13800000009");
        ((EditText) activity.findViewById(R.id.codeInput)).setText("123456");
        activity.findViewById(R.id.confirm).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());

        // The server finds the same user by its WeChat code, and the phone is now bound, so the
        // binding screen is skipped.
        open();
        wechatAnswers("wx-code-1");
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void refusalAndFailureToast() throws Exception {
        // The server refuses an empty code with err 40029.
        wechatAnswers("");
        waitForToast("微信登录失败");
        api.stop();
        wechatAnswers("wx-code-1");
        waitForToast("请检查网络");
    }
}
