/*
 * Static helpers for the device id, config values read from assets, random digit strings, input
 * checks and the URL encoding that request parameters use.
 */
package com.quavedor.util;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.Random;

public class Utils {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Reads the value of key from the properties file fileName in the app's assets; "" when either is missing.
     */
    public static String getConfigValueByKey(Context context, String fileName, String key) {
        // If the asset cannot be opened or read, the properties stay empty and getProperty falls
        // back to "".
        Properties properties = new Properties();
        try (InputStream input = context.getAssets().open(fileName)) {
            properties.load(input);
        } catch (IOException e) {
            SHLog.e("no config " + fileName + ": " + e);
        }
        return properties.getProperty(key, "");
    }

    /** A random string of length digits. */
    public static String getRandomInt(int length) {
        // A new Random each call. Leading zeros are kept, as in "0472", and a zero or negative
        // length gives "".
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    public static boolean isLetterOrDigit(String text) {
        // The + needs at least one character, so both "" and null give false; only ASCII letters
        // and digits pass.
        return text != null && text.matches("[A-Za-z0-9]+");
    }

    /** A mainland China mobile number: 11 digits starting with 13 to 19. */
    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    /**
     * Form encoding: a space becomes "+" and "&" becomes "%26", so "138 00&" becomes "138+00%26".
     * Null becomes "", so a null value is sent as empty.
     */
    public static String toURLEncoded(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime supports UTF-8, so this fallback does not run in practice.
            return text;
        }
    }
}
