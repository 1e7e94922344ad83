/*
 * Answers to the find and modify password requests, each with a code and message.
 */
package com.quavedor;

public interface PasswordView {
    void receiveUserFindPwd(int code, String msg);

    void receiveUserModifyPwd(int code, String msg);
}
