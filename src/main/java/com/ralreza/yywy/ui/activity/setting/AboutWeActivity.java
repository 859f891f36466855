/*
 * Shows the about page: a presenter load fills a web view with HTML, a phone label, a QR image and
 * three confirmation dialogs, or shows a hint view on failure. The dialogs exist only after
 * showAbout runs, so the click listeners check for null and for empty numbers before showing them.
 * Tapping a number opens a dialog that places the call through ACTION_CALL. A long press on the QR
 * image opens a dialog whose confirm runs SaveQrCodeTask, which writes the bitmap kept by the
 * Glide callback to external storage and registers it with the media store.
 */
package com.ralreza.yywy.ui.activity.setting;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralreza.yywy.R;
import com.ralreza.yywy.model.AboutUsModel;
import com.ralreza.yywy.presenter.info.AboutPresenter;
import com.ralreza.yywy.presenter.info.AboutPresenterImpl;
import com.ralreza.yywy.presenter.info.AboutView;
import com.ralreza.yywy.presenter.dialog.DialogFactory;
import com.ralreza.yywy.presenter.dialog.DialogFactoryImpl;
import com.ralreza.yywy.ui.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 描述：关于我们
 */

public class AboutWeActivity extends BaseActivity implements AboutView {

    /**
     * Created in initLayout and asked for data right away; it is given this activity, and results
     * arrive through the AboutView callbacks showAbout and showError.
     */
    private AboutPresenter presenter;

    private TextView hintView;
    private TextView phoneTv;
    private WebView webView;
    private TextView versionTv;
    private RelativeLayout phoneCallLayout;
    private TextView helpTv;

    /**
     * Set from the loaded model in showAbout and null until then, which the click listeners treat
     * as no number.
     */
    public String phone;
    public String helpPhone;

    private ImageView qrImage;
    /**
     * Filled only by the Glide SimpleTarget callback; SaveQrCodeTask compresses whatever bitmap is
     * held here.
     */
    private Bitmap qrBitmap;

    private DialogFactory dialogFactory;
    /**
     * Built by dialogFactory in showAbout, so each dialog stays null until the first successful
     * load.
     */
    private Dialog callDialog;
    private Dialog helpDialog;
    private Dialog saveDialog;

    private String versionName;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_we);
        presenter = new AboutPresenterImpl(this);
        presenter.loadAbout();
        dialogFactory = new DialogFactoryImpl();
    }

    @Override
    public void showAbout(final AboutUsModel model) {
        // Shows the content and hides the hint; showError does the reverse, so only one of the two
        // is visible.
        webView.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.GONE);
        // loadDataWithBaseURL takes model.nr as plain HTML text; a null nr leaves the page blank.
        webView.loadDataWithBaseURL(null, model.nr, "text/html", "UTF-8", null);
        phoneTv.setText(model.dh);
        phone = model.dh;
        helpPhone = model.qzdh;
        // This load decodes the image as a Bitmap so that a copy can be kept for saving; its
        // callback also puts the bitmap on qrImage.
        Glide.with(this).load(model.tupian)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        qrBitmap = resource;
                        qrImage.setImageBitmap(resource);
                    }
                });
        // A second, plain load into the same view; both requests use the model's tupian value.
        Glide.with(this).load(model.tupian).into(qrImage);
        // The number is fixed into the dialog text when the dialog is built, while the click reads
        // the phone field when it fires; a later showAbout rebuilds all three dialogs with the new
        // values.
        callDialog = dialogFactory.createDialog(this, "确定要拨打" + phone + "吗?", new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                callDialog.dismiss();
                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL);
                // Builds the dial URI from the current field, e.g. phone 4001234567 gives
                // tel:4001234567.
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);
            }
        });
        helpDialog = dialogFactory.createDialog(this, "确定要拨打" + helpPhone + "吗?", new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                helpDialog.dismiss();
                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + helpPhone);
                intent.setData(data);
                startActivity(intent);
            }
        });
        saveDialog = dialogFactory.createDialog(this, "是否要保存到相册?", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save runs off the UI thread and reports through a toast, so the dialog can
                // close at once.
                new SaveQrCodeTask().execute();
                saveDialog.dismiss();
            }
        });
    }

    @Override
    public void showError() {
        // Swaps back to the hint view; the phone label, QR image and dialogs keep whatever an
        // earlier load set.
        webView.setVisibility(View.GONE);
        hintView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindViews() {
        hintView = (TextView) findViewById(R.id.hint);
        phoneTv = (TextView) findViewById(R.id.phone);
        webView = (WebView) findViewById(R.id.webView);
        versionTv = (TextView) findViewById(R.id.versionTv);
        phoneCallLayout = (RelativeLayout) findViewById(R.id.phoneCall);
        helpTv = (TextView) findViewById(R.id.help);
        qrImage = (ImageView) findViewById(R.id.qr);
    }

    @Override
    protected void initData() {
        setTitleText("关于我们");
        // Reads this app's own versionName; if the lookup throws, versionName stays null and the
        // label is given null.
        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionTv.setText(versionName);
    }

    @Override
    protected void initListeners() {
        phoneCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a toast instead of a dialog while no number is loaded, that is before
                // showAbout or when the loaded value is empty.
                if (TextUtils.isEmpty(phone) || callDialog == null) {
                    showToast("还没有客服电话");
                } else {
                    callDialog.show();
                }
            }
        });
        helpTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(helpPhone) || helpDialog == null) {
                    showToast("还没有求助电话");
                } else {
                    helpDialog.show();
                }
            }
        });
        // requestDisallowInterceptTouchEvent(true) stops parent views from taking the touch stream
        // from the web view, and returning false leaves the event to the WebView's own handling so
        // it can still scroll.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WebView webview = (WebView) v;
                webview.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        qrImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Before the first load saveDialog is null and the long press is consumed with
                // nothing shown; returning true keeps a normal click from also firing.
                if (saveDialog != null) {
                    saveDialog.show();
                }
                return true;
            }
        });
    }

    /**
     * Returns "success" once the file is written and inserted, or null when any step throws;
     * onPostExecute turns null into the failure toast.
     */
    private class SaveQrCodeTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // The folder YaYa sits under the external storage root; mkdir's result is not checked,
            // so a failed create shows up as an exception from the stream below.
            File appDir = new File(Environment.getExternalStorageDirectory(), "YaYa");
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            // A fixed name, so each save overwrites the previous qrCode.jpg in that folder.
            String fileName = "qrCode.jpg";
            File file = new File(appDir, fileName);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // JPEG at quality 100, the highest setting; try-with-resources closes the stream
                // after the media steps.
                qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                // 把文件插入到系统图库
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
                // 最后通知图库更新
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            super.onPostExecute(string);
            // TextUtils.isEmpty treats the null from a failed save as a failure.
            if (TextUtils.isEmpty(string)) {
                showToast("图片保存失败");
            } else {
                showToast("图片保存成功");
            }
        }
    }
}
