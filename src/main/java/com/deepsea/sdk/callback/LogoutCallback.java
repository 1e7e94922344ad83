/*
 * logOut calls success if a player was logged in, and failure otherwise.
 */
package com.deepsea.sdk.callback;

public interface LogoutCallback {
    void onLogoutSuccess();

    void onLogoutFailed();
}
