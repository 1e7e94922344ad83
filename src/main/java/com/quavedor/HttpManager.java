/*
 * Runs HTTP GET and POST requests on a fixed pool of five worker threads and delivers each result
 * to a callback on the Android main thread. commitRequestTask picks sendPost or sendGet by
 * comparing the RequestParams method with a decrypted constant. Each send method builds a fresh
 * DefaultHttpClient and records a status code, body and message. It shuts the client down in
 * finally and then hands everything to sendResultCallback. Status 200 goes to onResponse, and any
 * other status goes to onFailure, including 0 when an exception left no response.
 */
package com.quavedor;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.SHLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 作为线程池类来管理各种请求的发起与响应的处理
 */
public class HttpManager {

    /**
     * Created lazily by getInstance; the constructor is private, so every caller shares this one
     * pool and handler.
     */
    private static HttpManager instance;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever pool thread finished
     * the request.
     */
    private Handler mainHandler;
    //线程池 用于管理发起请求的线程
    private ExecutorService executor;

    /**
     * Counts calls to commitRequestTask; it is incremented on the submitting thread before the
     * task is queued.
     */
    private int requestCount = 0;
    // 设置到每个HttpClient上的两个参数值
    private static int clientParamValue = 5000;

    private HttpManager() {
        //初始化线程池 默认为5
        if (executor == null) {
            // With five threads, at most five requests run at once; further tasks wait in the
            // pool's queue.
            executor = Executors.newFixedThreadPool(5);
        }
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Reads the whole entity as a string in a decrypted charset, then applies four replace passes
     * in order; each pass sees the previous pass's output, so reordering them can change the
     * result.
     */
    private static String readBody(HttpResponse response) throws IOException {
        return EntityUtils.toString(response.getEntity(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})).replace(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), " ").replace(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), "\n").replace(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})).replace(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    //真正的实现Get请求
    private void sendGet(String url, Map<String, String> params, final ResponseCallback callback) {
        // These defaults mean a request that throws before any response reports status 0, an empty
        // body and the exception message.
        int statusCode = 0;
        String body = "";
        String message = "";
        Uri.Builder builder = Uri.parse(url).buildUpon();
        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + url);
        String logUrl = url + StringFogDecryptor.decrypt(new byte[]{10}, new byte[]{});
        // Each parameter goes both to the Uri builder, which encodes it, and to the plain logUrl,
        // which is used only for logging.
        if (params != null) {
            Iterator<String> keyIterator = params.keySet().iterator();
            while (keyIterator.hasNext()) {
                String s = keyIterator.next();
                builder.appendQueryParameter(s, params.get(s));
                logUrl = logUrl + s + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + params.get(s) + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            }
            // substring drops the single trailing separator character left after the last
            // key/value pair.
            SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + logUrl.substring(0, logUrl.length() - 1));
        }
        // Sets the hostname verifier on the library's shared default SSLSocketFactory, so it
        // reaches every client that uses that factory, not only this request.
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        // Spaces left in the built URL string are replaced with a decrypted constant before the
        // request object is made.
        HttpGet httpGet = new HttpGet(builder.toString().replace(" ", StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        HttpClient httpClient = new DefaultHttpClient();
        // Two client parameters, named by decrypted keys, both receive clientParamValue, which is
        // 5000.
        httpClient.getParams().setParameter(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Integer.valueOf(clientParamValue));
        httpClient.getParams().setParameter(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Integer.valueOf(clientParamValue));
        httpGet.addHeader(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            statusCode = httpResponse.getStatusLine().getStatusCode();
            // Only a 200 response reads the body; other statuses keep the empty body.
            if (statusCode == 200) {
                body = readBody(httpResponse);
                message = "";
            }
        } catch (Exception e) {
            // statusCode keeps what was already set: 0 if execute threw, or the real status if
            // readBody failed afterwards.
            message = e.getMessage();
        } finally {
            // A new client is built for every call, so shutting down its connection manager here
            // releases everything this request opened.
            httpClient.getConnectionManager().shutdown();
        }
        // This call sits outside the try, so success and failure paths alike reach the callback
        // once.
        sendResultCallback(statusCode, body, message, callback);
    }

    //真正的实现Post请求
    private void sendPost(String url, Map<String, String> params, final ResponseCallback callback) {
        int statusCode = 0;
        String body = "";
        String message = "";
        // Form fields are sent as a URL-encoded entity body, not in the query string.
        List<NameValuePair> nvps = new ArrayList<>();
        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + url);
        String logUrl = url + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
        if (params != null) {
            Iterator<String> keyIterator = params.keySet().iterator();
            while (keyIterator.hasNext()) {
                String s = keyIterator.next();
                nvps.add(new BasicNameValuePair(s, params.get(s)));
                logUrl = logUrl + s + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + params.get(s) + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            }
            SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + logUrl.substring(0, logUrl.length() - 1));
        }
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        HttpPost httpPost = new HttpPost(url);
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Integer.valueOf(clientParamValue));
        httpClient.getParams().setParameter(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Integer.valueOf(clientParamValue));
        // A JVM system property, chosen by a decrypted key, becomes a third client parameter; it
        // is null if that property is unset.
        String systemProperty = System.getProperty(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        httpClient.getParams().setParameter(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), systemProperty);
        httpPost.addHeader(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            statusCode = httpResponse.getStatusLine().getStatusCode();
            // message is cut from the first header with a decrypted name. It runs from the start
            // marker up to, but not including, the next end marker found from that position. For
            // example, start at 2 and end at 5 gives characters 2 to 4, start marker included.
            Header[] headers = httpResponse.getHeaders(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            if (headers.length > 0) {
                String headerValue = headers[0].getValue();
                int start = headerValue.indexOf(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                int end = headerValue.indexOf(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), start);
                // start >= 0 rejects a missing start marker, and end > 0 with start < end rejects
                // a missing end marker; otherwise message stays empty.
                if (start >= 0 && end > 0 && start < end) {
                    message = headerValue.substring(start, end);
                }
            }
            if (statusCode == 200) {
                body = readBody(httpResponse);
            }
        } catch (Exception e) {
            // An exception overwrites any message already parsed from the header.
            message = e.getMessage();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        sendResultCallback(statusCode, body, message, callback);
    }

    /**
     * The first call builds the pool and the main-thread Handler; later calls return the same
     * instance.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * Returns at once; the request runs later on a pool thread. Any method other than the constant
     * that selects sendPost goes to sendGet.
     */
    public void commitRequestTask(final RequestParams params, final ResponseCallback callback) {
        requestCount++;
        executor.execute(new Runnable() {
            public void run() {
                if (params.getMethod().equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                    // The URL is base URL plus API path joined with no separator, so the slash
                    // must come from one of the two parts.
                    sendPost(params.getBaseUrl() + params.getAPIPath(), params.getRequestFormParamMap(), callback);
                } else {
                    sendGet(params.getBaseUrl() + params.getAPIPath(), params.getRequestFormParamMap(), callback);
                }
            }
        });
    }

    /**
     * Always logs the outcome; with a null callback, logging is all that happens.
     */
    public void sendResultCallback(int statusCode, final String body, final String message, final ResponseCallback callback) {
        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + statusCode + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + body + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + message + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + callback);
        if (callback != null) {
            if (200 == statusCode) {
                this.mainHandler.post(new Runnable() {
                    public void run() {
                        callback.onResponse(statusCode, body, message);
                    }
                });
                // This return keeps the onFailure post from also running after onResponse was
                // posted.
                return;
            }
            this.mainHandler.post(new Runnable() {
                public void run() {
                    callback.onFailure(statusCode, body, message);
                }
            });
        }
    }

    /**
     * Both methods run on the main thread via mainHandler: onResponse only for status 200,
     * onFailure for everything else, including 0.
     */
    public interface ResponseCallback {

        public void onFailure(int statusCode, String body, String message);

        public void onResponse(int statusCode, String body, String message);
    }
}
