package com.quavedor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;

/** Checks a downloaded apk against the running game before it is installed. */
public class UpdateChecker {

    public enum UpdateCheckResult {
        SIGN_DIFFERENT, APPID_DIFFERENT, AllSAME
    }

    /** An apk whose MD5 is not md5 counts as signed differently: it is not the file that was published. */
    public UpdateCheckResult compare(Context context, String apkPath, String md5) {
        String apkMd5;
        try {
            apkMd5 = HotFixDownloader.getFileMD5(new File(apkPath));
        } catch (IOException e) {
            return UpdateCheckResult.SIGN_DIFFERENT;
        }
        if (!apkMd5.equalsIgnoreCase(md5)) {
            return UpdateCheckResult.SIGN_DIFFERENT;
        }
        String appId = PackageInfoUtil.getApplicationId(context);
        if (!appId.equals(PackageInfoUtil.getApkApplicationId(context, apkPath))) {
            return UpdateCheckResult.APPID_DIFFERENT;
        }
        PackageInfo apk = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        String apkSign = apk == null || apk.signatures == null || apk.signatures.length == 0
                ? null : PackageInfoUtil.getMessageDigest(apk.signatures[0].toByteArray());
        String appSign = PackageInfoUtil.getSign(context, appId);
        return appSign != null && appSign.equals(apkSign) ? UpdateCheckResult.AllSAME : UpdateCheckResult.SIGN_DIFFERENT;
    }
}
