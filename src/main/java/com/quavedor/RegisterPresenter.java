/*
 * Handles account registration by building signed parameter strings from SDK settings, turning
 * them into request URLs through the login API and passing them to startRequest, each gated by
 * canRequest. Results arrive in handleResult, where the tag picks which RegisterView callback
 * receives code, message and data, and they are dropped when no view is attached.
 */
package com.quavedor;

import android.content.Context;

import com.quavedor.base.BasePresenter;
import com.quavedor.login.AccountServiceImpl;
import com.quavedor.login.LoginApi;
import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.Md5Util;
import com.quavedor.util.ParamEncoder;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.SDKSettings;
import com.quavedor.util.ToastUtil;
import com.quavedor.util.Utils;

public class RegisterPresenter extends BasePresenter<RegisterView> {

    private LoginApi loginApi = new AccountServiceImpl();

    @Override
    protected void handleResult(String tag, int code, String message, String data) {
        // A tag that matches neither case is ignored.
        if(tag.equals(StringFogDecryptor.decrypt(new byte[]{},new byte[]{}))) {
            if (getView() != null) {
                getView().receiveUserRegist(code, message, data);
            }
        }else if(tag.equals(StringFogDecryptor.decrypt(new byte[]{},new byte[]{}))) {
            if (getView() != null) {
                getView().receiveUserGetRandomRegistAccount(code, message, data);
            }
        }
    }

    /**
     * 获取随机账号
     */
    public void userGetRandomRegistAccount(Context context) {
        if (canRequest(context)) {
            // Each SDK value is URL-encoded and joined in a fixed order, and the signature below
            // is computed over this exact string, so changing the order or separators changes the
            // sign.
            final String params = Utils.toURLEncoded(SDKSettings.gameId)+StringFogDecryptor.decrypt(new byte[]{},new byte[]{}) +
                    Utils.toURLEncoded(SDKSettings.channelId)+StringFogDecryptor.decrypt(new byte[]{},new byte[]{}) +
                    Utils.toURLEncoded(SDKSettings.imei)+StringFogDecryptor.decrypt(new byte[]{},new byte[]{}) +
                    Utils.toURLEncoded(SDKSettings.system)+StringFogDecryptor.decrypt(new byte[]{},new byte[]{}) +
                    Utils.toURLEncoded(SDKSettings.version);
            // The MD5 is taken over the parameters plus a fixed suffix and then appended to them,
            // so the sign itself is not part of the hashed text.
            final String sign = Md5Util.getMD5(params+StringFogDecryptor.decrypt(new byte[]{},new byte[]{}));

            final String newParams = params+StringFogDecryptor.decrypt(new byte[]{},new byte[]{})+sign;

            String url = loginApi.userGetRandomRegistAccount(newParams);

            String waitingMessage = context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{},new byte[]{})));

            startRequest(url, waitingMessage);
        }
    }

    /**
     * 用户注册
     */
    public void userRegist(Context context, String username, String password) {
        if (canRequest(context)) {
            //进行长度检验
            if(password.length() < 6 || password.length() > 15) {
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{},new byte[]{}))));
                return;
            }

            // The shared SDKSettings field is overwritten with the current Android ID before
            // encoding, so this request and any later one read the refreshed value.
            SDKSettings.imei = Utils.getAndroidId(context);

            // Username and password go in one array and the SDK values in another, and
            // ParamEncoder builds the final parameter string from both.
            final String params = ParamEncoder.getRegisterAndLoginParams(null, new String[]{username, password}, new String[]{SDKSettings.gameId, SDKSettings.channelId, SDKSettings.imei, StringFogDecryptor.decrypt(new byte[]{},new byte[]{}), SDKSettings.version}, true);

            String url = loginApi.userRegist(params);

            String waitingMessage = context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{},new byte[]{})));

            startRequest(url, waitingMessage);
        }
    }
}
