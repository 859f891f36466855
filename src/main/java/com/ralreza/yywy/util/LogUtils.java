/*
 * Writes a message at error level under a fixed tag, with a fixed marker placed in front of it.
 */
package com.ralreza.yywy.util;

import android.util.Log;

public class LogUtils {

    public static void logError(String message){
        Log.e("=========", "=========" + message);
    }
}
