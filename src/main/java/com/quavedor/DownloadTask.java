package com.quavedor;

/** A file to download from url to path/name, with its length and how much of it has come. */
public class DownloadTask {
    private final String name;
    private final String path;
    private final String url;
    private long contentLen;
    private long completedLen;

    public DownloadTask(String name, String path, String url) {
        this.name = name;
        this.path = path;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public long getContentLen() {
        return contentLen;
    }

    public void setContentLen(long contentLen) {
        this.contentLen = contentLen;
    }

    public long getCompletedLen() {
        return completedLen;
    }

    public void setCompletedLen(long completedLen) {
        this.completedLen = completedLen;
    }
}
