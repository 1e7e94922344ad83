/*
 * Reads and writes boolean flags in the app's private "sdk_prefs" preferences; a key never set
 * reads as false.
 */
package com.quavedor;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sdk_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply stores the value in memory at once and writes it to disk in the background.
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
