package com.quavedor;

public interface UpdateResultCallback {
    /** updated is false when the player declined the update. */
    void callback(boolean updated);
}
