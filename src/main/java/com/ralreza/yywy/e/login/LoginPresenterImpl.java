/*
 * Handles login for a screen. requestWechatAuth opens the WeChat client for authorization.
 * loginWithWechat and loginWithPhone each send one GET that carries App.pushToken, then route the
 * server's err code either to success or to an error message on the view. The Activity is used
 * only to show the toast for a missing client.
 */
package com.ralreza.yywy.e.login;

import android.app.Activity;
import android.widget.Toast;

import com.ralreza.yywy.http.ApiUrls;
import com.ralreza.yywy.http.HttpUtils;
import com.ralreza.yywy.http.callback.JsonCallback;
import com.ralreza.yywy.model.LoginModel;
import com.ralreza.yywy.ui.base.App;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class LoginPresenterImpl implements LoginPresenter {

    private LoginView view;
    private Activity activity;

    public LoginPresenterImpl(Activity activity, LoginView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void requestWechatAuth() {
        // If the WeChat client is not installed, no request is sent and only a toast is shown.
        if (!App.getInstance().wxApi.isWXAppInstalled()) {
            Toast.makeText(activity, "您还未安装微信客户端!", Toast.LENGTH_SHORT).show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for user-info scope, and the WeChat SDK returns state unchanged
            // in its response.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_微信登录";
            App.getInstance().wxApi.sendReq(req);
        }
    }

    @Override
    public void loginWithWechat(String code) {
        HttpUtils.sendGet(ApiUrls.getWechatLoginUrl(code, App.pushToken), new JsonCallback<LoginModel>() {
            @Override
            public void onError(Response<LoginModel> response) {
                super.onError(response);
                // Network failures in both login paths show the same message.
                view.showError("请检查网络");
            }

            @Override
            public void onSuccess(Response<LoginModel> response) {
                LoginModel model = response.body();
                // err is compared as a string: "0" is success, and any other value gives one
                // generic WeChat failure message.
                if (model.err.equals("0")) {
                    view.onWechatLoginSuccess(model);
                } else {
                    view.showError("微信登录失败");
                }
            }
        });
    }

    @Override
    public void loginWithPhone(String phone, String code) {
        HttpUtils.sendGet(ApiUrls.getLoginUrl(phone, code, App.pushToken), new JsonCallback<LoginModel>() {
            @Override
            public void onError(Response<LoginModel> response) {
                super.onError(response);
                view.showError("请检查网络");
            }

            @Override
            public void onSuccess(Response<LoginModel> response) {
                LoginModel model = response.body();
                // Codes 3, 6 and 21 map to fixed messages, and any other non-zero code shows the
                // server's own errmsg text.
                switch (model.err) {
                    case "0":
                        view.onPhoneLoginSuccess(model);
                        break;
                    case "3":
                        view.showError("验证码错误！");
                        break;
                    case "6":
                        view.showError("手机号已注册");
                        break;
                    case "21":
                        view.showError("手机号不合法");
                        break;
                    default:
                        view.showError(model.errmsg);
                        break;

                }
            }
        });
    }
}
