/*
 * Told whether a download came whole; HotFixDownloader calls it on its worker thread.
 */
package com.quavedor;

public interface DownloadResultListener {
    void onDownloadResult(boolean isSuccess);
}
