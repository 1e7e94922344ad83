package com.quavedor;

/** The new version of the game: where its apk is and the apk's MD5. */
public class UpdateConfig {
    private final String url;
    private final String md5;

    public UpdateConfig(String url, String md5) {
        this.url = url;
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }
}
