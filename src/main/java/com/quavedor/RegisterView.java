/*
 * Answers to registering and to fetching a random account, with a code, message and data.
 */
package com.quavedor;

public interface RegisterView {
    void receiveUserRegist(int code, String msg, String data);

    void receiveUserGetRandomRegistAccount(int code, String msg, String data);
}
