package com.quavedor.bindPhone;

/** Called when the player's phone is bound. */
public interface BindPhoneCallback {
    void onSuccess();
}
