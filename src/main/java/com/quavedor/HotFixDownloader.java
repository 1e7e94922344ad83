/*
 * Fetches a file over HTTP on a background thread and offers static helpers to unpack a zip, list,
 * hash, read and delete files and compare version strings. download is the only instance method,
 * and the singleton holds no state. The file helpers move bytes through copy with an 8 KB buffer
 * and close the streams they open themselves. Callers get plain results or IOExceptions; only
 * download reports through a listener.
 */
package com.quavedor;

import com.quavedor.util.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/** Downloads and unpacks a hot-fix archive, and the file helpers that HotFixManager checks it with. */
public class HotFixDownloader {
    private static HotFixDownloader instance;

    public static synchronized HotFixDownloader getInstance() {
        if (instance == null) {
            instance = new HotFixDownloader();
        }
        return instance;
    }

    /** Downloads url to dir/fileName on a new thread and tells listener, on that thread, whether it came whole. */
    public void download(final String dir, final String fileName, final String url, final DownloadResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Each timeout is 60 seconds, so a stalled server ends in an IOException and a
                    // false result instead of a hang.
                    connection.setConnectTimeout(60 * 1000);
                    connection.setReadTimeout(60 * 1000);
                    // Creates missing parent folders; the result is ignored, and a failure
                    // surfaces when the file is opened.
                    new File(dir).mkdirs();
                    // Any status other than 200 counts as failure, and no file is written.
                    success = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                    if (success) {
                        // Both streams close even if copy throws. A failure partway leaves a
                        // partial file behind, but the result is still false.
                        try (InputStream in = connection.getInputStream();
                             OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                            copy(in, out);
                        }
                    }
                } catch (IOException e) {
                    success = false;
                }
                // Runs on the worker thread, so a listener that touches views must post to the
                // main thread.
                listener.onDownloadResult(success);
            }
        }).start();
    }

    /** Whether version is newer than other, comparing the dotted numbers in turn. */
    public static boolean compareVersions(String version, String other) {
        // Missing parts count as 0 and blanks are trimmed. "1.10" vs "1.9" gives 10 > 9, so true;
        // "1.0" vs "1" is equal, so false. A part that is not a number throws
        // NumberFormatException.
        String[] a = version.split("\\.");
        String[] b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x > y;
            }
        }
        // Equal versions are not newer.
        return false;
    }

    public static boolean deleteDirectory(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles is null for a plain file or a missing path. In that case only the file itself
        // is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // A folder deletes only once it is empty, so the children go first. A child that fails
        // makes this return false.
        return file.delete();
    }

    /** Unpacks the archive zipFile into folderPath. */
    public static void unzipFile(File zipFile, String folderPath) throws ZipException, IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            // Existing files with the same name are overwritten.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File target = new File(folderPath, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Entries may come before their folder's own entry, so the parents are made here
                // too.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    // ZipInputStream reads -1 at the end of the current entry, so copy stops
                    // there. Because copy does not close the stream, the loop can go on to the
                    // next entry.
                    copy(zip, out);
                }
            }
        }
    }

    /** The names of the files in dir that end with suffix. */
    public static List<String> getFiles(String dir, String suffix) {
        List<String> names = new ArrayList<>();
        // Null when dir is missing or not a folder, which gives an empty list. Only names are
        // returned, in no set order.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(suffix)) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }

    /** The MD5 of the file's bytes, as 32 lowercase hex digits. */
    public static String getFileMD5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // Reads in 8 KB pieces, so a large apk is never held in memory whole.
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            return Md5Util.toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this only wraps a checked exception.
            throw new IllegalStateException(e);
        }
    }

    public static String getFileNameNoEx(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole: "patch.tar.gz" gives "patch.tar", and ".cfg"
        // stays ".cfg".
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** The file's text without surrounding blanks. */
    public static String readFileContent(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The whole file is held in memory and decoded as UTF-8. trim removes a trailing
            // newline, so stored text compares exactly.
            return out.toString("UTF-8").trim();
        }
    }

    /** Copies the rest of in to out; closes neither. */
    static void copy(InputStream in, OutputStream out) throws IOException {
        // Returns at end of stream; for a ZipInputStream that is the end of the current entry.
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
