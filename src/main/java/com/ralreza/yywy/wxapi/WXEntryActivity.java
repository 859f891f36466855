package com.ralreza.yywy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralreza.yywy.ui.base.App;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat hands its auth result here; a granted one goes on to LoginActivity as the WXLogin
 * broadcast with the auth code.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on App.onCreate having already created wxApi.
        App.getInstance().wxApi.handleIntent(getIntent(), this);
        // Finishes at once, since this activity has no screen of its own.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only successful auth responses are broadcast. Cancels, denials and other response types
        // are dropped.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            sendBroadcast(new Intent("com.ralreza.yywy.WXLogin").putExtra("code", ((SendAuth.Resp) resp).code));
        }
    }
}
