/*
 * Checks phone, verify-code and account login input, encodes the request parameters, builds a URL
 * through AccountServiceImpl and hands it to the base presenter's startRequest. Replies come back
 * through handleResult, which routes them by tag to the matching LoginView3 callback. Each request
 * method first checks canRequest. When input fails validation, it shows a toast and sends nothing.
 * The static SDKSettings fields supply game, channel and device values, and userLogin overwrites
 * SDKSettings.imei before encoding.
 */
package com.quavedor;

import android.content.Context;
import android.text.TextUtils;

import com.quavedor.base.BasePresenter;
import com.quavedor.login.AccountServiceImpl;
import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ParamEncoder;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.SDKSettings;
import com.quavedor.util.ToastUtil;
import com.quavedor.util.Utils;

public class LoginPresenter2 extends BasePresenter<LoginView3> {

    /**
     * Turns encoded parameters into request URLs; created once per presenter in the constructor.
     */
    private AccountServiceImpl loginApi;

    public LoginPresenter2() {
        loginApi =new AccountServiceImpl();
    }

    /**
     * Compares the tag with three decrypted strings in order, so the first match wins. Only code
     * and message reach the view; data is not passed on. tag must be non-null because equals is
     * called on it. Each branch checks getView() for null, so a reply that arrives with no view
     * attached is dropped.
     */
    @Override
    protected void handleResult(String tag, int code, String message, String data) {
        if (tag.equals(StringFogDecryptor.decrypt(new byte[]{},
                new byte[]{}))) {
            if (getView() != null) {
                getView().receiveUserLogin(code, message);
            }
        } else if (tag.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (getView() != null) {
                getView().receiveVerifyCode(code, message);
            }

        } else if (tag.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (getView() != null) {
                getView().receiveMobileLogin(code, message);
            }
        }
    }

    public void getVerifyCode(Context context, String loginTel) {
        if (canRequest(context)) { //判断网络
            // Only a null or empty number is rejected here; its format is not checked before
            // requesting a code.
            if (TextUtils.isEmpty(loginTel)) {
                // 出现错误提示
                String text = context.getString(ResourceUtil.getStringId(
                        context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
                ToastUtil.show(context, text);

            } else {
                // Only the game and channel ids go with the number, while mobile login also sends
                // imei, system and version.
                String param = ParamEncoder.getMobileVerifyCode(loginTel, new String[]{SDKSettings.gameId, SDKSettings.channelId});
                String url = loginApi.userGetMobileLoginVerifyCode(param);
                String showToast = context.getString(ResourceUtil.getStringId(
                        context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
                startRequest(url, showToast);
            }
        }

    }

    public void mobileLogin(Context context, String loginTel, String verifyCode) {
        if (canRequest(context)) { //判断网络
            // tip stays null unless a check fails. The phone-number check runs first, so its
            // message wins when both checks fail. verifyCode must be non-null because equals is
            // called on it directly, and a code of only spaces is rejected through trim.
            String tip = null;
            //验证手机号和验证码
            if (!Utils.isPhoneNumber(loginTel)) {
                tip = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else if (verifyCode.equals("") || verifyCode.trim().length() == 0) {
                tip = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            }
            if (tip != null) {
                ToastUtil.show(context, tip);
            } else {
                String mobileLoginParams = ParamEncoder.getMobileLoginParams(loginTel,
                        new String[]{SDKSettings.gameId, SDKSettings.channelId, SDKSettings.imei, SDKSettings.system, SDKSettings.version},
                        verifyCode);
                String url = loginApi.userMobileLogin(mobileLoginParams);
                String showToast = context.getString(ResourceUtil.getStringId(
                        context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
                startRequest(url, showToast);
            }

        }
    }

    public void userLogin(Context context, String username, String password) {
        if (canRequest(context)) { //判断网络
            String showToast = null;
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                showToast = context.getString(ResourceUtil.getStringId(
                        context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
            }
            if (showToast != null) {
                ToastUtil.show(context, showToast);
            } else {

                // Refreshes imei from the Android ID before the key array is built. Because the
                // field is static, this also changes the value that later mobileLogin calls send.
                SDKSettings.imei = Utils.getAndroidId(context);

                String[] userLogin1Key = new String[]{SDKSettings.gameId, SDKSettings.channelId, SDKSettings.imei, (StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})), SDKSettings.version};
                String[] userLogin1Value = new String[]{username, password};

                // The values array holds the credentials and the keys array holds the SDK fields;
                // the null first argument and the true flag go to ParamEncoder as they are.
                String userLoginParams = ParamEncoder.getRegisterAndLoginParams(null, userLogin1Value, userLogin1Key, true);

                String url = loginApi.userLogin(userLoginParams);
                String text = context.getString(ResourceUtil.getStringId(
                        context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
                startRequest(url, text);
            }
        }
    }
}
