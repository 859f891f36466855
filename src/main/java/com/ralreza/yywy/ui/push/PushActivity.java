/*
 * Splash-style screen opened from a push notification. onCreate shows the splash layout and asks
 * the presenter whether a session exists for the cached uid, and each onResume checks three
 * runtime permissions. When all are granted, a runnable is posted that after 1500 ms opens
 * LoginActivity or MainActivity according to needLogin, then finishes this screen. A denial shows
 * a dialog that either finishes or opens the app's settings page, and checkPermissions stops
 * onResume from prompting again until every permission is granted. needLogin is written by
 * onSessionResult and read only when the delayed runnable fires.
 */
package com.ralreza.yywy.ui.push;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.ralreza.yywy.R;
import com.ralreza.yywy.e.login.SplashPresenter;
import com.ralreza.yywy.e.login.SplashPresenterImpl;
import com.ralreza.yywy.e.login.SplashView;
import com.ralreza.yywy.ui.activity.main.LoginActivity;
import com.ralreza.yywy.ui.activity.main.MainActivity;
import com.ralreza.yywy.util.CacheUtils;
import com.umeng.message.UmengNotifyClickActivity;

import java.util.ArrayList;
import java.util.List;

// 友盟推送
public class PushActivity extends UmengNotifyClickActivity implements SplashView {
    private SplashPresenter presenter;
    /**
     * Starts true and becomes false only through onSessionResult; if the presenter never calls
     * it, navigation goes to LoginActivity.
     */
    private boolean needLogin = true;

    /**
     * Cleared once the user denies a permission, so the next onResume (such as coming back from
     * app settings) does not ask again and loop into the dialog; it goes on once all are granted.
     */
    private boolean checkPermissions = true;

    private Handler handler = new Handler();
    
    /**
     * The same array is checked on each onResume, and request code 0 ties the system's answer to
     * onRequestPermissionsResult.
     */
    protected String[] permissions= new String[]{
        Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                      Manifest.permission.CALL_PHONE
    };

    /**
     * Asks only for the missing permissions. If none are missing, it goes straight to the delayed
     * navigation without a system prompt; findUngrantedPermissions never returns null, so in
     * practice only the empty test matters.
     */
    private void requestPermissions(String... permissions){
        //检查权限
        List<String> data = findUngrantedPermissions(permissions);
        if (data == null || data.size() <= 0) {//已经获取权限
            onPermissionsGranted();
        } else {
            ActivityCompat.requestPermissions(PushActivity.this, data.toArray(new String[data.size()]), 0); //请求权限
        }

    }

    /**
     * 判断是否全部 权限被允许了
     */
    private boolean allGranted(int[] grantResults) {
        // The loop stops at the first denial. An empty grantResults array counts as all granted
        // because the loop never runs.
        boolean granted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        return granted;
    }

    /**
     * 获取没有被允许了权限
     */
    private List<String> findUngrantedPermissions(String[] permissions) {
        List<String> data = new ArrayList<>();
        for (String permission : permissions) {
            // A permission is listed when either test is true: it is not granted, or the system
            // reports that a rationale should be shown.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                data.add(permission);
            }
        }
        return data;
    }

    /**
     * 一定的时间后进入
     */
    private void goNextAfterDelay()
    {
        // The Handler binds to the main looper because onResume runs on the UI thread. onPause
        // removes the runnable, so Back stops it and the next onResume posts it again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateToNext();
            }
        }, 1500);
    }

    /**
     * needLogin keeps its default of true unless onSessionResult ran before the delay passed.
     * finish() removes this screen, so Back from the next screen does not come back here.
     */
    private void navigateToNext() {
        Intent intent;
        if (needLogin)
            intent = new Intent(this, LoginActivity.class);
        else {
            intent =  new Intent(this, MainActivity.class);
        }
        this.startActivity(intent);
        finish();
    }

    /**
     * 显示权限被拒绝了
     */
    private void showPermissionDialog() {
        // The dialog is not cancelable, so the user must pick one of the two buttons. Neither
        // button requests the permissions again directly.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限");
        // 拒绝，退出应用
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setPositiveButton("设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On return from settings onResume runs. Because checkPermissions is now
                        // false, it proceeds only when every permission is granted, and that leads
                        // straight to navigation.
                        openAppSettings();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

	private void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

		// The package: URI selects this app's own details page in system settings.
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivity(intent);
	}
    
    /**
     * 权限被允许
     */
    public void onPermissionsGranted() {
        // onRequestPermissionsResult never calls this. After a grant, navigation depends on
        // onResume running requestPermissions again and finding nothing missing.
        goNextAfterDelay();
    }
    
    @Override
    public void onSessionResult(boolean need) {
        this.needLogin = need;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag hides the status bar while the splash layout is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        presenter = new SplashPresenterImpl(this);
        // The login check runs before any permission prompt. Its result lands in needLogin through
        // onSessionResult.
        presenter.checkSession(CacheUtils.getCache("uid"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen at once. Because onPause then removes the pending runnable, no
        // navigation follows.
        boolean result = false;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        }
        else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    
    @Override
    public void onMessage(Intent intent) {
        // The superclass handles the push click.
        super.onMessage(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 0 is handled. A full grant does nothing here and is picked up by the
        // check in onResume.
        if (requestCode == 0) { //如果是 自己要的权限码
            if (!allGranted(grantResults)) { //没有允许权限
                showPermissionDialog();
                // From now on, onResume runs the request path only once nothing is missing.
                checkPermissions = false;
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Passing null removes every pending runnable and message on this handler, which cancels
        // the delayed navigation.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume always checks. After a denial, a user who returns with permissions
        // still off sees no new prompt. Each resume that proceeds posts a fresh 1500 ms runnable.
        if (checkPermissions || findUngrantedPermissions(permissions).isEmpty()){
            requestPermissions(permissions);
        }
    }
}
