/*
 * Schedules a one-shot wake-up alarm that sends a broadcast to AlarmBroadcastReceiver after a
 * given number of seconds, cancels it on request, and posts an under-age re-login request.
 * aliveTimer stores the AlarmManager and PendingIntent in fields, and cancelAlarm reuses them, so
 * cancelling has an effect only after aliveTimer has run on the same object. requestUnderAgeAlive
 * does not touch the alarm state and reads its device and package values from SDKSettings.
 */
package com.quavedor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.timeBroadcast.AlarmBroadcastReceiver;
import com.quavedor.util.HttpCallback;
import com.quavedor.util.HttpUtil;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.SDKSettings;
import com.quavedor.util.Utils;

import java.util.HashMap;

public class AliveAlarm {
    /**
     * Both fields stay null until aliveTimer runs; cancelAlarm relies on them.
     */
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private Activity activity;

    public AliveAlarm(Activity activity) {
        this.activity = activity;
    }

    /**
     * 启动提醒登陆定时器
     *
     * @param time 延迟时间（秒）
     */
    public void aliveTimer(String time, AlarmBroadcastReceiver.IAlarmListener iAlarmListener) {
        // The listener goes to the receiver's shared instance before the alarm is armed.
        AlarmBroadcastReceiver.getInstance().setIAlarmBroadcastReceiver(iAlarmListener);

        // With the same target class, action and request code 222, every call builds a matching
        // PendingIntent, so a new alarm set with it replaces an earlier pending one instead of
        // adding a second.
        Intent intent = new Intent(activity, AlarmBroadcastReceiver.class).setAction(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        // FLAG_IMMUTABLE is passed only when the app targets API 23 or higher; older targets pass
        // no flags.
        if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(activity, 222, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(activity, 222, intent, 0);
        }


        alarmManager = (AlarmManager) activity.getSystemService(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        // From API 19 on, plain set may be deferred by the system, so setExact is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // For time "30" the trigger is now plus 30 * 1000 = 30000 ms of wall-clock time, and
            // RTC_WAKEUP wakes the device; a null or non-numeric time makes parseInt throw
            // NumberFormatException after the PendingIntent is built but before any alarm is set.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Integer.parseInt(time) * 1000, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Integer.parseInt(time) * 1000, pendingIntent);
        }
    }

    /**
     * 关闭定时器
     */
    public void cancelAlarm() {
        // alarmManager is null until aliveTimer has run, and then the cancel removes the alarm
        // matched by the stored PendingIntent.
        if (this.alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * 防沉迷再登录
     */
    public void requestUnderAgeAlive(String token_key, String ts_key) {
        // The form combines the given token and timestamp keys with the package code, imei and
        // URL-encoded SDK version from SDKSettings, plus one fixed field, and is posted
        // asynchronously with request type 2.
        String package_code = SDKSettings.package_code;
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), package_code);
        postParams.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), ts_key);
        postParams.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), token_key);
        postParams.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), SDKSettings.imei);
        postParams.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.SDK_VERSION));
        postParams.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        // Errors are ignored, and success only logs the request type and the response body.
        HttpUtil.doPostAsync(2, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), postParams, new HttpCallback(null, activity.getString(ResourceUtil.getStringId(activity, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})))) {
            @Override
            public void onError(int statusCode, String error_msg) {

            }


            @Override
            public void onSuccess(int reqType, String result) {
                Log.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + reqType + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + result);
            }
        });

    }


}
