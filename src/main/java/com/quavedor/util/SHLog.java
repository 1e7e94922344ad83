package com.quavedor.util;

import android.util.Log;

/**
 * The SDK's log; info lines are written only when the game asked for debug output in initSdk.
 */
public class SHLog {
    private static final String TAG = "SDK";
    public static boolean debug;

    public static void i(String message) {
        if (debug) {
            Log.i(TAG, message);
        }
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
