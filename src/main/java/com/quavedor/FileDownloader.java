/*
 * Streams a remote file into a local file on a new thread for each call, resuming from the
 * completed length stored in the DownloadTask. The task carries the path, name, URL, total length
 * and completed length. Because the run advances the completed length as it writes, a later call
 * with the same task continues where this one stopped. Progress and the final result reach the
 * callback on that worker thread.
 */
package com.quavedor;

import android.util.Log;

import com.quavedor.stringfrog.StringFogDecryptor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    /**
     * The loop checks this before each read. When it is true, the loop ends with len not equal to
     * -1, so no result callback fires.
     */
    private boolean cancelled;
    /**
     * Holds the completed length at the start of the current run, cast to int. It is the base for
     * progress in multi mode.
     */
    private int startOffset = 0;

    public void download(final DownloadTask downloadTask, final boolean multiDownload , final DownloadCallback downloadCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RandomAccessFile accessFile = null;
                HttpURLConnection connection = null;
                try {
                    byte[] buffer = new byte[8 * 1024];
                    File path = new File(downloadTask.getPath());
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    File file = new File(downloadTask.getPath() + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + downloadTask.getName());
                    accessFile = new RandomAccessFile(file, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));

                    URL url = new URL(downloadTask.getUrl());
                    connection = (HttpURLConnection) url.openConnection();

                    connection.setConnectTimeout(60 * 1000);
                    connection.setReadTimeout(60 * 1000);
                    connection.setRequestMethod(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    // A stored length of 0 means the task has no total yet, so the total is read
                    // from a response header. Reading a header sends the request. A missing or
                    // non-numeric header throws NumberFormatException and ends as a failed result.
                    if (downloadTask.getContentLen() == 0) {
                        // 如果记录文件大小为0，证明之前没有下载过，要获取文件大小
                        downloadTask.setContentLen(Long.parseLong(connection.getHeaderField(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
                    } else {
                        // 重新设置服务器要下载文件的位置,断点下载
                        connection.setRequestProperty(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + downloadTask.getCompletedLen() + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + downloadTask.getContentLen());
                    }
                    // The resume property above has to be set before connect(), because request
                    // properties cannot change once connected. Seeking to the completed length
                    // places new bytes right after the saved ones, and RandomAccessFile keeps the
                    // existing content.
                    accessFile.seek(downloadTask.getCompletedLen());
                    connection.connect();
                    BufferedInputStream inputStream = new BufferedInputStream(connection.getInputStream());
                    int len = 0;
                    long count = 0;
                    long time = System.currentTimeMillis();
                    startOffset = (int) downloadTask.getCompletedLen();
                    while (!cancelled) {
                        len = inputStream.read(buffer);
                        if (-1 == len)
                            break;
                        accessFile.write(buffer, 0, len); // 写入文件
                        downloadTask.setCompletedLen(downloadTask.getCompletedLen() + len);
                        count = downloadTask.getCompletedLen();
                        long currentTime = System.currentTimeMillis();
                        // Progress is computed only after more than 200 ms have passed since the
                        // last report, which limits callbacks on fast streams.
                        if (currentTime - time > 200) {
                            int progress;
                            // In multi mode the header value is added to startOffset. For example,
                            // resuming at 4,000,000 with a header of 6,000,000, a count of
                            // 7,000,000 gives 7e8 / 1e7 = 70.
                            if (multiDownload)
                                progress = (int) (count * 100f / (startOffset + Long.parseLong(connection.getHeaderField(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})))));
                            else
                                progress = (int) (count * 100f / Long.parseLong(connection.getHeaderField(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
                            if (downloadCallback!=null)
                                downloadCallback.onProgress(progress);
                            time = currentTime;
                        }
                    }
                    // Success is reported only when the stream reached end of input.
                    if (len == -1) {
                        downloadCallback.onDownloadResult(true);
                    }


                } catch (IOException | NumberFormatException e) {
                // I/O errors and unparsable headers both land here and report false once.
                downloadCallback.onDownloadResult(false);
                    e.printStackTrace();
                    Log.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}),e.toString());
                } finally {
                    // Runs on every exit path, so the connection and the file are released even
                    // after an error.
                    if (connection != null) {
                        connection.disconnect();
                    }
                    try {
                        if (accessFile != null) {
                            accessFile.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
