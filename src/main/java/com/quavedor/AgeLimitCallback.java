package com.quavedor;

/** Called when the anti-addiction check lets the player in. */
public interface AgeLimitCallback {
    void isLoginLimit(boolean isLoginLimit);
}
