/*
 * Sends form-encoded POST requests on a shared cached thread pool and delivers every answer on the
 * main thread through mainHandler. The HttpCallback overload shows a waiting message when the
 * callback holds an activity. It then wraps the callback in a Callback that dismisses the message
 * and routes the answer to onSuccess or onError. The Callback overload does the network work: it
 * encodes params with formBody, reads the body with read, and posts body, status and message to
 * the main looper. Requests share only the executor and the handler.
 */
package com.quavedor.util;

import android.os.Handler;
import android.os.Looper;

import com.quavedor.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts form requests on a background thread and answers on the main thread.
 */
public class HttpUtil {

    /**
     * The raw answer: data is the body ("" when none was read), resultCode is the HTTP status or
     * -1, and e is the status line's reason phrase or the exception text.
     */
    public interface Callback {
        void respond(String data, int resultCode, String e);
    }

    /**
     * A cached pool reuses an idle thread or starts a new one for each request, so requests can
     * run at the same time and finish in any order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so each respond call runs on the UI thread, where the waiting
     * dialog can be dismissed and the callbacks can touch views.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * type 1 answers with the HTTP status, type 2 with the "code" field of the server's JSON answer.
     */
    public static void doPostAsync(final int type, String url, Map<String, String> params, final HttpCallback callback) {
        // The message is shown before the request is queued and dismissed in respond under the
        // same activity check, so each show is paired with one dismiss.
        if (callback.activity != null) {
            MessageDialog.show(callback.activity, callback.message);
        }
        doPostAsync(type, url, params, new Callback() {
            @Override
            public void respond(String data, int resultCode, String e) {
                if (callback.activity != null) {
                    MessageDialog.dismiss();
                }
                // Any status other than 200 goes to onError, including 201, 204 and the -1 of a
                // failed connection; e then holds the reason phrase or the exception text.
                if (resultCode != HttpURLConnection.HTTP_OK) {
                    callback.onError(resultCode, e);
                } else if (type == 1) {
                    callback.onSuccess(resultCode, data);
                } else {
                    try {
                        // Every type other than 1 takes this branch. For example, a body of
                        // {"code":0} gives onSuccess(0, body), while a body that is not JSON or
                        // has no integer "code" gives onError(-1, the parser's message).
                        callback.onSuccess(new JSONObject(data).getInt("code"), data);
                    } catch (JSONException jsonException) {
                        callback.onError(-1, jsonException.getMessage());
                    }
                }
            }
        });
    }

    /** Answers with the body, the HTTP status (-1 when no answer came) and the error message. */
    public static void doPostAsync(int type, final String url, final Map<String, String> params, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // These defaults stand when the connection fails before a status is read, so
                // respond then gets "", -1 and the exception text.
                String data = "";
                int resultCode = -1;
                String error = "";
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(formBody(params).getBytes(StandardCharsets.UTF_8));
                    }
                    // Blocks until the status line arrives, bounded by the 15-second connect and
                    // read timeouts set above.
                    resultCode = connection.getResponseCode();
                    // For statuses of 400 and above the body sits in the error stream, which can
                    // be null when the server sent none, hence the null check below.
                    InputStream in = resultCode < 400 ? connection.getInputStream() : connection.getErrorStream();
                    data = in == null ? "" : read(in);
                    // Set on success too, so e normally carries the reason phrase, for example
                    // "OK" with 200.
                    error = connection.getResponseMessage();
                } catch (IOException e) {
                    error = String.valueOf(e);
                }
                // Final copies let the main-thread Runnable capture the values that the try block
                // may have reassigned.
                final String body = data;
                final int code = resultCode;
                final String message = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.respond(body, code, message);
                    }
                });
            }
        });
    }

    /**
     * Joins the entries in the map's iteration order with "&" and form-encodes keys and values.
     * For example, a=1 2 and b=x&y give "a=1+2&b=x%26y", and an empty map gives "".
     */
    private static String formBody(Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(Utils.toURLEncoded(entry.getKey()))
                    .append('=').append(Utils.toURLEncoded(entry.getValue()));
        }
        return body.toString();
    }

    /**
     * The try-with-resources closes the stream it was handed. Decoding from UTF-8 only after all
     * bytes are collected keeps multibyte characters intact when they straddle two 4096-byte
     * reads.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
