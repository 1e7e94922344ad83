/*
 * Posts a payment result request and reports the outcome to the SDK callback, retrying failed
 * requests through this handler's own message queue. handleMessage expects msg.obj to be a
 * HashMap<String, String> holding the URL, the request fields and an optional retry count, and the
 * same map is reused for each retry. Once a 200 response arrives or the count reaches 5,
 * handlePayResult turns the response into onPayFinishCallback.
 */
package com.quavedor;

import android.os.Handler;
import android.os.Message;

import com.quavedor.stringfrog.StringFogDecryptor;
import com.deepsea.sdk.SDKEntry;
import com.quavedor.util.HttpUtil;
import com.quavedor.util.SHLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultHandler extends Handler {

    private void handlePayResult(String data, int resultCode, String e) {

        SHLog.i(data);
        // Any non-200 status is reported as a failure without reading the body.
        if (resultCode != 200) {
            SDKEntry.getSdkInstance().getCallBack().onPayFinishCallback(false, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        } else {
            try {
                JSONObject object = new JSONObject(data);
                String code = object.optString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
                if (code != null && code.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                    SDKEntry.getSdkInstance().getCallBack().onPayFinishCallback(true, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                } else {
                    // A mismatched or missing status field is a failure that passes another body
                    // field as the message; an unparseable body goes to the catch with the
                    // parser's message.
                    SDKEntry.getSdkInstance().getCallBack().onPayFinishCallback(false, object.optString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), ""));
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                SDKEntry.getSdkInstance().getCallBack().onPayFinishCallback(false, e1.getMessage());
            }
        }
    }


    @Override
    public void handleMessage(Message msg) {
        final HashMap<String, String> params = (HashMap<String, String>) msg.obj;
        final String url = params.get(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        int retryN = 0;
        if (params.containsKey(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            retryN = Integer.valueOf(params.get(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
            // The count is taken out of the map so it is not sent as a request field.
            params.remove(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        }

        final int retries = retryN;
        HttpUtil.doPostAsync(1, url, params, new HttpUtil.Callback() {
            @Override
            public void respond(String data, int resultCode, String e) {

                SHLog.i(data + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + url);
                // Counting the first attempt, at most six requests are made: counts 0 to 4 retry,
                // and at 5 the last result is handled whether it failed or not.
                if (resultCode == 200 || retries >= 5) {
                    handlePayResult(data, resultCode, e);
                } else {
                    // 请求失败时重新投递消息，最多重试 5 次
                    params.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), "" + (retries + 1));
                    Message message = new Message();
                    message.what = 1;
                    message.obj = params;
                    // The delay grows with the previous count: 0 ms for the first retry, 30 ms for
                    // the second, up to 120 ms for the fifth.
                    sendMessageDelayed(message, retries * 30);
                }
            }
        });
    }
}
