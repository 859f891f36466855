package com.ralreza.yywy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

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
        loggedIn("13800000001");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycleView);
        String[] names = {"手机绑定", "使用指南", "关于我们", "我的关注", "退出登录"};
        Class<?>[] screens = {BindPhoneActivity.class, HelperActivity.class, AboutWeActivity.class, MyLikeItemActivity.class};
        assertEquals(5, rows(list));
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], ((TextView) row(list, i).findViewById(R.id.name)).getText().toString());
        }
        for (int i = 0; i < 4; i++) {
            row(list, i).performClick();
            assertEquals(screens[i].getName(), nextActivity().getComponent().getClassName());
        }
        row(list, 4).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("", CacheUtils.getCache("uid"));
        assertEquals("com.ralreza.yywy.exit",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(activity.isFinishing());
    }
}
