/*
 * Enforces an under-age play limit for one Activity: it asks a server for the player's limit
 * state, then either shows a blocking dialog or sets exact alarms that call back into it later.
 * requestShowUnderAgeView posts the request, and UnderAgeResponseCallback parses the reply into
 * the shared fields token, status, realNameRequired, underAgeMessage and sleepMessage. The
 * callback then either sends a numbered message to MessageHandler, or cancels and re-arms the
 * alarms. When an alarm fires, AlarmBroadcastReceiver calls alarmListener, which sends a heartbeat
 * or queues dialog message 2, 3 or 4. showDialog presents ConfirmDialog: confirming leads by
 * status to phone binding or the under-age login view, and cancelling ends the process.
 */
package com.quavedor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quavedor.bindPhone.BindPhoneCallback;
import com.quavedor.BindPhoneView;
import com.quavedor.certification.ILoginUnderAge;
import com.quavedor.certification.UnderAgeLoginView;
import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.timeBroadcast.AlarmBroadcastReceiver;
import com.quavedor.util.HttpCallback;
import com.quavedor.util.HttpUtil;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.SDKSettings;
import com.quavedor.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Description: 防沉迷管理类
 */
public class AgeLimitController {
    /**
     * Set once by getInstance; the constructor stays public and showUnderAgeView builds separate
     * instances that do not replace this one.
     */
    private static AgeLimitController instance;
    /**
     * handler, ageLimitDialog and aliveAlarm stay null until the posted Runnable runs on the UI
     * thread, which is immediate when called there and later otherwise. Creating the Handler on
     * the UI thread binds it to the main Looper, so messages sent from network or alarm threads
     * are handled on the UI thread.
     */
    public AgeLimitController(Activity activity) {
        this.activity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler = new MessageHandler();
                ageLimitDialog = new ConfirmDialog(activity);
                aliveAlarm = new AliveAlarm(activity);
            }
        });
    }

    /**
     * Double-checked lock so that only the first caller's Activity is kept; later calls ignore
     * their argument and return that first controller.
     */
    public static AgeLimitController getInstance(Activity activity) {
        if (instance == null) {
            synchronized (AgeLimitController.class) {
                if (instance == null) {
                    instance = new AgeLimitController(activity);
                }
            }
        }
        return instance;
    }
    /**
     * Created on the UI thread in the constructor and reused by every showDialog call, so the
     * message and listener set last are the ones in effect.
     */
    private ConfirmDialog ageLimitDialog;
    private AliveAlarm aliveAlarm;
    private UnderAgeReporter underAgeReporter;
    Activity activity;
    private AgeLimitCallback callback;
    /**
     * Written by UnderAgeResponseCallback from the server reply; checkAndShow and showBindPhone
     * compare it with decrypted values to pick the next screen, and the initial empty value picks
     * nothing.
     */
    String status = "";
    /**
     * Only changed when the reply contains a certain nested object, so otherwise it keeps its
     * value from an earlier reply; it chooses message 1 over 0 and 2 over 3.
     */
    boolean realNameRequired;
    /**
     * Copied from the last requestShowUnderAgeView call and later handed to BindPhoneDialog.
     */
    private String account = "";
    private String password = "";
    private String userId = "";
    MessageHandler handler;
    String sleepMessage;
    String underAgeMessage;
    /**
     * Replaced by the reply's token, or by an empty string when the reply lacks it; showDialog and
     * cancelAlarms compare it with a decrypted value to decide whether they may cancel a heartbeat
     * or alarm.
     */
    String token = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});

    /**
     * Turns a message code into the four showDialog arguments, so that threads other than the UI
     * thread can trigger dialogs. A message that arrives after activity has become null is
     * dropped.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity == null) {
                return;
            }
            boolean allowChangeAccount;
            boolean needCountDown;
            boolean showRealValidador;
            String message;
            // Arguments map in order to showDialog(confirmDialog, activity, showOffLineAlarm,
            // showAlarm, message). Codes 0 to 3 all use underAgeMessage and report the end of the
            // heartbeat; code 4 uses sleepMessage and does not report it. Unknown codes do
            // nothing.
            switch (msg.what) {
                // Sent on a limit reply when no real-name step is required: the dialog view stays
                // as it is, and confirming passes true to checkAndShow.
                case 0: {
                    allowChangeAccount = false;
                    needCountDown = true;
                    showRealValidador = true;
                    message = underAgeMessage;
                    showDialog(allowChangeAccount, activity, needCountDown, showRealValidador, message);
                    break;
                }
                // Sent on a limit reply when realNameRequired is true: setRealDialogView is
                // applied, and confirming passes true to checkAndShow.
                case 1: {
                    allowChangeAccount = true;
                    needCountDown = true;
                    showRealValidador = true;
                    message = underAgeMessage;
                    showDialog(allowChangeAccount, activity, needCountDown, showRealValidador, message);
                    break;
                }
                // Sent when the play-time alarm fires and realNameRequired is true; it is like
                // code 1, but confirming passes false to checkAndShow.
                case 2: {
                    allowChangeAccount = true;
                    needCountDown = false;
                    showRealValidador = true;
                    message = underAgeMessage;
                    showDialog(allowChangeAccount, activity, needCountDown, showRealValidador, message);
                    break;
                }
                // Sent when the play-time alarm fires and realNameRequired is false; it is like
                // code 0, but confirming passes false to checkAndShow.
                case 3: {
                    allowChangeAccount = false;
                    needCountDown = false;
                    showRealValidador = true;
                    message = underAgeMessage;
                    showDialog(allowChangeAccount, activity, needCountDown, showRealValidador, message);
                    break;
                }
                // Sent by the sleep alarm. It shows the real dialog view with sleepMessage and
                // skips the finishUnderAgeAlive report.
                case 4: {
                    allowChangeAccount = true;
                    needCountDown = false;
                    showRealValidador = false;
                    message = sleepMessage;
                    showDialog(allowChangeAccount, activity, needCountDown, showRealValidador, message);
                    break;
                }
            }
        }
    }

    /**
     * Given to AlarmBroadcastReceiver before each alarm is set, so the receiver's broadcasts reach
     * this controller's handler and aliveAlarm.
     */
    AlarmBroadcastReceiver.IAlarmListener alarmListener = new AlarmBroadcastReceiver.IAlarmListener() {
        @Override
        public void sendAlive() {
            // Sends one heartbeat for SDKSettings.uid each time the repeating timer started in
            // scheduleAlarm fires.
            aliveAlarm.requestUnderAgeAlive(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), SDKSettings.uid);
        }

        @Override
        public void showUnderAgeDialog() {
            Log.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            // Goes through the handler rather than calling showDialog, because the receiver may
            // not call this on the UI thread.
            handler.sendEmptyMessage(realNameRequired ? 2 : 3);
        }

        @Override
        public void showSleepDialog() {
            handler.sendEmptyMessage(4);
        }
    };

    /**
     * 开启未成年定时器
     * @param sumSecond 总时长（秒）
     * @param useSecond 已经使用的时长（秒）
     */
    final void scheduleAlarm(int sumSecond, int useSecond) {
        //上报未成年心跳
        aliveAlarm.aliveTimer(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), alarmListener);
        // Seconds of play left; for example, a total of 3600 with 3000 used gives 600, and the
        // alarm below then fires 605 seconds from now.
        int remainTime = sumSecond - useSecond;
        //剩余时间
        Log.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + remainTime + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        // Register the listener before setting the alarm, so that the broadcast has a target when
        // it is delivered.
        AlarmBroadcastReceiver.getInstance().setIAlarmBroadcastReceiver(alarmListener);
        Intent intent = new Intent(activity, AlarmBroadcastReceiver.class)
                .setAction(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        PendingIntent pendingIntent;
        // Request code 111 together with this action identifies the play-time alarm; cancelAlarms
        // rebuilds the same pair and flags so that AlarmManager.cancel matches it.
        if (activity.getApplicationInfo().targetSdkVersion >= 23) {
            pendingIntent = PendingIntent.getBroadcast(activity, 111, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(activity, 111, intent, 0);
        }
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setExact avoids the batching that set allows from KitKat on; the extra 5 seconds
            // puts the dialog just after the allowance has been used up.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + remainTime * 1000 + 5 * 1000L, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + remainTime * 1000 + 5 * 1000L, pendingIntent);
        }
    }
    /**
     * 开启延时定时器，remainTime 秒后触发
     */
    private void scheduleAlarmAfter( long remainTime) {
        // Sets the sleep alarm under request code 333 with no 5-second margin; remainTime is in
        // seconds and is a long, so the millisecond product is computed in long.
        AlarmBroadcastReceiver.getInstance().setIAlarmBroadcastReceiver(alarmListener);
        Intent intent = new Intent(activity, AlarmBroadcastReceiver.class).setAction(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        PendingIntent pendingIntent = null;
        if (activity.getApplicationInfo().targetSdkVersion >= 23) {
            pendingIntent = PendingIntent.getBroadcast(activity, 333, intent, PendingIntent.FLAG_IMMUTABLE);
        }else{
            pendingIntent = PendingIntent.getBroadcast(activity, 333, intent, 0);
        }
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // For example, remainTime 600 sets the sleep alarm to fire 600000 ms after now.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + remainTime * 1000, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + remainTime * 1000, pendingIntent);
        }
    }

    /**
     * 取消所有alarm
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void cancelAlarms(Activity activity) {
        // PendingIntents are rebuilt with the same component, action, request code and flags as
        // when the alarms were set, since AlarmManager.cancel only matches an equal PendingIntent.
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        //未成年alarm
        Intent intent = new Intent(activity, AlarmBroadcastReceiver.class).setAction(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        // Request code 111 is the play-time alarm from scheduleAlarm.
        PendingIntent realalarm = null;
        if (activity.getApplicationInfo().targetSdkVersion >= 23) {
            realalarm = PendingIntent.getBroadcast(activity, 111,
                    intent, PendingIntent.FLAG_IMMUTABLE);
        }else{
            realalarm = PendingIntent.getBroadcast(activity, 111,
                    intent, 0);
        }

        // Request code 222 is cancelled below only when token matches a decrypted value, so that
        // alarm can survive a reset.
        Intent intent_1 = new Intent(activity, AlarmBroadcastReceiver.class).setAction(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        PendingIntent alarm = null;
        if (activity.getApplicationInfo().targetSdkVersion >= 23) {
            alarm = PendingIntent.getBroadcast(activity, 222,
                    intent_1, PendingIntent.FLAG_IMMUTABLE);
        }else{
            alarm = PendingIntent.getBroadcast(activity, 222,
                    intent_1, 0);
        }
        // Request code 333 is the sleep alarm from scheduleAlarmAfter.
        Intent intent_2 = new Intent(activity, AlarmBroadcastReceiver.class).setAction(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        PendingIntent sleepalarm = null;
        if (activity.getApplicationInfo().targetSdkVersion >= 23) {
            sleepalarm = PendingIntent.getBroadcast(activity, 333,
                    intent_2, PendingIntent.FLAG_IMMUTABLE);
        }else{
            sleepalarm = PendingIntent.getBroadcast(activity, 333,
                    intent_2, 0);
        }
        if (realalarm != null) {
            Log.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            alarmManager.cancel(realalarm);
        }
        if (alarm != null && token.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            Log.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            alarmManager.cancel(alarm);
        }
        if (sleepalarm != null) {
            Log.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            alarmManager.cancel(sleepalarm);
        }
    }

    private void checkAndShow(boolean confirmDialog) {
        // Two status values lead to phone binding and a third leads straight to the under-age
        // login view; any other status, including the initial empty one, shows nothing.
        if (status.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})) || status.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            //显示绑定手机页面
            showBindPhone(confirmDialog);
        } else if (status.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            showUnderAgeView(confirmDialog);
        }
    }


    /**
     * 显示限制弹窗
     */
    private void showUnderAgeView(boolean confirmDialog) {
        // setForceView is applied before the listener is attached. The only follow-up is on
        // success; cancelling the view does nothing here.
        UnderAgeLoginView view = new UnderAgeLoginView(activity);
        view.setForceView();
        view.setiLoginUnderAge(new ILoginUnderAge() {
            @Override
            public void onSuccess() {
                //重新请求接口
                SharedPreferences prefs = activity.getSharedPreferences(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
                // Missing stored values fall back to empty strings and are sent as they are.
                String account = prefs.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
                String password = prefs.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
                // A fresh controller issues the repeat request and passes on the current callback
                // and confirmDialog flag, so its reply drives new dialogs or alarms through its
                // own handler.
                AgeLimitController ageLimitController = new AgeLimitController(activity);
                ageLimitController.requestShowUnderAgeView(SDKSettings.uid, account, password, callback, confirmDialog);

            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    private void showBindPhone(boolean showCheckAccountDialog) {
        // Uses the account, password and userId saved by requestShowUnderAgeView. After a
        // successful binding, the under-age view opens only if status holds a particular value.
        new BindPhoneDialog(activity, new BindPhoneCallback() {
            @Override
            public void onSuccess() {
                if (status.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                    showUnderAgeView(showCheckAccountDialog);
                }
            }
        }, account, password, userId);
    }

    /**
     * 请求未成年人状态
     */
    public void requestShowUnderAgeView(String userId, String account, String password, AgeLimitCallback callback, boolean confirmDialog) {
        // The callback and credentials are stored before the request is sent, because the response
        // callback, phone binding and the login view read them later.
        this.callback = callback;
        String packageName = SDKSettings.package_code;
        String channelId = SDKSettings.channelId;
        this.account = account;
        this.password = password;
        this.userId = userId;
        // Form fields: package code, channel id, user id, URL-encoded SDK version, and one
        // constant pair.
        HashMap<String, String> params = new HashMap<>();
        params.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), packageName);       //包名
        params.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), channelId);//渠道号
        params.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), userId);             //用户id
        params.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.SDK_VERSION));  //版本号
        params.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        // The reply is handled asynchronously by UnderAgeResponseCallback. It receives a null
        // Activity and a message string resource looked up by name, and confirmDialog becomes its
        // notifyLimit flag.
        HttpUtil.doPostAsync(2, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), params, new UnderAgeResponseCallback(this, null, activity.getString(ResourceUtil.getStringId(activity, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))), callback, confirmDialog));

    }

    /**
     * Must run on the UI thread, since it touches ConfirmDialog; MessageHandler is the path for
     * callers on other threads.
     */
    public void showDialog(boolean confirmDialog, Activity activity, boolean showOffLineAlarm, boolean showAlarm, String message) {
        // The heartbeat alarm is stopped only when token matches a decrypted value; otherwise it
        // keeps running while the dialog shows.
        if (aliveAlarm != null && token.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            aliveAlarm.cancelAlarm();
        }
        // Only confirmDialog changes the dialog view; message codes 1, 2 and 4 set it.
        if (confirmDialog) {
            ageLimitDialog.setRealDialogView(activity);
        }
        ageLimitDialog.setMessage(message);
        // The dialog is not shown on a finishing Activity, but its message and listener are still
        // updated.
        if (!activity.isFinishing()) {
            ageLimitDialog.show();
        }
        // The listener is replaced on every call, so confirming uses showOffLineAlarm from the
        // latest showDialog.
        ageLimitDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog) {
                checkAndShow(showOffLineAlarm);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                // 关闭游戏
                activity.finish();
                // Exits the whole process after finishing the Activity, so no other Activity or
                // service of the app survives a cancel.
                System.exit(0);
            }
        });
        // True for codes 0 to 3, which report the end of under-age play for SDKSettings.uid.
        if (showAlarm) {
            underAgeReporter = new UnderAgeReporter();
            underAgeReporter.finishUnderAgeAlive(activity, SDKSettings.uid);
        }
    }

    /**
     * Static, so it keeps the controller only through owner and writes its results straight into
     * owner's package-private fields.
     */
    static class UnderAgeResponseCallback extends HttpCallback {
        final AgeLimitController owner;
        final AgeLimitCallback callback;
        /**
         * When true, a reply with no limit tells callback isLoginLimit(false).
         */
        final boolean notifyLimit;

        UnderAgeResponseCallback(
                AgeLimitController owner,
                Activity activity,
                String message,
                AgeLimitCallback callback,
                boolean notifyLimit) {
            // HttpCallback receives the Activity passed in here, which is null when called from
            // requestShowUnderAgeView.
            super(activity, message);

            this.owner = owner;
            this.callback = callback;
            this.notifyLimit = notifyLimit;
        }

        /**
         * Errors are ignored, so status, token and alarms keep their previous values.
         */
        @Override
        public void onError(int errorCode, String errorMessage) {
        }

        @Override
        public void onSuccess(int responseCode, String data) {
            Log.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + responseCode + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + data);
            // Only response code 0 is parsed; any other code leaves the controller unchanged.
            if (responseCode == 0) {
                try {
                    JSONObject object = new JSONObject(data);
                    boolean showAlarm = object.optBoolean(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    // The token is overwritten on every parsed reply; if the reply lacks it, it
                    // becomes empty, which changes the token checks in showDialog and
                    // cancelAlarms.
                    this.owner.token = object.optString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
                    //总时长
                    int totalTime = object.optInt(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    //已使用时间
                    int usedTime = object.optInt(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    //提示信息
                    String message = object.optString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
                    // The nested object arrives as a JSON string and is parsed again; the
                    // substring test only guards against its absence.
                    if (data.contains(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                        JSONObject ond = new JSONObject(object.optString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), ""));
                        this.owner.realNameRequired = ond.optBoolean(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    }
                    // status and underAgeMessage must be set before the handler message is sent,
                    // since checkAndShow and MessageHandler read them.
                    this.owner.status = object.optString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
                    this.owner.underAgeMessage = message;
                    // A limit reply shows the dialog at once, chosen by realNameRequired, and sets
                    // no play-time alarm.
                    if (showAlarm) {//提示用户
                        if (this.owner.realNameRequired) {
                            this.owner.handler.sendEmptyMessage(1);
                        } else {
                            this.owner.handler.sendEmptyMessage(0);
                        }
                    } else {
                        //清除原有定时器并重新启动
                        if (callback != null && notifyLimit) {
                            // Only called when the player is not limited; a limit reply never
                            // calls the callback.
                            callback.isLoginLimit(false);
                        }
                        // Old alarms are cancelled before new ones are set, so a repeat reply
                        // cannot leave an earlier play-time or sleep alarm pending.
                        owner.cancelAlarms(owner.activity);
                        // A total of 0 or less, including a missing field, sets no play-time
                        // alarm.
                        if (totalTime > 0) {
                            this.owner.scheduleAlarm(totalTime, usedTime);
                        }
                    }
                    // The sleep block is read whatever the limit outcome, so it can re-arm the
                    // sleep alarm even after a cancelAlarms above.
                    if (data.contains(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                        JSONObject obj = new JSONObject(object.optString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), ""));
                        long now = System.currentTimeMillis() / 1000;
                        // Times are in seconds; a missing end time defaults to now, which gives a
                        // difference of 0 and no alarm.
                        long sleepEnd = obj.optLong(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), now);
                        this.owner.sleepMessage = obj.optString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
                        //时间差
                        long timeDifference = sleepEnd - now;
                        Log.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), (now - sleepEnd) + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + timeDifference + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + now + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + sleepEnd);
                        // For example, now 1000 and end 1600 give 600, so the sleep dialog is
                        // scheduled 600 seconds ahead; an end time already past sets nothing.
                        if (timeDifference>0){
                            owner.scheduleAlarmAfter(  timeDifference);
                        }
                    }
                } catch (
                        JSONException e) {
                    // A parse error stops processing at that point; fields written before it stay
                    // changed and nothing is reported to callback.
                    e.printStackTrace();
                }
            }
        }
    }
}
