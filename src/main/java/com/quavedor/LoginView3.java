package com.quavedor;

/** The account and phone login dialog, as LoginPresenter2 answers it. */
public interface LoginView3 {
    void receiveUserLogin(int code, String msg);

    void receiveVerifyCode(int code, String msg);

    void receiveMobileLogin(int code, String msg);
}
