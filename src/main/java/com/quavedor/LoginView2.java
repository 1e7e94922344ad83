package com.quavedor;

/** The register and phone register tabs of LoginDialog, as LoginPresenter answers them. */
public interface LoginView2 extends LoginView {
    void receiveUserRegist(int code, String msg, String data);
}
