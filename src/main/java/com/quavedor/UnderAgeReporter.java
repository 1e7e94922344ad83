/*
 * Sends one anti-addiction report as an asynchronous POST through HttpUtil. The parameters, each
 * under a decrypted key, are the package code, the caller's value, the device IMEI, the
 * URL-encoded SDK version and a fixed value.
 */
package com.quavedor;

import android.app.Activity;
import android.util.Log;

import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.HttpCallback;
import com.quavedor.util.HttpUtil;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.SDKSettings;
import com.quavedor.util.Utils;

import java.util.HashMap;

public class UnderAgeReporter {


    /**
     * 防沉迷请求上报
     */
    public void finishUnderAgeAlive(final Activity activity, String value){
        String packageCode = SDKSettings.package_code;
        HashMap<String, String> params=new HashMap<>();
        params.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), packageCode);
        params.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), value);
        params.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), SDKSettings.imei);
        params.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.SDK_VERSION));
        params.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        // The callback gets null as its first argument and, as its second, a string resource
        // looked up by name, so the activity must be able to resolve resources when this runs.
        HttpUtil.doPostAsync(2, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), params, new HttpCallback(null, activity.getString(ResourceUtil.getStringId(activity, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})))) {

            // Success only logs the status and body, and errors are ignored, so the caller
            // receives no result either way.
            @Override
            public void onSuccess(int statusCode, String body) {
                Log.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + statusCode + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + body);
            }

            @Override
            public void onError(int statusCode, String body) {
            }

        });
    }


}
