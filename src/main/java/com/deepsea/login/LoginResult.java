package com.deepsea.login;

/** The logged-in player, as the game receives it. */
public class LoginResult {
    private final String uid;

    public LoginResult(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
