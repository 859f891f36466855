/*
 * Walks the settings list after a login through the WeChat success path. There are five named
 * rows: each of the first four opens its screen, and the last asks before logging out. Confirming
 * clears the cached uid, sends the exit broadcast that MainTest shows returning MainActivity to
 * login, and finishes the screen. A phone login afterwards must then leave ApiUrls.getUid() on the
 * new account.
 */
package com.ralreza.yywy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralreza.yywy.http.ApiUrls;
import com.ralreza.yywy.model.LoginModel;
import com.ralreza.yywy.ui.activity.main.LoginActivity;
import com.ralreza.yywy.ui.activity.setting.AboutWeActivity;
import com.ralreza.yywy.ui.activity.setting.BindPhoneActivity;
import com.ralreza.yywy.ui.activity.setting.HelperActivity;
import com.ralreza.yywy.ui.activity.setting.MyLikeItemActivity;
import com.ralreza.yywy.ui.activity.setting.SettingActivity;
import com.ralreza.yywy.util.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {

    @Test
    public void rowsOpenTheirScreensAndLogOutAsks() throws Exception {
        // A WeChat login leaves its uid in ApiUrls.
        LoginModel wechat = new Gson().fromJson(get("login.php?uname=13800000001&yzm=123456&sjlx=2&dtoken=t"), LoginModel.class);
        // The reply fetched from the test API is handed straight to the success callback.
        Robolectric.buildActivity(LoginActivity.class).setup().get().onWechatLoginSuccess(wechat);
        // Takes the intent that login starts, so the next nextActivity call returns a settings
        // row's target.
        nextActivity();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycleView);
        String[] names = {"手机绑定", "使用指南", "关于我们", "我的关注", "退出登录"};
        Class<?>[] screens = {BindPhoneActivity.class, HelperActivity.class, AboutWeActivity.class, MyLikeItemActivity.class};
        assertEquals(5, rows(list));
        // The first row must measure 48 high.
        assertEquals(48, row(list, 0).getHeight());
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], ((TextView) row(list, i).findViewById(R.id.name)).getText().toString());
        }
        // Only four rows open screens; the fifth is logout, handled next.
        for (int i = 0; i < 4; i++) {
            row(list, i).performClick();
            assertEquals(screens[i].getName(), nextActivity().getComponent().getClassName());
        }
        row(list, 4).performClick();
        // The logout row only opens a dialog; its confirm button does the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // An empty uid shows the session was cleared.
        assertEquals("", CacheUtils.getCache("uid"));
        assertEquals("com.ralreza.yywy.exit",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(activity.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phoneInput)).setText("13800000002");
        ((EditText) login.findViewById(R.id.codeInput)).setText("123456");
        login.findViewById(R.id.login).performClick();
        nextActivity();
        // ApiUrls.getUid() must now give the new account's uid, not the one left by the WeChat
        // login.
        assertEquals("13800000002", api.user(ApiUrls.getUid()).sjh);
    }
}
