/*
 * Plain stand-in for Umeng's Meizu push channel receiver, which no registry here serves.
 */
package com.umeng.message.meizu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UmengMeizuPushReceiver extends BroadcastReceiver {

    /**
     * Ignores every broadcast, unlike Umeng's receiver, which handles Meizu push messages.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
