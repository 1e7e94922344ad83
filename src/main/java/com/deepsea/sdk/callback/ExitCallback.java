package com.deepsea.sdk.callback;

public interface ExitCallback {
    /** isExit: the player confirmed leaving the game. */
    void onExit(boolean isExit);
}
