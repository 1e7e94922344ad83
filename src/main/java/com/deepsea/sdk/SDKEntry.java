/*
 * The game's entry point to the SDK. initSdk loads settings into the static SDKSettings; login and
 * pay store the game's callback, then open a dialog or queue a message for PayResultHandler; the
 * SDK's own classes report back through getCallBack(). Each callback field keeps only the latest
 * listener passed in, so a second login or pay started before the first ends takes over its
 * outcome. initSdk must run before pay, which builds its request from SDKSettings. sdkOnDestroy is
 * the only lifecycle hook with a body.
 */
package com.deepsea.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Message;

import com.deepsea.bean.PayInfo;
import com.deepsea.login.LoginResult;
import com.deepsea.sdk.callback.ExitCallback;
import com.deepsea.sdk.callback.InitCallback;
import com.deepsea.sdk.callback.LoginCallback;
import com.deepsea.sdk.callback.LogoutCallback;
import com.deepsea.sdk.callback.PayCallback;
import com.quavedor.ConfirmDialog;
import com.quavedor.DialogManager;
import com.quavedor.LoginDialog2;
import com.quavedor.MessageDialog;
import com.quavedor.PayResultHandler;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.SDKSettings;
import com.quavedor.util.SHLog;
import com.quavedor.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The SDK as the game calls it.
 */
public class SDKEntry {
    public static final String CONFIG_FILE = "sdk_config.properties";

    /**
     * Created lazily by getSdkInstance; every caller shares this one object and so its callback
     * fields.
     */
    private static SDKEntry sdkInstance;

    /**
     * logOut reports success only when this is true at the moment it is called.
     */
    public boolean loggedIn;
    /**
     * An inner class instance, so its methods read this object's callback fields when a result
     * arrives.
     */
    private final SDKCallback callBack = new SDKCallback();
    private LoginCallback loginCallback;
    private LogoutCallback logoutCallback;
    private PayCallback payCallback;
    private PayResultHandler payResultHandler;

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized SDKEntry getSdkInstance() {
        if (sdkInstance == null) {
            sdkInstance = new SDKEntry();
        }
        return sdkInstance;
    }

    /** Where the SDK's dialogs and PayResultHandler report a login or a payment. */
    public SDKCallback getCallBack() {
        return callBack;
    }

    public class SDKCallback {
        /** result is the JSON of the logged-in player (uid, token) on success and the reason otherwise. */
        public void onLoginCallback(boolean success, String result) {
            // With no game listener set, the result is dropped.
            if (loginCallback == null) {
                return;
            }
            if (!success) {
                // Failures carry code -1 and the reason text unchanged.
                loginCallback.onLoginFailed(-1, result);
                return;
            }
            try {
                // Only uid is taken from the JSON. A success whose text is not JSON or lacks uid
                // goes to onLoginError: {"token":"t"} throws on getString("uid").
                loginCallback.onLoginSuccess(0, new LoginResult(new JSONObject(result).getString("uid")));
            } catch (JSONException e) {
                loginCallback.onLoginError(result);
            }
        }

        /**
         * success gives code 0 with msg passed on as is; failure gives -1.
         */
        public void onPayFinishCallback(boolean success, String msg) {
            if (payCallback == null) {
                return;
            }
            if (success) {
                payCallback.onPaySuccess(0, msg);
            } else {
                payCallback.onPayFailed(-1, msg);
            }
        }
    }

    /**
     * Reads the game's settings from assets/sdk_config.properties and the device; debug turns the SDK's log on.
     */
    public void initSdk(Activity activity, InitCallback callback, boolean debug) {
        // Set first so that logging is already chosen when the steps below run.
        SHLog.debug = debug;
        // Values come from the properties file in the app's assets, read by key.
        SDKSettings.gameId = Utils.getConfigValueByKey(activity, CONFIG_FILE, "gameId");
        SDKSettings.channelId = Utils.getConfigValueByKey(activity, CONFIG_FILE, "channelId");
        SDKSettings.appKey = Utils.getConfigValueByKey(activity, CONFIG_FILE, "appKey");
        SDKSettings.serverUrl = Utils.getConfigValueByKey(activity, CONFIG_FILE, "serverUrl");
        SDKSettings.package_code = activity.getPackageName();
        SDKSettings.imei = Utils.getAndroidId(activity);
        SDKSettings.model = Build.MODEL;
        SDKSettings.system = Build.VERSION.RELEASE;
        try {
            // If this lookup throws, init reports onInitError and stops. The gameId check below is
            // then skipped, but the settings above stay set.
            SDKSettings.version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            callback.onInitError(e.toString());
            return;
        }
        // Only gameId and serverUrl are required; channelId and appKey may be empty. Success uses
        // code 0, failure -1.
        if (SDKSettings.gameId.isEmpty() || SDKSettings.serverUrl.isEmpty()) {
            callback.onInitFailed(-1, "gameId and serverUrl must be set in assets/" + CONFIG_FILE);
        } else {
            callback.onInitSuccess(0, "");
        }
    }

    public void setSDKLogoutListener(Activity activity, LogoutCallback callback) {
        // activity is unused; a later call replaces this listener.
        logoutCallback = callback;
    }

    /** Opens the login dialog; the outcome comes to callback. */
    public void login(Activity activity, LoginCallback callback) {
        // Stored before the dialog opens, so the dialog's report through getCallBack finds it.
        loginCallback = callback;
        DialogManager.getInstance().startDialogView(activity, LoginDialog2.class);
    }

    /** Ends the session; fails when nobody is logged in. */
    public void logOut() {
        // Read before clearing, so the callback can tell whether a session existed. The uid, token
        // and dialogs are cleared even when nobody was logged in or no listener is set.
        boolean wasLoggedIn = loggedIn;
        loggedIn = false;
        SDKSettings.uid = "";
        SDKSettings.token = "";
        DialogManager.getInstance().dismissAllDialogView();
        if (logoutCallback == null) {
            return;
        }
        if (wasLoggedIn) {
            logoutCallback.onLogoutSuccess();
        } else {
            logoutCallback.onLogoutFailed();
        }
    }

    /** Posts the order to the pay server through PayResultHandler, which reports to callback. */
    public void pay(PayInfo payInfo, PayCallback callback, Activity activity) {
        // Replaces any earlier listener, so a pay still running reports here too.
        payCallback = callback;
        if (payResultHandler == null) {
            payResultHandler = new PayResultHandler();
        }
        // toParams returns a copy, so the keys added below do not touch payInfo.
        HashMap<String, String> params = payInfo.toParams();
        // No slash is inserted, so serverUrl must end with one.
        params.put("url", SDKSettings.serverUrl + "pay/order");
        params.put("game_id", SDKSettings.gameId);
        params.put("channel_id", SDKSettings.channelId);
        // The session token from SDKSettings; logOut sets it to the empty string.
        params.put("token", SDKSettings.token);
        // sendMessage only queues message code 1 with the map as obj, so pay returns before the
        // order is posted.
        payResultHandler.sendMessage(Message.obtain(payResultHandler, 1, params));
    }

    /** Asks the player to confirm leaving the game. */
    public void exitGame(Activity activity, final ExitCallback callback) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        // The text is the app's string resource named exit_message, looked up by name at run time.
        dialog.setMessage(activity.getString(ResourceUtil.getStringId(activity, "exit_message")));
        dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onConfirmClick(Dialog d) {
                // callback must not be null: confirm reports true, cancel false.
                callback.onExit(true);
            }

            @Override
            public void onCancelClick(Dialog d) {
                callback.onExit(false);
            }
        });
        dialog.show();
    }

    /**
     * This hook and the ones below, apart from sdkOnDestroy, have empty bodies.
     */
    public void sdkOnStart(Activity activity) {
    }

    public void sdkOnStop(Activity activity) {
    }

    public void sdkOnNewIntent(Activity activity, Intent intent) {
    }

    public void sdkOnRestart(Activity activity) {
    }

    public void sdkOnResume(Activity activity) {
    }

    public void sdkOnPause(Activity activity) {
    }

    /** The activity's dialogs go with it. */
    public void sdkOnDestroy(Activity activity) {
        // SDK dialogs use the activity as their context, so they are closed when it is destroyed.
        DialogManager.getInstance().dismissAllDialogView();
        MessageDialog.destroy();
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
