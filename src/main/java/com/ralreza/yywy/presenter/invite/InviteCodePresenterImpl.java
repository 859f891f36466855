/*
 * Sends the code as a GET to the invite URL and reports back to the view. A network failure shows
 * a fixed message. An err of 0 stores the yqm cache flag and then signals success. Any other err
 * shows the server's errmsg.
 */
package com.ralreza.yywy.presenter.invite;

import com.lzy.okgo.model.Response;
import com.ralreza.yywy.http.ApiUrls;
import com.ralreza.yywy.http.HttpUtils;
import com.ralreza.yywy.http.callback.JsonCallback;
import com.ralreza.yywy.model.InviteModel;
import com.ralreza.yywy.util.CacheUtils;

public class InviteCodePresenterImpl implements InviteCodePresenter {

    private InviteCodeView view;

    public InviteCodePresenterImpl(InviteCodeView view) {
        this.view = view;
    }

    @Override
    public void submitInviteCode(String code) {
        HttpUtils.sendGet(ApiUrls.getInviteUrl(code), new JsonCallback<InviteModel>() {
            @Override
            public void onError(Response<InviteModel> response) {
                // super.onError logs the exception before the user sees the message.
                super.onError(response);
                // The fixed text asks the user to check the network.
                view.showMessage("请检查网络");
            }

            @Override
            public void onSuccess(Response<InviteModel> response) {
                InviteModel model = response.body();
                if (model.err == 0) {
                    // "1" keeps the invite dialog from coming back.
                    CacheUtils.putCache("yqm", "1");
                    view.onInviteSuccess();
                } else {
                    view.showMessage(model.errmsg);
                }
            }
        });
    }
}
