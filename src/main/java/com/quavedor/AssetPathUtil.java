/*
 * Searches the entries listed under one asset folder for the entry whose name, joined with
 * decrypted strings, equals url, and returns a path built from that folder and entry; with no
 * match the initial gamePath value is returned.
 */
package com.quavedor;

import android.content.Context;
import android.content.res.AssetManager;

import com.quavedor.stringfrog.StringFogDecryptor;

import java.io.IOException;

public class AssetPathUtil {

    public static String getGameDwPath(Context context,String url)
    {
        String gamePath="";
        AssetManager am=context.getAssets();
        String gamePathPrefix=StringFogDecryptor.decrypt(new byte[]{},new byte[]{});
        String []list={};
        try
        {
            // If listing fails the exception is printed and list stays an empty array, so the loop
            // below is skipped.
            list=am.list(gamePathPrefix);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        for(String str:list)
        {
            String tempName=str+StringFogDecryptor.decrypt(new byte[]{},new byte[]{})+gamePathPrefix;
            // The loop does not break on a match, so if several entries match, the last one in the
            // listing wins.
            if(tempName.equals(url))
            {
                gamePath=StringFogDecryptor.decrypt(new byte[]{},new byte[]{})+gamePathPrefix+StringFogDecryptor.decrypt(new byte[]{},new byte[]{})+str;
            }
        }
        return  gamePath;
    }

}
