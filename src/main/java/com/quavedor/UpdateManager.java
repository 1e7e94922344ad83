/*
 * Runs an in-app update. It asks the user, downloads the APK through FileDownloader and checks the
 * file with UpdateChecker against the configured md5. Then it either starts the system installer
 * or shows a follow-up prompt. updateGame stores the result callback and wires the first prompt's
 * buttons. The manager is its own DownloadCallback, so results arrive on the download thread and
 * are forwarded through the Handler as codes 0, 1 or 2, which showUpdatePrompt turns into dialogs.
 * The single DownloadTask lives as long as the manager, so its completed length carries into a
 * retry.
 */
package com.quavedor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quavedor.fileprovider.RhFileProvider;
import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.SHLog;

import java.io.File;

public class UpdateManager implements DownloadCallback {

    /**
     * This name locates the finished APK in onDownloadResult. The task in the constructor gets its
     * own decrypted name.
     */
    private final String apkFileName = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
    private final String downloadDir;
    private String downloadUrl ="";
    private UpdateResultCallback updateCallback;
    private CustomDialog.Builder promptDialogBuilder;
    private CustomDialog promptDialog;
    private LoadingDialog.LoadingDialogBuilder progressDialogBuilder;
    private LoadingDialog progressDialog;
    private String md5="";
    private String apkPath;
    private Activity activity;
    private DownloadTask downloadTask;
    private DownloadCallback downloadCallback;
    private FileDownloader downloader;
    /**
     * With no Looper argument, the handler binds to the thread that constructs the manager, so
     * prompts requested from the download thread run there. Each message code is passed on
     * unchanged as the prompt type.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    showUpdatePrompt(activity,0);
                    break;
                case 1:
                    showUpdatePrompt(activity,1);
                    break;
                case 2:
                    showUpdatePrompt(activity,2);
                    break;
            }
        }
    };

    public UpdateManager(Activity activity, UpdateConfig config) {
        this.activity=activity;
        // The APK is stored under the app's own external files directory, which needs no storage
        // permission from API 19 on.
        this.downloadDir= activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
        this.downloadUrl = config.getUrl();
        this.md5=config.getMd5();

        this.promptDialogBuilder = new CustomDialog.Builder(activity);
        promptDialogBuilder.setLeftText(activity.getString(ResourceUtil.getStringId(activity, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        promptDialogBuilder.setMessage(activity.getString(ResourceUtil.getStringId(activity, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        promptDialogBuilder.setRightText(activity.getString(ResourceUtil.getStringId(activity, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        promptDialog = promptDialogBuilder.create();

        progressDialogBuilder = new LoadingDialog.LoadingDialogBuilder(activity);
        progressDialog = progressDialogBuilder.create();


        downloadTask = new DownloadTask(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), downloadDir, downloadUrl);
        downloader = new FileDownloader();

        // The manager registers itself, so its onProgress and onDownloadResult receive the
        // downloader's events unless setUpdateDownloadCallback replaces it.
        setUpdateDownloadCallback(this);
    }


    private void showUpdatePrompt(final Activity activity, final int type) {
        promptDialogBuilder = new CustomDialog.Builder(activity);
        promptDialogBuilder.setLeftText(activity.getString(ResourceUtil.getStringId(activity, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        promptDialogBuilder.setMessage(activity.getString(ResourceUtil.getStringId(activity, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        promptDialogBuilder.setRightText(activity.getString(ResourceUtil.getStringId(activity, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        promptDialogBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Type 2 follows a failed download: a new FileDownloader resumes the same task in
                // multi mode. Types 0 and 1 follow a failed check: progress is set to 99 and
                // message 1 arrives after 15 seconds, which shows this prompt again as type 1.
                if (type == 2) {
                    downloader = new FileDownloader();
                    downloader.download(downloadTask, true, downloadCallback);
                }else {
                    progressDialogBuilder.setProgress(99);
                    handler.sendEmptyMessageDelayed(1,15*1000);
                }
                dialog.dismiss();
            }
        });

        promptDialogBuilder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining any follow-up prompt reports false to the callback that updateGame
                // stored.
                updateCallback.callback(false);
            }
        });
        promptDialogBuilder.create().show();

    }


    private void installApk(Activity activity,String filePath) {
        Intent install = new Intent(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        Log.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Log.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) +activity.getPackageName());
            Uri uri=RhFileProvider.getUriForFile(activity,activity.getPackageName() +StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), new File(filePath));
            install.setDataAndType(uri, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        } else {
            install.setDataAndType(Uri.fromFile(new File(filePath)), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(install);
    }

    @Override
    public void onDownloadResult(boolean result) {
        // UpdateChecker examines the file at apkPath with the configured md5. A signature mismatch
        // posts 0, an app id mismatch posts 1, and only AllSAME starts the installer.
        if (result){
            UpdateChecker updateChecker=new UpdateChecker();
            apkPath=downloadDir+StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})+apkFileName;
            UpdateChecker.UpdateCheckResult checkResult=updateChecker.compare(activity,apkPath,md5);
            switch (checkResult){
                case SIGN_DIFFERENT:
                    SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    handler.sendEmptyMessage(0);
                    break;
                case APPID_DIFFERENT:
                    SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    handler.sendEmptyMessage(1);
                    break;
                case AllSAME:
                    installApk(activity,apkPath);
                    break;
            }

        }else {
            // A failed download posts 2, whose prompt offers to resume.
            SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onProgress(int progress) {
        // Called on the download thread, about every 200 ms.
        progressDialogBuilder.setProgress(progress);
    }

    public void setUpdateDownloadCallback(DownloadCallback callback) {
        this.downloadCallback = callback;
    }

    /**
     * Stores the callback for later prompts and wires the first prompt's buttons. Accepting starts
     * a single-mode download and shows the progress dialog, and declining reports false.
     */
    public void updateGame(final UpdateResultCallback callback) {
        this.updateCallback = callback;
        promptDialogBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloader.download(downloadTask, false, downloadCallback);
                progressDialog.show();
                dialog.dismiss();
            }
        });

        promptDialogBuilder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.callback(false);
            }
        });
        promptDialog.show();
    }

}
