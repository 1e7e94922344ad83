package com.quavedor.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavedor.util.HttpCallback;
import com.quavedor.util.HttpUtil;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends a dialog's requests to the account server and hands each answer to handleResult.
 */
public abstract class BasePresenter<V> {
    private V view;
    private Context context;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    protected V getView() {
        return view;
    }

    /** Whether a request can go out; says so to the player when there is no network. */
    protected boolean canRequest(Context context) {
        this.context = context;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            return true;
        }
        ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, "network_unavailable")));
        return false;
    }

    /**
     * Posts the request url, showing waitingMessage meanwhile. The answer's "code" comes back with its
     * "data" when it is 0 and its "msg" otherwise; tag is the url without its query.
     */
    protected void startRequest(String url, String waitingMessage) {
        final String tag = url.split("\\?")[0];
        Activity activity = context instanceof Activity ? (Activity) context : null;
        HttpUtil.doPostAsync(2, url, new HashMap<String, String>(), new HttpCallback(activity, waitingMessage) {
            @Override
            public void onSuccess(int code, String body) {
                JSONObject answer = new JSONObject();
                try {
                    answer = new JSONObject(body);
                } catch (JSONException e) {
                    // HttpUtil hands on only answers that parse
                }
                String data = answer.optString("data");
                handleResult(tag, code, code == 0 ? data : answer.optString("msg"), data);
            }

            @Override
            public void onError(int code, String message) {
                handleResult(tag, code, message, "");
            }
        });
    }

    protected abstract void handleResult(String tag, int code, String message, String data);
}
