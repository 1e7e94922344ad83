package com.quavedor;

public interface DownloadCallback extends DownloadResultListener {
    /** progress: percent of the file downloaded. */
    void onProgress(int progress);
}
