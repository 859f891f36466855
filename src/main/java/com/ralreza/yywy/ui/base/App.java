package com.ralreza.yywy.ui.base;

import android.app.Application;

import com.ralreza.yywy.ui.push.PushService;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class App extends Application {

    /**
     * The WeChat app id registered for this app; a placeholder until the real one is issued.
     */
    public static final String WX_APP_ID = "wx0000000000000000";

    /**
     * The push device token, sent to the API as dtoken; null until the push service answers.
     */
    public static String pushToken;

    /**
     * Set in onCreate. getInstance() returns null before the application is created.
     */
    private static App instance;

    public IWXAPI wxApi;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // wxApi must exist before WXEntryActivity calls handleIntent on it.
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
        // The app key, channel and push secret come from the manifest's meta-data.
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        PushAgent pushAgent = PushAgent.getInstance(this);
        // Push intents are delivered to PushService.
        pushAgent.setPushIntentServiceClass(PushService.class);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // Written from the push callback. Readers see null until this runs.
                pushToken = deviceToken;
            }

            // On failure pushToken stays null.
            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }
}
