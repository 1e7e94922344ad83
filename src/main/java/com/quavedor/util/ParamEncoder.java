package com.quavedor.util;

/**
 * Builds the query strings of the account requests. The values are sent by position: the groups are
 * joined in the order given as p1=..&p2=.., each value URL-encoded, and a signed string ends with
 * sign=MD5(the string before it + SDKSettings.appKey).
 */
public class ParamEncoder {

    public static String getRegisterAndLoginParams(String[] common, String[] userData, String[] extra, boolean sign) {
        return encode(sign, common, userData, extra);
    }

    public static String getPhoneRegisterParams(String[] userData, String[] common, String verifyCode, boolean sign) {
        return encode(sign, userData, common, new String[]{verifyCode});
    }

    public static String getMobileVerifyCode(String phone, String[] common) {
        return encode(false, common, new String[]{phone});
    }

    public static String getMobileLoginParams(String phone, String[] common, String verifyCode) {
        return encode(true, new String[]{phone, verifyCode}, common);
    }

    private static String encode(boolean sign, String[]... groups) {
        StringBuilder params = new StringBuilder();
        int position = 0;
        for (String[] group : groups) {
            if (group == null) {
                continue;
            }
            for (String value : group) {
                params.append(position == 0 ? "" : "&").append('p').append(++position).append('=')
                        .append(Utils.toURLEncoded(value));
            }
        }
        if (sign) {
            String signature = Md5Util.getMD5(params + SDKSettings.appKey);
            params.append("&sign=").append(signature);
        }
        return params.toString();
    }
}
