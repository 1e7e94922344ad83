package com.quavedor.util;

import android.app.Activity;

/**
 * The answer of an HttpUtil request. With an activity, its message is shown while the request waits.
 */
public abstract class HttpCallback {
    final Activity activity;
    final String message;

    public HttpCallback(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    /** code is the HTTP status for a request of type 1 and the server's "code" field for type 2; body is the answer. */
    public abstract void onSuccess(int code, String body);

    public abstract void onError(int code, String message);
}
