/*
 * Holds static state for the whole process: a URL list, a boolean and an integer flag for the
 * float feature, and a RedPacketController reference, each reached through a static getter and
 * setter. getJsonData copies three fields from a JSON string into a map. Until set, the fields
 * hold null, false and 0.
 */
package com.quavedor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.quavedor.redPacket.RedPacketController;
import com.quavedor.stringfrog.StringFogDecryptor;

public class SdkState
{
    /**
     * Starts at 0 and changes only through setIsOnFloat.
     */
    public static int getIsOnFloat() {
        return isOnFloat;
    }

    private static List<String> urlList;
    private static boolean isOpenFloat;
    private static int isOnFloat = 0;
    private static RedPacketController controller;

    public static List<String> getURLLIST() {
        return urlList;
    }
    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getURLLIST.
     */
    public static void setURLLIST(List<String> list) {
        urlList = list;
    }
    public static boolean getIsOpenFloat() {
        return isOpenFloat;
    }
    public static void setIsOpenFloat(boolean inClickFLoatButton) {
        isOpenFloat = inClickFLoatButton;
    }

    public static void setIsOnFloat(int isOnFloat) {
        SdkState.isOnFloat = isOnFloat;
    }

    public static RedPacketController getCONTROLLER() {
        return controller;
    }

    public static void setCONTROLLER(RedPacketController CONTROLLER) {
        controller = CONTROLLER;
    }
    /**
     * optString returns an empty string for a missing key, so absent fields become empty values
     * rather than errors. If data cannot be parsed, the constructor throws before any put, the
     * exception is printed and an empty map is returned.
     */
    public static Map<String,String> getJsonData(String data)
    {
        Map<String,String> map=new HashMap<>();
        try {
            JSONObject jsonObject=new JSONObject(data);
            map.put(StringFogDecryptor.decrypt(new byte[]{},new byte[]{}), jsonObject.optString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
            map.put(StringFogDecryptor.decrypt(new byte[]{},new byte[]{}),jsonObject.optString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
            map.put(StringFogDecryptor.decrypt(new byte[]{},new byte[]{}),jsonObject.optString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  map;
    }
}
