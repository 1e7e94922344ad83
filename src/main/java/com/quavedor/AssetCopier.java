/*
 * Copies one bundled asset to a path on the file system. copyAssetDirToFiles opens the asset
 * through the context's AssetManager and hands the stream to writeStreamToFile. That method first
 * creates any missing parent directories through ensureParentDirs, then creates the target file
 * and streams the bytes into it with HotFixDownloader.copy.
 */
package com.quavedor;

import android.content.Context;
import android.content.res.AssetManager;

import com.quavedor.stringfrog.StringFogDecryptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier
{
    /**
     * 写入输入流到目标文件中。
     */
    private static void writeStreamToFile(InputStream in, String path) throws IOException {
        // Parent directories have to exist before the file can be created or opened for writing.
        ensureParentDirs(path);
        File f = new File(path);
        // createNewFile does nothing when the file already exists; the FileOutputStream opened
        // next truncates and overwrites it.
        f.createNewFile();
        FileOutputStream out = new FileOutputStream(f);
        HotFixDownloader.copy(in, out);
        // The input stream is closed here, so the caller hands over ownership of it.
        in.close();
        out.close();
    }

    /**
     * 确认父目录已经存在，不存在则创建。
     */
    private static void ensureParentDirs(String path) {
        String[] dirs = path.split(StringFogDecryptor.decrypt(new byte[]{-41}, new byte[]{-8, 17}));
        String parentPath = "";
        // The loop stops one short of the last segment, the file name, so only directory segments
        // are joined back into the parent path.
        for (int i = 0; i < dirs.length - 1; i++) {
            parentPath += dirs[i] + StringFogDecryptor.decrypt(new byte[]{-120}, new byte[]{-89, 92});
        }
        File parentDir = new File(parentPath);
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
    }
    public static boolean copyAssetDirToFiles(Context context, String srcFileName, String destFilePath)
    {
        // false is returned only when opening or writing the asset throws IOException, and the
        // exception is printed rather than rethrown.
        boolean flag = true;
        AssetManager assetManager = context.getAssets();
        try
        {
            writeStreamToFile(assetManager.open(srcFileName), destFilePath);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            flag=false;
        }
        return flag;
    }
}
