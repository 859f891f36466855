/*
 * Receives push payloads, parses the JSON in the intent's body extra into a message, and posts a
 * system notification for it. The tap target is chosen when the notification is posted, not when
 * it is tapped. It is MainActivity with a type extra of message if the foreground check finds
 * MainActivity as a task's base activity, and PushActivity otherwise, which runs the splash flow.
 * On Android O and later, each notification goes through a channel named after the app.
 */
package com.ralreza.yywy.ui.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.ralreza.yywy.R;
import com.ralreza.yywy.ui.activity.main.MainActivity;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import java.util.Random;

import org.json.JSONObject;

public class PushService extends UmengMessageService {
    private Intent createLaunchIntent(){
        if (isAppInForeground()){
            return new Intent(this, MainActivity.class)
                    .putExtra("type", "message");
        } else {
            return new Intent(this, PushActivity.class);
        }
    }

    private void showNotification(UMessage msg){
        // One random value serves as both the notification id and the PendingIntent request code.
        // Each message therefore gets its own notification and its own pending intent instead of
        // replacing the previous one.
        int requestCode=new Random(System.nanoTime()).nextInt();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.icon)
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            // The app_name string is both the channel id and its name. Creating a channel whose id
            // already exists does not add a second channel.
            NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.app_name), getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            // 配置通知渠道的属性
            channel.enableLights(true);//设置是否开启指示灯
            //设置指示灯颜色
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            //创建通知渠道
            manager.createNotificationChannel(channel);
            builder.setChannelId(getResources().getString(R.string.app_name));
        }
        Notification notification = builder.getNotification();
        // DEFAULT_ALL turns on the default sound, vibration and lights for this notification.
        notification.defaults= Notification.DEFAULT_ALL;
        notification.contentIntent = PendingIntent.getActivity(this, requestCode, createLaunchIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(requestCode, notification);
    }
    private boolean isAppInForeground(){
        Intent intent=new Intent(this, MainActivity.class);
        ComponentName cn = intent.resolveActivity(getPackageManager());
        if (cn != null) {
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Looks at up to 10 running tasks and compares each task's base activity with the
            // resolved MainActivity component.
            for (ActivityManager.RunningTaskInfo taskInfo : manager.getRunningTasks(10)) {
                if (taskInfo.baseActivity.equals(cn)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        String body = intent.getStringExtra("body");
        try {
            // A body that cannot be parsed as JSON ends in the catch, and no notification is
            // posted.
            UMessage msg = new UMessage(new JSONObject(body));
            showNotification(msg);
        } catch (Exception e) {
        }
    }
}
