/*
 * Payment outcome from SDKCallback.onPayFinishCallback, with codes 0 and -1.
 */
package com.deepsea.sdk.callback;

public interface PayCallback {
    void onPaySuccess(int rspCode, String orderId);

    void onPayFailed(int rspCode, String msg);

    void onPayError(String errorMsg);
}
