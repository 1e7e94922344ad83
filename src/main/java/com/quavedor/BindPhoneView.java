/*
 * Answers to the bind-phone code and binding requests, each with a code and message.
 */
package com.quavedor;

public interface BindPhoneView {
    void receiveUserBandPhoneGetCode(int code, String msg);

    void receiveUserBandPhone(int code, String msg);
}
