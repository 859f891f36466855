/*
 * Keeps string key-value pairs in the private "SYSTEM_CACHE" SharedPreferences file, reached
 * through the App singleton. All three methods open the same file, so clearCache removes every
 * stored key, including the "uid" entry that ApiUrls reads.
 */
package com.ralreza.yywy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreza.yywy.ui.base.App;

public class CacheUtils {

    public static String getCache(String key){
        SharedPreferences sp = App.getInstance().getApplicationContext().getSharedPreferences("SYSTEM_CACHE", Context.MODE_PRIVATE);
        // A missing key returns "" rather than null.
        return sp.getString(key, "");
    }

    public static void clearCache(){
        SharedPreferences sp = App.getInstance().getApplicationContext().getSharedPreferences("SYSTEM_CACHE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        // commit writes the change to disk synchronously on the calling thread before returning.
        editor.commit();
    }


    public static void putCache(String key, String value) {
        SharedPreferences sp = App.getInstance().getSharedPreferences("SYSTEM_CACHE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

}
