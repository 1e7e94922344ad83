package com.quavedor;

/** The phone register dialog, as AccountPresenter answers it. */
public interface LoginView {
    void receiveUserGetRegistCode(int code, String msg);

    void receiveUserPhoneRegist(int code, String msg);

    void receiveUserPhoneSetPwd(int code, String msg);

    void receiveUserLogin(int code, String msg);
}
