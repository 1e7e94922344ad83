/*
 * Static helpers that read package names and turn an installed app's signing certificate into a
 * hex fingerprint. getSign fetches the package with GET_SIGNATURES and passes the bytes of its
 * first signature to getMessageDigest. getMessageDigest hashes them with the MessageDigest
 * algorithm named by a string decrypted at runtime and writes two lowercase hex characters per
 * byte.
 */
package com.quavedor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.SHLog;

import java.security.MessageDigest;

public class PackageInfoUtil {

    public static String getApkApplicationId(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        // Returns null when the archive at apkPath cannot be parsed.
        return info == null ? null : info.applicationInfo.packageName;
    }

    public static String getApplicationId(Context context) {
        return context.getApplicationInfo().packageName;
    }

    // Returns the digest of the buffer as lowercase hex, or null on failure.
    public static final String getMessageDigest(byte[] buffer) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mdTemp = MessageDigest.getInstance(StringFogDecryptor.decrypt(new byte[]{-42, -71, -82}, new byte[]{}));
            mdTemp.update(buffer);
            byte[] md = mdTemp.digest();
            int j = md.length;
            // Each digest byte becomes two characters, so the result is twice the digest length.
            char str[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // The byte is sign-extended to int, then the shift and mask keep bits 4 to 7. For
                // example, byte 0xAB (-85) gives index 10 ('a') here and 11 ('b') on the next
                // line, so it becomes "ab".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for an empty name or a package that is not installed.
     */
    public static String getSign(Context context, String packageName) {
        if(packageName == null || packageName.length() == 0){
            SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            if(packageInfo == null){
                SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + packageName);
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            return null;
        }
        Signature[] signature = packageInfo.signatures;
        if (signature == null || signature.length == 0) {
            SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            // With no signatures, this returns the package name itself rather than a digest.
            return packageName;
        }
        // Only the first signature is hashed; any further signatures are ignored.
        return getMessageDigest(signature[0].toByteArray());
    }
}
