/*
 * Binds a phone number: the user enters a number and an SMS code, asks SMSSDK for the code, and
 * submits both to BindPhonePresenter, which answers through showBindMessage or onBindSuccess.
 * PhoneCodeWatcher tracks whether each field is non-empty and enables the confirm button only when
 * both are. Asking for a code starts a scheduled executor that posts a falling count to the
 * main-thread handler once a second; the handler relabels the code button and re-enables it at
 * zero, and it also shows the SMS failure toast. onDestroy removes the SMS handler and stops the
 * executor.
 */
package com.ralreza.yywy.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.ralreza.yywy.R;
import com.ralreza.yywy.http.ApiUrls;
import com.ralreza.yywy.presenter.info.BindPhonePresenter;
import com.ralreza.yywy.presenter.info.BindPhonePresenterImpl;
import com.ralreza.yywy.presenter.info.BindPhoneView;
import com.ralreza.yywy.ui.activity.main.MainActivity;
import com.ralreza.yywy.ui.base.BaseActivity;
import com.ralreza.yywy.util.CacheUtils;
import com.ralreza.yywy.util.SystemUtils;
import com.ralreza.yywy.view.InviteCodeDialog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 手机绑定
 */

public class BindPhoneActivity extends BaseActivity implements BindPhoneView{

    private BindPhonePresenter presenter;

    private TextView confirmBtn;
    private EditText phoneEt;
    private EditText codeEt;
    private TextView getCodeBtn;
    private LinearLayout phoneDeleteLayout;
    private LinearLayout codeDeleteLayout;

    /**
     * Seconds left on the code button; set to 60 on each request and decremented on the executor
     * thread.
     */
    private int countdown = 0;
    /**
     * True while the matching field is non-empty; the phone format is checked only when a code is
     * requested.
     */
    private boolean phoneValid = false;
    private boolean codeValid = false;
    /**
     * Shown on open unless the cached yqm value equals "1".
     */
    private InviteCodeDialog tipDialog;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_phone);
        presenter = new BindPhonePresenterImpl(this);
        tipDialog = new InviteCodeDialog.InviteCodeWidget(this).getDialog();
    }

    @Override
    public void showBindMessage(String message) {
        showToast(message);
    }

    @Override
    public void onBindSuccess() {
        // Stores the uid from ApiUrls and the typed number under sjh, then opens MainActivity and
        // finishes, so back does not return to this screen.
        CacheUtils.putCache("uid", ApiUrls.getUid());
        CacheUtils.putCache("sjh", phoneEt.getText().toString());
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void bindViews() {
        confirmBtn = (TextView) findViewById(R.id.confirm);
        phoneEt = (EditText) findViewById(R.id.phoneInput);
        codeEt = (EditText) findViewById(R.id.codeInput);
        getCodeBtn = (TextView) findViewById(R.id.code);
        phoneDeleteLayout = (LinearLayout) findViewById(R.id.phoneDelete);
        codeDeleteLayout = (LinearLayout) findViewById(R.id.codeDelete);
        confirmBtn.setEnabled(false);
    }

    @Override
    protected void initData() {

        setTitleText("手机绑定");

        initPage();

        if (!CacheUtils.getCache("yqm").equals("1")) {

            tipDialog.show();

        }

    }

    /**
     * Dark status-bar text over the page's light background.
     */
    private void initPage() {
        SystemUtils.setStatusBarDark(this);
    }

    /**
     * Every call replaces the handler of the one before, so a failure is reported once.
     */
    public void sendSmsCode(String sjh){
        // 注册回调后请求验证码，86为国家代码
        SMSSDK.unregisterAllEventHandler();
        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // 结果不为 -1 时视为获取失败
                if (result != -1) {
                    // 1001 lies above the countdown range of 0 to 60, so the handler treats it
                    // only as the failure code.
                    handler.sendEmptyMessage(1001);
                }
            }
        });
        SMSSDK.getVerificationCode("86", sjh);
    }


    @Override
    protected void initListeners() {
        phoneDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEt.setText("");
            }
        });

        codeDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeEt.setText("");
            }
        });

        phoneEt.addTextChangedListener(new PhoneCodeWatcher(0));
        codeEt.addTextChangedListener(new PhoneCodeWatcher(1));

        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only place the number is validated; an invalid number is cleared and
                // gets a red hint, and no countdown starts.
                if (SystemUtils.isPhoneNumber(phoneEt.getText().toString())) {
                    // Example: ticks start at once and then come every second, posting 60, 59 … 1
                    // as labels and 0 after 60 seconds, which ends the countdown.
                    countdown = 60;
                    // Disabled so that no second request can start while the countdown runs; the
                    // handler enables it again at zero.
                    getCodeBtn.setEnabled(false);
                    // A new executor is made for each request; the handler shuts it down at zero,
                    // and onDestroy stops it if it is still running.
                    countdownExecutor = Executors.newScheduledThreadPool(3);
                    countdownExecutor.scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            // Posts the current value and then decrements it, so the first message
                            // is 60.
                            handler.sendEmptyMessage(countdown--);
                        }
                    }, 0, 1, TimeUnit.SECONDS);
                    sendSmsCode(phoneEt.getText().toString());
                } else {
                    // Clearing the field fires the watcher, which sets phoneValid to false and
                    // hides the delete icon before the red hint is set.
                    phoneEt.setText("");
                    phoneEt.setHintTextColor(getResources().getColor(R.color.color_e91d1d));
                    phoneEt.setHint("手机号输入有误");
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the raw text of both fields; the button is enabled only while both are
                // non-empty.
                presenter.bindPhone(phoneEt.getText().toString(), codeEt.getText().toString());
            }
        });
    }

    private ScheduledExecutorService countdownExecutor;
    /**
     * Created on the main thread, so handleMessage runs there and can touch views, while the
     * executor and SMS callbacks post from other threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1001) {
                showToast("获取验证码失败");
            }
            // Zero or below ends the countdown and 1 to 60 show the seconds left; 1001 matches
            // neither branch and only shows its toast.
            if (msg.what <= 0) {
                countdownExecutor.shutdownNow();
                getCodeBtn.setEnabled(true);
                getCodeBtn.setTextColor(getResources().getColor(R.color.color_242424));
                getCodeBtn.setText("获取验证码");
            } else if(msg.what <= 60) {
                getCodeBtn.setTextColor(getResources().getColor(R.color.color_b3b3b3));
                getCodeBtn.setText(msg.what + "s");
            }
        }
    };


    /**
     * type 0 watches the phone field and type 1 the code field; any other value only re-checks the
     * confirm button.
     */
    private class PhoneCodeWatcher implements TextWatcher {

        private int type;

        public PhoneCodeWatcher(int type) {
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                switch (type) {
                    case 0:
                        phoneDeleteLayout.setVisibility(View.INVISIBLE);
                        phoneValid = false;
                        break;
                    case 1:
                        codeDeleteLayout.setVisibility(View.INVISIBLE);
                        codeValid = false;
                        break;
                }
            } else {
                switch (type) {
                    case 0:
                        phoneValid = true;
                        // Typing replaces the red hint left by a rejected number with the normal
                        // gray one.
                        phoneEt.setHintTextColor(getResources().getColor(R.color.color_b3b3b3));
                        phoneEt.setHint("请输入手机号");
                        phoneDeleteLayout.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        codeValid = true;
                        codeEt.setHintTextColor(getResources().getColor(R.color.color_b3b3b3));
                        codeEt.setHint("请输入验证码");
                        codeDeleteLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
            // Recomputed on every change, so clearing either field disables confirm again.
            if (phoneValid && codeValid) {
                confirmBtn.setBackgroundResource(R.drawable.bt_ok_blindphone);
                confirmBtn.setEnabled(true);
            } else {
                confirmBtn.setBackgroundResource(R.drawable.bt_no_ok_blindphone);
                confirmBtn.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the SMS callback and stops the countdown, so neither posts to the handler once
        // the activity is gone.
        SMSSDK.unregisterAllEventHandler();
        if (countdownExecutor != null) {
            countdownExecutor.shutdownNow();
            countdownExecutor = null;
        }
    }
}
