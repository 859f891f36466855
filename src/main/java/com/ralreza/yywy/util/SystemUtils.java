/*
 * Static helpers for the app: the version name, hiding the keyboard, checking the network,
 * validating and masking phone numbers, and dark status-bar icons. For the status bar,
 * setStatusBarDark asks getStatusBarMode which method applies. The probing itself calls the MIUI
 * and Meizu reflection setters, and then the stock API is preferred on API 23 and above. The
 * chosen method is then applied again. Any reflection failure is swallowed and reported as false.
 */
package com.ralreza.yywy.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ralreza.yywy.ui.base.App;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemUtils {

    public static String getVersionName(){
        // Returned unchanged if the package lookup throws.
        String versionName = "1.0.0";
        PackageManager pm = App.getInstance().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(App.getInstance().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * 设置Android6.0的状态栏颜色
     * @param activity Activity
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void setStatusBarDark(Activity activity){
        // Probing has already set the vendor flags as a side effect. The branches below apply the
        // chosen method once more.
        int mode = getStatusBarMode(activity);
        if(mode == 1)
        {
            setMiuiStatusBarDark(activity.getWindow(), true);
        }
        else if(mode == 2)
        {
            setMeizuStatusBarDark(activity.getWindow(), true);
        }
        else if(mode == 3)
        {
            // Mode 3 wins on API 23 and above even on MIUI or Meizu devices, so the stock flag is
            // added on top of any vendor flag already set during probing.
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }
    }

    /**
     * 隐藏键盘
     * @param view View
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) App.getInstance().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A view that is not attached to a window has no token, and in that case nothing is done.
        if (view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no active network, which counts as
            // unavailable.
            return info != null && info.isAvailable();
        }
    }

    /**
     * Reads the dark-icon bit and the flags field from the window params class by reflection, sets
     * or clears that bit, and writes the params back. It returns true only if every reflection
     * step succeeds.
     */
    private static boolean setMeizuStatusBarDark(Window window, boolean dark)
    {
        boolean result = false;
        if(window != null)
        {
            try
            {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // Passing null reads the field as static.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if(dark)
                {
                    // Setting ORs the bit in, and clearing ANDs with its complement, so the other
                    // bits in the flags are left as they were.
                    value |= bit;
                }
                else
                {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Reapplies the changed params so the window picks up the new flag value.
                window.setAttributes(lp);
                result = true;
            }
            catch(Exception e)
            {

            }
        }

        return result;
    }

    public static boolean isPhoneNumber(String phoneNumber){
        // Matches exactly 11 digits: a three-digit prefix from the listed ranges followed by 8
        // more digits. For example, "13812345678" matches, but "16012345678" does not, because the
        // only prefix starting with 16 is 166.
        String regex="^((13[0-9])|(15[0-35-9])|(166)|(17[0-8])|(18[0-9])|(19[8-9])|(147|145))\\d{8}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    private static int getStatusBarMode(Activity activity) {
        int mode = 0;
        // Below API 19 the mode stays 0, and setStatusBarDark then does nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            boolean isSuccess = setMiuiStatusBarDark(activity.getWindow(), true);
            if (isSuccess) {
                mode = 1;
            }
            // Each later success overwrites the earlier mode, which gives the priority stock API
            // above Meizu above MIUI.
            isSuccess = setMeizuStatusBarDark(activity.getWindow(), true);
            if (isSuccess) {
                mode = 2;
            }
            if (Build.VERSION.SDK_INT >= 23) {
                mode = 3;
            }
        }
        return mode;
    }

    /**
     * 隐藏手机号中间的四位数
     * @param phoneNumber 手机号
     */
    public static String maskPhoneNumber(String phoneNumber){
        // A null number returns a fixed placeholder message instead of throwing.
        if(phoneNumber == null){
            return "手机号为空";
        }
        // Each run of 3, 4 and 4 digits has its middle four replaced, e.g. "13812345678" becomes
        // "138****5678". Input with no 11 consecutive digits comes back unchanged.
        return phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * Reads the dark-mode constant from the MIUI params class and calls setExtraFlags(value, mask)
     * on the window. Passing the flag as the value sets it, passing 0 clears it, and the mask
     * limits the change to that one bit.
     */
    private static boolean setMiuiStatusBarDark(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object argument has no effect here.
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {

            }
        }
        // Returns false when the window is null or when any reflection step throws, e.g. on a
        // device that lacks the MIUI class.
        return result;
    }
}
