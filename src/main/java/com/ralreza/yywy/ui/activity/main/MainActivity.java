/*
 * Hosts the two main pages in a ViewPager, with a tab for each and a button that opens
 * SettingActivity. initLayout starts MainPresenter (date and availability check) and
 * UpdatePresenter (version check); their answers arrive as showDate, setHasData and onNewVersion.
 * The pager adapter is only attached in setHasData, which also picks the start page, so the pages
 * appear after the availability answer. Broadcasts tie it to other screens: an exit broadcast
 * returns to LoginActivity, and a "message" intent switches to page 1 and rebroadcasts a
 * new-message action.
 */
package com.ralreza.yywy.ui.activity.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreza.yywy.R;
import com.ralreza.yywy.presenter.dialog.DialogFactory;
import com.ralreza.yywy.presenter.dialog.DialogFactoryImpl;
import com.ralreza.yywy.e.explain.MainPresenter;
import com.ralreza.yywy.e.explain.MainPresenterImpl;
import com.ralreza.yywy.e.explain.MainView;
import com.ralreza.yywy.factory.FragmentFactory;
import com.ralreza.yywy.presenter.update.UpdatePresenter;
import com.ralreza.yywy.presenter.update.UpdatePresenterImpl;
import com.ralreza.yywy.presenter.update.UpdateView;
import com.ralreza.yywy.ui.activity.setting.SettingActivity;
import com.ralreza.yywy.ui.base.BaseActivity;
import com.ralreza.yywy.util.CacheUtils;
import com.ralreza.yywy.view.InviteCodeDialog;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity implements MainView,UpdateView{
    // 页面控件
    private ViewPager viewPager;
    private LinearLayout likeLayout;
    private LinearLayout newsLayout;
    private LinearLayout settingLayout;
    private ImageView likeImage;
    private  ImageView newsImage;
    private TextView weekText;
    private TextView dayText;

    private DialogFactory dialogFactory;

    private MainPresenter presenter;

    // 更新提示对话框
    private Dialog updateDialog;

    // 版本更新
    private UpdatePresenter updatePresenter;

    // 邀请码对话框
    private InviteCodeDialog inviteDialog;
    //创建一个PagerAdapter
    private MainPagerAdapter pagerAdapter;
    //fragment的工厂类
    private FragmentFactory fragmentFactory;

    /**
     * Relies on updateDialog, which is created in initListeners.
     */
    @Override
    public void onNewVersion() {
        updateDialog.show();
    }

    public void showMessage(String info) {
        showToast(info);
    }

    @Override
    protected void initLayout(Bundle savedInstanceState){
        setContentView(R.layout.activity_main);
        presenter = new MainPresenterImpl(this);
        // The presenter's replies land in showDate and setHasData, which use views and
        // pagerAdapter set up by bindViews and initData.
        presenter.loadDate();
        presenter.checkAvailability();
        updatePresenter=new UpdatePresenterImpl(this,this);
        updatePresenter.checkUpdate();// 检查更新
        dialogFactory=new DialogFactoryImpl();
        // Shown by initData unless the cached yqm is "1".
        inviteDialog=new InviteCodeDialog.InviteCodeWidget(this).getDialog();
        MobclickAgent.onProfileSignIn(CacheUtils.getCache("uid"));//友盟用戶统计
    }

    @Override
    public void showDate(String week, String day) {
        weekText.setText(week);
        dayText.setText(day);
    }

    @Override
    public void setHasData(boolean hasData) {
        viewPager.setAdapter(pagerAdapter);
        // With data, the second page is shown. Selecting page 0 on a freshly set adapter may not
        // change the current item, so the page-change listener is not relied on and the like icon
        // is marked selected directly.
        if(hasData){
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
            likeImage.setSelected(true);
        }
    }

    @Override
    protected void bindViews(){
        viewPager = (ViewPager)findViewById(R.id.viewPage);
        likeLayout=(LinearLayout) findViewById(R.id.like);
        newsLayout=(LinearLayout) findViewById(R.id.news);
        settingLayout=(LinearLayout) findViewById(R.id.setting);
        likeImage=(ImageView)findViewById(R.id.likeImage);
        newsImage=(ImageView)findViewById(R.id.newsImage);
        weekText=(TextView)findViewById(R.id.week);
        dayText=(TextView)findViewById(R.id.day);

    }

    @Override
    protected void initListeners(){
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        newsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this,SettingActivity.class));
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the two tab icons in step with the page, whether it changed by swiping or
                // by a tab tap.
                if(position == 0) {
                    likeImage.setSelected(true);
                    newsImage.setSelected(false);
                } else {
                    likeImage.setSelected(false);
                    newsImage.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The dialog's button both opens the store through updatePresenter and dismisses the
        // dialog.
        updateDialog=dialogFactory.createDialog(this, "有新的版本，请下载更新！", false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePresenter.openStore();
                updateDialog.dismiss();
            }
        });
    }

    @Override
    protected void initData(){
        IntentFilter intentFilter=new IntentFilter("com.ralreza.yywy.exit");
        registerReceiver(exitReceiver,intentFilter);
        fragmentFactory=new FragmentFactory();
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // A cached yqm of "1" skips the invite-code dialog; any other value shows it.
        // LoginActivity stores yqm only when none is cached.
        if(!CacheUtils.getCache("yqm").equals("1")){
            inviteDialog.show();
        }

    }

    // 收到退出广播时返回登录界面
    private BroadcastReceiver exitReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On the exit broadcast, this activity is replaced by the login screen.
            if(intent.getAction().equals("com.ralreza.yywy.exit")){
                startActivity(new Intent(MainActivity.this,LoginActivity.class));
                finish();
            }
        }
    };

    //添加对ViewPager 的显示处理
    private  class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentFactory decides which fragment each index gets. Index 0 is the page the like
            // tab selects and index 1 the one the news tab selects.
            return fragmentFactory.getFragment(position);
        }

        @Override
        public int getCount() {
            // Fixed at two, matching the two tabs.
            return 2;
        }
    }

    // 两秒内再按一次返回键退出
    long lastBackTime=0;

    @Override
    public void onBackPressed() {
        // Exits only if the previous press was under 2000 ms ago. A press at t shows the toast and
        // records t. Another at t+1500 ms exits and signs off the analytics profile, while one at
        // t+2500 ms just shows the toast again.
        if (System.currentTimeMillis() - lastBackTime < 2000L) {
            super.onBackPressed();
            MobclickAgent.onProfileSignOff();
        } else {
            showToast("再按一次退出");
            lastBackTime=System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(exitReceiver);
    }

    // 接受消息字段
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a "type" extra of "message" switches to page 1 and sends the new-message broadcast;
        // other or missing values change nothing.
        if(intent.getStringExtra("type")!=null){
            if(intent.getStringExtra("type").equals("message")){
                viewPager.setCurrentItem(1);
                sendBroadcast(new Intent("com.ralreza.yywy.new.message"));
            }
        }
    }
}
