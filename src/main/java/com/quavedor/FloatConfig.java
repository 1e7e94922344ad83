/*
 * Process-wide static holder for floating-window state: a FloatController, a show/hide flag, an
 * on/off integer and a list of link strings, each set and read through plain static accessors with
 * no locking. getJsonData separately parses a response string into a map of three string values.
 */
package com.quavedor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.quavedor.floatingView.FloatController;
import com.quavedor.stringfrog.StringFogDecryptor;

public class FloatConfig {


    //浮窗控制器  ‘通用’
    private static FloatController controller;
    //浮窗控制器  ‘显示/隐藏’ 势
    private static boolean isOpenFloat;

    //悬浮按钮是否开启
    private static int isOnFloat;

    //悬浮窗服务跳转链接地址
    private static List<String> urlList;



    public static boolean getIsOpenFloat(){
        return isOpenFloat;
    }

    public static void setIsOpenFloat(boolean bool){
        isOpenFloat = bool;
    }

    public static int getIsOnFloat(){
        return isOnFloat;
    }

    public static void setIsOnFloat(int isOnFloat){
        FloatConfig.isOnFloat = isOnFloat;
    }

    public static List<String> getURLLIST(){
        return urlList;
    }
    public static void setURLLIST(List<String> strLinks){
        urlList = strLinks;
    }



    public static FloatController getCONTROLLER(){
        return controller;
    }
    public static void setCONTROLLER(FloatController con){
        controller = con;
    }



    /**
     * optString returns an empty string for a missing key, so a parsed object always yields all
     * three entries. If the response is not valid JSON, the constructor throws before any put, and
     * the caught JSONException leaves an empty map.
     */
    public static Map<String,String> getJsonData(String response){
        Map<String,String> mapProductIDs = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            mapProductIDs.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), jsonObject.optString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
            mapProductIDs.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), jsonObject.optString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
            mapProductIDs.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), jsonObject.optString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mapProductIDs;

    }

}
