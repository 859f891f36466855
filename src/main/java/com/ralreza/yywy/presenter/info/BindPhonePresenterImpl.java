/*
 * Sends the phone and code to the bind endpoint and turns the reply into a message on
 * BindPhoneView. A request failure shows a generic network message. On a reply, err 0 shows
 * success and then calls onBindSuccess, err 21, 6 and 3 map to fixed messages, and any other code
 * shows the server's errmsg.
 */
package com.ralreza.yywy.presenter.info;

import com.ralreza.yywy.http.ApiUrls;
import com.ralreza.yywy.http.HttpUtils;
import com.ralreza.yywy.http.callback.JsonCallback;
import com.ralreza.yywy.model.BindPhoneModel;
import com.lzy.okgo.model.Response;

public class BindPhonePresenterImpl implements BindPhonePresenter {

    private BindPhoneView view;

    public BindPhonePresenterImpl(BindPhoneView view) {
        this.view = view;
    }

    @Override
    public void bindPhone(String phone, String code) {
        HttpUtils.sendGet(ApiUrls.getBindPhoneUrl(phone, code), new JsonCallback<BindPhoneModel>() {
            @Override
            public void onError(Response<BindPhoneModel> response) {
                super.onError(response);
                view.showBindMessage("请检查网络");
            }

            @Override
            public void onSuccess(Response<BindPhoneModel> response) {
                BindPhoneModel model = response.body();
                // err 0 is the only path to onBindSuccess; for example, err 6 shows its fixed
                // message and leaves the view waiting for another attempt.
                switch (model.err) {
                    case 0:
                        view.showBindMessage("绑定成功！");

                        view.onBindSuccess();
                        break;
                    case 21:
                        view.showBindMessage("手机号不合法");
                        break;
                    case 6:
                        view.showBindMessage("手机号已注册");
                        break;
                    case 3:
                        view.showBindMessage("验证码错误！");
                        break;
                    default:
                        view.showBindMessage(model.errmsg);
                        break;
                }
            }
        });
    }

}
