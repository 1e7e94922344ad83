package com.quavedor.timeBroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the anti-addiction alarms and hands each to the listener that the SDK set.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_ALIVE = "com.quavedor.action.ALIVE";
    public static final String ACTION_UNDER_AGE = "com.quavedor.action.UNDER_AGE";
    public static final String ACTION_SLEEP = "com.quavedor.action.SLEEP";

    public interface IAlarmListener {
        /** Time to send the play-time heartbeat. */
        void sendAlive();

        /** The under-age player's play time is over. */
        void showUnderAgeDialog();

        /** The under-age player's sleep time has come. */
        void showSleepDialog();
    }

    private static AlarmBroadcastReceiver instance;
    private static IAlarmListener listener;

    public static synchronized AlarmBroadcastReceiver getInstance() {
        if (instance == null) {
            instance = new AlarmBroadcastReceiver();
        }
        return instance;
    }

    public void setIAlarmBroadcastReceiver(IAlarmListener alarmListener) {
        listener = alarmListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (listener == null || action == null) {
            return;
        }
        switch (action) {
            case ACTION_ALIVE -> listener.sendAlive();
            case ACTION_UNDER_AGE -> listener.showUnderAgeDialog();
            case ACTION_SLEEP -> listener.showSleepDialog();
            default -> {
            }
        }
    }
}
