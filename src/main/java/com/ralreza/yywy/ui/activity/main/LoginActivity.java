/*
 * Handles phone-and-SMS-code login and WeChat login. Typing in either field updates two flags
 * through InputWatcher, and the login button is enabled only while both fields are non-empty; a
 * tap hands phone and code to LoginPresenter. Requesting a code starts a one-second countdown on a
 * scheduled executor whose ticks are posted to sendMessageHandler, while sendSmsCode asks SMSSDK
 * for the code and reports failure through the same handler. WeChat login is requested from the
 * presenter and completed when a broadcast carrying the authorization code reaches
 * wxLoginReceiver. Each success path caches user fields through CacheUtils and leaves for
 * MainActivity, or for an unbound WeChat account, BindPhoneActivity.
 */
package com.ralreza.yywy.ui.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.ralreza.yywy.R;
import com.ralreza.yywy.e.login.LoginPresenter;
import com.ralreza.yywy.e.login.LoginPresenterImpl;
import com.ralreza.yywy.e.login.LoginView;
import com.ralreza.yywy.http.ApiUrls;
import com.ralreza.yywy.model.LoginModel;
import com.ralreza.yywy.ui.activity.setting.BindPhoneActivity;
import com.ralreza.yywy.ui.base.BaseActivity;
import com.ralreza.yywy.util.CacheUtils;
import com.ralreza.yywy.util.SystemUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends BaseActivity implements LoginView{
    // 登录界面控件
    private LinearLayout outsideLayout;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView codeButton;
    private ImageView phoneDeleteIcon;
    private ImageView codeDeleteIcon;
    private TextView phoneLine,codeLine;
    private LinearLayout loginButton;// 登录按钮
    private LinearLayout explainLayout,weChatLayout;
    private LinearLayout phoneDeleteLayout,codeDeleteLayout;// 删除数据的按钮布局
    // 获取验证码的倒计时计时器
    private ScheduledExecutorService executor;
    // 验证码在1分钟之后才能再次请求
    private int authenticationSeconds = 0;
    // 控制手机号以及验证码是否有效——用于控制登录按钮是否可点击
    private boolean isPhoneNumberAvailable = false;
    /**
     * These flags only record that a field is non-empty; the phone format is checked separately,
     * when a code is requested.
     */
    private boolean isAuthenticationAvailable = false;
    // 处理验证码倒计时及获取失败
    private Handler sendMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 请求失败
            if (msg.what == 1001) {
                showToast("获取验证码失败");
            }
            // Because 1001 is above 60, a failure message only shows the toast and leaves the
            // countdown running. At 0 the executor is stopped and the button returns to normal;
            // values 1 to 60 show as grey "Ns" text.
            if (msg.what <= 0) {
                executor.shutdownNow();
                codeButton.setEnabled(true);
                codeButton.setTextColor(getResources().getColor(R.color.color_242424));
                codeButton.setText("获取验证码");
            } else if (msg.what <= 60) {
                codeButton.setTextColor(getResources().getColor(R.color.color_b3b3b3));
                codeButton.setText(msg.what + "s");
            }
        }
    };

    private LoginPresenter presenter;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        presenter = new LoginPresenterImpl(this,this);
    }

    @Override
    public void onPhoneLoginSuccess(LoginModel model) {
        // uid, expiry and phone are cached on every phone login. yqm is stored only when nothing
        // is cached yet, so an existing value is kept. MainActivity later reads yqm to decide
        // whether to show its invite-code dialog.
        CacheUtils.putCache("uid",model.uid);
        CacheUtils.putCache("expire",model.gqsj);
        CacheUtils.putCache("sjh",model.sjh);
        if(TextUtils.isEmpty(CacheUtils.getCache("yqm")))
            CacheUtils.putCache("yqm",model.yqm+"");
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void showError(String info) {
        showToast(info);
    }

    @Override
    protected void bindViews() {
        loginButton = (LinearLayout) findViewById(R.id.login);
        phoneInput = (EditText) findViewById(R.id.phoneInput);
        codeInput = (EditText) findViewById(R.id.codeInput);
        codeButton = (TextView) findViewById(R.id.code);
        phoneDeleteIcon = (ImageView) findViewById(R.id.phoneDelete);
        codeDeleteIcon = (ImageView) findViewById(R.id.codeDelete);
        phoneLine = (TextView) findViewById(R.id.phoneLine);
        codeLine = (TextView) findViewById(R.id.codeLine);
        explainLayout=(LinearLayout) findViewById(R.id.explain);
        weChatLayout=(LinearLayout)findViewById(R.id.weChat);
        outsideLayout = (LinearLayout) findViewById(R.id.outSide);
        phoneDeleteLayout=(LinearLayout)findViewById(R.id.phoneDeleteLay);
        codeDeleteLayout=(LinearLayout)findViewById(R.id.codeDeleteLay);

        // Giving focus to the outer layout keeps both inputs unfocused at start, so neither
        // underline turns yellow until the user taps a field.
        outsideLayout.setFocusableInTouchMode(true);
        outsideLayout.requestFocus();
        outsideLayout.findFocus();
        // Stays disabled until InputWatcher sees both fields non-empty.
        loginButton.setEnabled(false);// 默认禁用登录按钮
    }

    @Override
    public void onWechatLoginSuccess(LoginModel model) {
        // The uid goes to ApiUrls in both branches, but it is written to the cache only when bdsj
        // is 1. Otherwise the user is sent to BindPhoneActivity with the cached yqm.
        ApiUrls.setUid(model.uid);
        if(TextUtils.isEmpty(CacheUtils.getCache("yqm")))
            CacheUtils.putCache("yqm",model.yqm+"");
        CacheUtils.putCache("expire",model.gqsj);
        if(model.bdsj==1){
            CacheUtils.putCache("uid",model.uid);
            CacheUtils.putCache("sjh",model.sjh);
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this,BindPhoneActivity.class);
            intent.putExtra("yqm",CacheUtils.getCache("yqm"));
            startActivity(intent);
        }
        // Called in both branches, so the login screen leaves the back stack either way.
        finish();
    }

    @Override
    protected void initListeners() {
        // 清空输入框
        phoneDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText("");
            }
        });
        codeDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeInput.setText("");
            }
        });
        //添加输入控件输入监听事件及焦点改变事件
        phoneInput.addTextChangedListener(new InputWatcher(0));
        // The index 0 or 1 tells each shared listener class which field, icon, flag and underline
        // it serves.
        codeInput.addTextChangedListener(new InputWatcher(1));
        phoneInput.setOnFocusChangeListener(new FocusLineListener(0));
        codeInput.setOnFocusChangeListener(new FocusLineListener(1));
        // 发送验证码请求
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid number clears the field and shows a red hint instead of starting the
                // timer. Clearing first matters: setText("") triggers InputWatcher with empty
                // text, which hides the delete icon and clears the flag but leaves the hint alone.
                // The red hint set afterwards therefore stays until the user types again.
                if (SystemUtils.isPhoneNumber(phoneInput.getText().toString())) {
                    // 初始化计时器秒数为60秒
                    authenticationSeconds = 60;
                    codeButton.setEnabled(false);
                    // 开启倒计时线程
                    executor = Executors.newScheduledThreadPool(3);
                    executor.scheduleAtFixedRate(new Runnable() {
                        @Override
                        public void run() {
                            // Post-decrement sends the current value and then lowers it. The tick
                            // at 0 s sends 60, the next sends 59, and the tick at 60 s sends 0,
                            // which stops the executor and re-enables the button.
                            sendMessageHandler.sendEmptyMessage(authenticationSeconds--);
                        }
                    }, 0, 1, TimeUnit.SECONDS);
                    // The SMS request is sent after the countdown starts, so a failure toast can
                    // appear while the timer keeps running.
                    sendSmsCode(phoneInput.getText().toString());
                } else {
                    phoneInput.setText("");
                    phoneInput.setHintTextColor(getResources().getColor(R.color.color_e91d1d));
                    phoneInput.setHint("手机号输入有误");
                }
            }
        });

        // 登录请求
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LoginActivity.this,"Login");
                // Records an analytics event before handing both field values to the presenter.
                presenter.loginWithPhone(phoneInput.getText().toString(),codeInput.getText().toString());
            }
        });

        // 用户协议与微信登录
        explainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ExplainActivity.class);
                startActivity(intent);
            }
        });

        weChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(LoginActivity.this,"weChatLogin");
                presenter.requestWechatAuth();
            }
        });
    }

    public void sendSmsCode(String phone) {
        // Removing every registered handler first stops repeated code requests from stacking
        // several callbacks that would each report a failure.
        SMSSDK.unregisterAllEventHandler();
        // Any result other than -1 counts as a failure and is posted to sendMessageHandler as
        // 1001. Success posts nothing, since the countdown is already running.
        EventHandler eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // -1 表示请求成功
                if(result != -1) {
                    // 获取验证码失败
                    sendMessageHandler.sendEmptyMessage(1001);
                }
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
        // "86" is passed as the country code together with the entered number.
        SMSSDK.getVerificationCode("86", phone);
    }

    @Override
    protected void initData() {
        // This action must match the one wxLoginReceiver checks. The receiver is removed again in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter("com.ralreza.yywy.WXLogin");
        registerReceiver(wxLoginReceiver,intentFilter);
    }

    // 输入框监听器
    private class InputWatcher implements TextWatcher {
        /**
         * 0 selects the phone field, 1 the code field.
         */
        private int index;

        public InputWatcher(int type) {
            index = type;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Each call recomputes the button state from both flags, so editing either field can
            // enable or disable login. Non-empty text also restores the grey default hint in place
            // of a red error hint.
            if (TextUtils.isEmpty(charSequence)) {
                switch (index) {
                    //无文字输入时删除按钮消失
                    case 0:
                        phoneDeleteIcon.setVisibility(View.INVISIBLE);
                        isPhoneNumberAvailable = false;
                        break;
                    case 1:
                        codeDeleteIcon.setVisibility(View.INVISIBLE);
                        isAuthenticationAvailable = false;
                        break;
                }
            } else {
                switch (index) {
                    //输入文字时删除按钮显示
                    case 0:
                        isPhoneNumberAvailable = true;
                        phoneInput.setHintTextColor(getResources().getColor(R.color.color_b3b3b3));
                        phoneInput.setHint("请输入手机号");
                        phoneDeleteIcon.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        isAuthenticationAvailable = true;
                        codeInput.setHintTextColor(getResources().getColor(R.color.color_b3b3b3));
                        codeInput.setHint("请输入验证码");
                        codeDeleteIcon.setVisibility(View.VISIBLE);
                        break;
                }
            }
            // 只有手机号和验证码都有效的时候才会启用登陆按钮
            if (isPhoneNumberAvailable && isAuthenticationAvailable) {
                loginButton.setBackgroundResource(R.drawable.bt_bg_login);
                loginButton.setEnabled(true);
            } else {
                loginButton.setBackgroundResource(R.drawable.bt_landing_colorless);
                loginButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    // 焦点改变时切换下划线颜色
    private class FocusLineListener implements View.OnFocusChangeListener {

        private int index;

        public FocusLineListener(int type) {
            index = type;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocused) {
            if (hasFocused) {
                // Both branches keep the underline 1 pixel high and only change its colour: yellow
                // while focused, grey otherwise.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.height = 1;
                switch (index) {
                    case 0:
                        phoneLine.setBackgroundColor(getResources().getColor(R.color.yellow));
                        phoneLine.setLayoutParams(layoutParams);
                        break;
                    case 1:
                        codeLine.setBackgroundColor(getResources().getColor(R.color.yellow));
                        codeLine.setLayoutParams(layoutParams);
                        break;
                }
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.height = 1;
                switch (index) {
                    case 0:
                        phoneLine.setLayoutParams(layoutParams);
                        phoneLine.setBackgroundColor(getResources().getColor(R.color.color_b3b3b3));
                        break;
                    case 1:
                        codeLine.setLayoutParams(layoutParams);
                        codeLine.setBackgroundColor(getResources().getColor(R.color.color_b3b3b3));
                        break;
                }
            }
        }
    }

    // 接收微信登录的授权码
    private BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes the "code" extra from the broadcast to the presenter, which completes the
            // WeChat login.
            if (intent.getAction().equals("com.ralreza.yywy.WXLogin")) {
                presenter.loginWithWechat(intent.getStringExtra("code"));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration from initData and drops the SMS callbacks. It also
        // stops a running countdown so no later tick reaches a destroyed activity.
        unregisterReceiver(wxLoginReceiver);
        SMSSDK.unregisterAllEventHandler();
        if (executor != null) {
            executor.shutdownNow();
            executor=null;
        }
    }
}
