/*
 * Receives the reply to the patch-info request posted by HotFixManager.hotFixRequest and logs it.
 * On success it copies the remote version, minimum version and download URL from the JSON body
 * into the manager's package-private fields, then calls judge() to decide whether to download.
 * Errors are only logged.
 */
package com.quavedor;

import android.app.Activity;

import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.HttpCallback;
import com.quavedor.util.SHLog;

import org.json.JSONException;
import org.json.JSONObject;

class HotFixCallback extends HttpCallback {

    /**
     * Manager whose fields this callback fills; judge() reads them, so they must be set before it
     * is called.
     */
    final HotFixManager manager;
    HotFixCallback(HotFixManager hotFixManager, Activity activity, String dialogMessage) {
        super(activity, dialogMessage);
        this.manager = hotFixManager;
    }

    @Override
    public void onError(int code, String response) {
        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + response);
    }
    @Override
    public void onSuccess(int code, String response) {
        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optString returns the given default when the key is absent, so a missing key never
            // throws here.
            this.manager.remoteVersion   = jsonObject.optString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            this.manager.minVersion      = jsonObject.optString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            this.manager.downloadUrl     = jsonObject.optString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            // Runs only after all three fields are assigned, because judge() compares both
            // versions and uses downloadUrl.
            this.manager.judge();
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
