/*
 * Compares the server's published version with the installed version name and tells UpdateView
 * when the server's is higher. It also opens the app's store page. checkUpdate splits both
 * versions on dots and compares them segment by segment as integers; any exception during the
 * comparison is printed and ignored, so no prompt appears. openStore first tries any handler for
 * the market URI, then falls back to one specific store package, and finally to a toast.
 */
package com.ralreza.yywy.presenter.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ralreza.yywy.http.ApiUrls;
import com.ralreza.yywy.http.HttpUtils;
import com.ralreza.yywy.http.callback.JsonCallback;
import com.ralreza.yywy.model.VersionModel;
import com.ralreza.yywy.ui.base.App;
import com.ralreza.yywy.util.SystemUtils;
import com.lzy.okgo.model.Response;

public class UpdatePresenterImpl implements UpdatePresenter {

    private UpdateView updateView;

    private Activity activity;

    public UpdatePresenterImpl(UpdateView updateView, Activity activity) {
        this.updateView = updateView;
        this.activity = activity;
    }

    /**
     * Restricts the market URI to one store package; if nothing handles it, startActivity throws
     * and a toast is shown instead.
     */
    private void openQqStore() {
        try {
            Uri uri = Uri.parse("market://details?id=" + App.getInstance().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.tencent.android.qqdownloader");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(App.getInstance(), "请下载应用宝", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void checkUpdate() {
        HttpUtils.sendGet(ApiUrls.getVersionUrl(), new JsonCallback<VersionModel>() {
            @Override
            public void onSuccess(Response<VersionModel> response) {
                try {
                    String localVersion = SystemUtils.getVersionName();
                    String onlineVersion = response.body().version;
                    // Versions are compared segment by segment; a missing segment counts as 0.
                    String[] local = localVersion.split("\\.");
                    String[] online = onlineVersion.split("\\.");
                    // Example: local 1.2 against online 1.2.1 gives the pairs (1,1), (2,2), then
                    // (0,1), so onNewVersion fires; local 1.10 against online 1.9 stops at 10
                    // versus 9 with no prompt.
                    for (int i = 0; i < Math.max(local.length, online.length); i++) {
                        int l = i < local.length ? Integer.parseInt(local[i]) : 0;
                        int o = i < online.length ? Integer.parseInt(online[i]) : 0;
                        // The first differing segment decides; if the installed one is higher the
                        // loop still stops, so later segments never matter.
                        if (o != l) {
                            if (o > l)
                                updateView.onNewVersion();
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void openStore() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + App.getInstance().getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            // Any failure to open a generic market handler falls back to the single-store attempt.
            openQqStore();
        }
    }

}
