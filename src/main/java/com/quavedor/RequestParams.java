/*
 * Describes one request for HttpManager: base URL, API path, method, charset, request id, an async
 * flag, and maps of form and file parameters. Both maps are created on first add, and their
 * getters return the stored maps themselves. Every addRequestFormParam call also writes two fixed,
 * URL-encoded entries from SDKSettings, so any request with a form field carries them.
 * showHttpRequestLog only writes log lines and changes nothing.
 */
package com.quavedor;

import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.SDKSettings;
import com.quavedor.util.SHLog;
import com.quavedor.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RequestParams {
    public String charset;
    /**
     * setMethod accepts only these two values; anything else is ignored without error, and the
     * previous method is kept.
     */
    public static final String ALLOWED_METHOD = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String OTHER_ALLOWED_METHOD = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
    /**
     * Default method, taken from a decrypted constant, used until setMethod accepts a value.
     */
    public String method = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
    //公共头部
    private String baseUrl;
    private String requestId;
    //子API
    private String apiPath;
    //表单请求参数
    private Map<String, String> formParams;
    //文件请求参数
    private Map<String, List<File>> fileParams;

    // 异步请求，同步FALSE
    public boolean async = true;

    //添加文件类参数
    public void addRequestFileTypeParam(String key, File file) {
        // Wraps the single file in a new one-element list, which replaces any earlier list stored
        // under the same key.
        List<File> fileList = new ArrayList<File>();
        fileList.add(file);
        addRequestFileTypeParam(key, fileList);
    }

    //添加文件类参数
    public void addRequestFileTypeParam(String key, List<File> fileList) {
        if (fileParams == null) {
            fileParams = new HashMap<String, List<File>>();
        }
        // A null key still creates the map but stores nothing in it.
        if (key != null) {
            fileParams.put(key, fileList);
        }
    }

    //添加表单类参数
    public void addRequestFormParam(String key, String value) {
        if (formParams == null) {
            formParams = new HashMap<String, String>();
        }
        if (key != null) {
            formParams.put(key, value);
        }
        // These two puts run on every call, even with a null key; a caller key equal to either of
        // them is overwritten here.
        formParams.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.model));
        formParams.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.SDK_VERSION));
    }

    /**
     * Returns null when key is null or when no file parameter was ever added.
     */
    public Object getRequestFileTypeParam(String key) {
        if (key != null && fileParams != null) {
            return fileParams.get(key);
        }
        return null;
    }

    public Object getRequestFormParam(String key) {
        if (key != null && formParams != null) {
            return formParams.get(key);
        }
        return null;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, List<File>> getRequestFileTypeParamMap() {
        return fileParams;
    }

    public Map<String, String> getRequestFormParamMap() {
        return formParams;
    }

    public String getAPIPath() {
        return apiPath;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getCharset() {
        return charset;
    }

    public String getRequestID() {
        return requestId;
    }

    public void setMethod(String method) {
        // method must be non-null, since equals is called on it directly.
        if (method.equals(ALLOWED_METHOD) || method.equals(OTHER_ALLOWED_METHOD)) {
            this.method = method;
        }
    }

    public void setAPIPath(String path) {
        this.apiPath = path;
    }

    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void setRequestID(String requestID) {
        this.requestId = requestID;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    /**
     * Logs each form and file entry, then logs one query-style string built from all of them; only
     * the first file of each list is shown.
     */
    public void showHttpRequestLog() {
        String tag = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
        String url = baseUrl + apiPath + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
        SHLog.i(tag + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + baseUrl + apiPath);
        if (formParams != null) {
            Iterator<Map.Entry<String, String>> formIt = formParams.entrySet().iterator();
            while (formIt.hasNext()) {
                Map.Entry<String, String> entry = formIt.next();
                SHLog.i(tag + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + entry.getKey() + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + entry.getValue());
                url += entry.getKey() + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + entry.getValue() + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            }
        }
        if (fileParams != null) {
            Iterator<Map.Entry<String, List<File>>> fileIt = fileParams.entrySet().iterator();
            while (fileIt.hasNext()) {
                Map.Entry<String, List<File>> entry = fileIt.next();
                // get(0) requires each stored file list to be non-empty; an empty list throws
                // IndexOutOfBoundsException.
                SHLog.i(tag + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + entry.getKey() + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + entry.getValue().get(0));
                url += entry.getKey() + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + entry.getValue().get(0) + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            }
        }
        // Removes the last character of url; when entries exist, that is the separator after the
        // final pair.
        SHLog.i(tag + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + url.substring(0, url.length() - 1));
    }
}
