/*
 * How initSdk reports: success, missing config values, or a failed package lookup.
 */
package com.deepsea.sdk.callback;

public interface InitCallback {
    void onInitSuccess(int rspCode, String msg);

    void onInitFailed(int rspCode, String msg);

    void onInitError(String _strError);
}
