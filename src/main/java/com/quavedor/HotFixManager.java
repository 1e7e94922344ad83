/*
 * Checks a server for a newer patch package, downloads it as a zip into the app's external files
 * directory, unzips it and checks each extracted file against a digest shipped beside it.
 * hotFixRequest sets up preferences and paths and posts device and version data. HotFixCallback
 * then fills downloadUrl, remoteVersion and minVersion and calls judge, which decides whether to
 * download. HotFixDownloader reports back through onDownloadResult, which verifies the files or
 * retries. prefs, editor, dirPath and unzipDir are set only in hotFixRequest, so it must run
 * before judge or onDownloadResult.
 */
package com.quavedor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.HttpUtil;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.SDKSettings;
import com.quavedor.util.SHLog;
import com.quavedor.util.ToastUtil;
import com.quavedor.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipException;

public class HotFixManager implements DownloadResultListener {
    private Activity activity;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String dirPath;
    private String unzipDir;
    private HotFixDownloader downloader;
    /**
     * Name of the downloaded archive inside dirPath; onDownloadResult rebuilds the same path to
     * find it.
     */
    private String zipFileName = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});

    /**
     * Counts failed downloads and unzip errors across callbacks on this instance. Once it reaches
     * 5, no further download is started. Nothing in this class resets it.
     */
    private int retryCount = 0;
    String downloadUrl;
    String remoteVersion;
    String minVersion;
    public HotFixManager(Activity activity) {
        this.activity = activity;
    }
    private static HotFixManager instance;
    /**
     * Lazily creates one shared instance with double-checked locking. The activity passed on later
     * calls is ignored, so the manager keeps the first one it was given.
     */
    public static HotFixManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (HotFixManager.class) {
                if (instance == null) {
                    instance = new HotFixManager(activity);
                }
            }
        }
        return instance;
    }

    /**
     * Must be called first: it initializes the prefs, editor, dirPath and unzipDir fields that
     * judge and onDownloadResult rely on.
     */
    public void hotFixRequest() {
        this.prefs = activity.getSharedPreferences(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
        this.editor = prefs.edit();

        dirPath =  activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        // Extraction target derived from dirPath; onDownloadResult appends entry names straight
        // onto this string.
        unzipDir = dirPath +  StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});

        // Each parameter value is URL-encoded before posting: the model, SDK version and version
        // values from SDKSettings.
        HashMap<String, String> map = new HashMap<>();
        map.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.model));
        map.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.SDK_VERSION));
        map.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.version));

        String url = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
        // The callback gets a null activity and a dialog message looked up from string resources;
        // the response is handled in HotFixCallback.
        HttpUtil.doPostAsync(1, url, map, new HotFixCallback(this, null, activity.getString(ResourceUtil.getStringId(this.activity, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) ));
    }


    /**
     * Proceeds only if the runtime permission check passes, or on releases before M where the
     * check is skipped; otherwise it shows a toast. With a non-empty URL, it downloads when
     * compareVersions(remoteVersion, SDK_VERSION) holds and SDK_VERSION either passes
     * compareVersions against minVersion or equals it.
     */
    public void judge(){
        if (Build.VERSION.SDK_INT< Build.VERSION_CODES.M||activity.checkSelfPermission(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))==PackageManager.PERMISSION_GRANTED){
            // Version saved after the last unzip; it stays null until one has happened.
            String prefVersion=prefs.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}),null);
            // An empty or null URL means the server offered nothing, so the method does nothing.
            if (!TextUtils.isEmpty(downloadUrl)){
                if (HotFixDownloader.compareVersions(remoteVersion,SDKSettings.SDK_VERSION)&&(HotFixDownloader.compareVersions(SDKSettings.SDK_VERSION,minVersion)||minVersion.equals(SDKSettings.SDK_VERSION))){
                    // With no extracted directory it downloads straight away. An existing one is
                    // kept only when its saved version equals remoteVersion; otherwise dirPath is
                    // cleared and the package is fetched again.
                    if (!new File(unzipDir).exists()){
                        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    }else if(remoteVersion.equals(prefVersion)){
                        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        return;
                    }else {
                        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        HotFixDownloader.deleteDirectory(dirPath);
                    }
                    downloader = HotFixDownloader.getInstance();
                    downloader.download(dirPath,zipFileName,downloadUrl,this);

                }else {
                    // The version checks failed, so the whole download directory is removed and
                    // nothing is fetched.
                    SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    HotFixDownloader.deleteDirectory(dirPath);
                }

            }
        }else {
            ToastUtil.show(activity,activity.getString(ResourceUtil.getStringId(this.activity, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        }
    }

    /**
     * On success it unzips and verifies. A failed download or an unzip exception falls through to
     * the re-download at the end, and the chain stops once retryCount reaches 5.
     */
    @Override
    public void onDownloadResult(boolean isSuccess) {

        if (isSuccess){
            SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            // Archive path is dirPath, a fixed separator string and zipFileName. If the file is
            // missing, the method returns without retrying.
            File file = new File(dirPath + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + zipFileName);
            try {
                if (file.exists()) {
                    HotFixDownloader.unzipFile(file, unzipDir);
                    SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    // The new version is only queued here. It is saved by the commit inside the
                    // loop, which first runs after a file's digest matches.
                    editor.putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), remoteVersion);

                    // Lists extracted files selected by a filter string. Each one has a companion
                    // file with the same base name and a fixed suffix that holds its expected MD5.
                    List<String> files = HotFixDownloader.getFiles(unzipDir, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));

                    String truthMD5, realityMD5;
                    for (int i = 0; i < files.size(); i++) {

                        File fileReality = new File(unzipDir + files.get(i));
                        realityMD5 = HotFixDownloader.getFileMD5(fileReality);

                        File fileTruth = new File(unzipDir + HotFixDownloader.getFileNameNoEx(files.get(i)) + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        truthMD5 = HotFixDownloader.readFileContent(fileTruth);
                        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + fileReality.exists());
                        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + fileTruth.exists());
                        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + realityMD5);
                        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + truthMD5);
                        // Each file's actual digest is stored under its full path as the key.
                        editor.putString(unzipDir + files.get(i), realityMD5);
                        // Any mismatch deletes dirPath and returns without a retry.
                        if(!realityMD5.equals(truthMD5)){
                            SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                           HotFixDownloader.deleteDirectory(dirPath);
                            return;
                        }
                        editor.commit();
                    }

                    return;
                }
                return;

            } catch (ZipException e) {
                e.printStackTrace();
                try {
                    // Waits two seconds before counting the attempt; this blocks whichever thread
                    // delivered the callback.
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                retryCount ++;
                // On the fifth failure it gives up; otherwise control falls through to the
                // re-download below.
                if (retryCount >= 5){
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                retryCount ++;
                if (retryCount >= 5){
                    return;
                }
            }
        }else {
            SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            retryCount ++;
            if (retryCount >= 5){
                return;
            }
        }
        // Retries with the same URL and file name, and this method is called back again with the
        // result.
        downloader = HotFixDownloader.getInstance();
        downloader.download(dirPath,zipFileName,downloadUrl,this);
    }
}
