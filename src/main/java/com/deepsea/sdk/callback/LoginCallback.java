/*
 * Login outcome from SDKCallback: success carries the uid; error means an unparsable answer.
 */
package com.deepsea.sdk.callback;

import com.deepsea.login.LoginResult;

public interface LoginCallback {
    void onLoginSuccess(int rspCode, LoginResult loginResult);

    void onLoginFailed(int rspCode, String msg);

    void onLoginError(String msg);
}
