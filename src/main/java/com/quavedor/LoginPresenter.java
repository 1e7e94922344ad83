/*
 * Runs account requests for a LoginView2: login, registration, random account fetch, phone code
 * request and phone registration. Each request method does nothing unless canRequest(context) is
 * true. It checks the user's input, builds an encoded parameter string from that input plus shared
 * SDKSettings values, and hands the LoginApi call and a progress text to startRequest. When input
 * fails, it shows a toast instead and sends nothing. Replies come back through handleResult, which
 * matches the tag against fixed strings and forwards the code and message to the matching view
 * callback, but only while a view is attached.
 */
package com.quavedor;

import android.content.Context;
import android.text.TextUtils;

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

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<LoginView2> {
    /**
     * Created once in the constructor and used by every request method.
     */
    private LoginApi loginApi;

    public LoginPresenter() {
        loginApi = new AccountServiceImpl();

    }

    /**
     * A tag that matches none of the fixed strings is ignored, and every callback is skipped when
     * getView() returns null.
     */
    @Override
    protected void handleResult(String tag, int code, String message, String data) {

        if (tag.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {

            if (getView() != null) {
                getView().receiveUserGetRegistCode(code, message);
            }
        } else if (tag.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {

            if (getView() != null) {
                getView().receiveUserPhoneRegist(code, message);
            }
        } else if (tag.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {

            if (getView() != null) {
                getView().receiveUserPhoneSetPwd(code, message);
            }
        } else if (tag.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (getView() != null) {
                getView().receiveUserLogin(code, message);
            }
        }
        // This is a separate if rather than another else-if, so this tag is still compared after
        // an earlier branch has run; it is the only branch that passes data on to the view.
        if (tag.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (getView() != null) {
                getView().receiveUserRegist(code, message, data);
            }
        }

    }


    /**
     * Both fields must be non-empty; the account and password go in the second array and the five
     * SDKSettings-based values in the third, with the flag true.
     */
    public void userLogin(Context context, String accountName, String password) {
        if (canRequest(context)){
            if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(password)) {
                String gameId = SDKSettings.gameId;
                String channelId = SDKSettings.channelId;
                String imei = SDKSettings.imei;
                String fixedParam = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
                String version2 = SDKSettings.version;
                // The array layout and flag here match userRegist exactly, so login and
                // registration send their fields in the same order.
                String params = ParamEncoder.getRegisterAndLoginParams(null, new String[] { accountName, password }, new String[] { gameId, channelId, imei, fixedParam, version2 }, true);

                startRequest(loginApi.userLogin(params),context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            } else {
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            }
        }

    }

    public void userGetRandomRegistAccount(Context context) {
        if (canRequest(context)){
            // Each value is URL-encoded before joining, so the signature below is computed over
            // the encoded forms, in the fixed order game, channel, device id, system info,
            // version.
            String gameId = Utils.toURLEncoded(SDKSettings.gameId);
            String channelId = Utils.toURLEncoded(SDKSettings.channelId);
            String imei = Utils.toURLEncoded(SDKSettings.imei);
            String info = Utils.toURLEncoded(SDKSettings.system);
            String version = Utils.toURLEncoded(SDKSettings.version);

            String paramString = gameId
                    + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})
                    + channelId
                    + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})
                    + imei
                    + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})
                    + info
                    + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})
                    + version;

            // Signature over the joined parameters
            String sign = Md5Util.getMD5(paramString + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));

            // The sign is computed first and appended last, so it covers the joined values but not
            // itself. The suffix hashed above is not part of the string that is sent.
            paramString = paramString + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + sign;

            startRequest(loginApi.userGetRandomRegistAccount(paramString),context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        }

    }

    /**
     * A number that fails Utils.isPhoneNumber gets a toast; otherwise game and channel go in the
     * first array, the phone in the second and a fixed value in the third, with the flag false.
     */
    public void userGetRegistCode(Context context, String phoneNumber) {

        if (canRequest(context)){
            if (!Utils.isPhoneNumber(phoneNumber)) {
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            } else{
                String gameId = SDKSettings.gameId;
                String channelId = SDKSettings.channelId;
                String fixedParam = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
                String params = ParamEncoder.getRegisterAndLoginParams(new String[] { gameId, channelId }, new String[] { phoneNumber }, new String[] { fixedParam }, false);

                startRequest(loginApi.userGetRegistCode(params),context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            }
        }

    }

    /**
     * Checks run in order, and the first failure picks a string resource name. The phone is
     * checked first, then the password, which must be 6 to 15 letters or digits, then msgData,
     * which must be non-empty. For example, the password "abc" fails the second check.
     */
    public void userPhoneFinishRegist(Context context, String phoneNumber, String password, String msgData) {
        if (canRequest(context)){
            String errorMSGCode = null;
            String verifyCode = null;
            if (!Utils.isPhoneNumber(phoneNumber)) {
                errorMSGCode = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else if (password == null || password.equals("") || password.length() < 6 || password.length() > 15 || !Utils.isLetterOrDigit(password)) {
                errorMSGCode = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else if (!TextUtils.isEmpty(msgData)) {
                try {
                    JSONObject jsonObject = new JSONObject(msgData);
                    // If msgData is not valid JSON or lacks the key, the exception is printed and
                    // verifyCode stays null, and the request below is still sent with it.
                    verifyCode = jsonObject.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String gameId = SDKSettings.gameId;
                String channelId = SDKSettings.channelId;
                String imei = SDKSettings.imei;
                String fixedParam = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
                String version = SDKSettings.version;
                String params = ParamEncoder.getPhoneRegisterParams(new String[] { phoneNumber,
                        password }, new String[] { gameId, channelId, imei,
                        fixedParam, version }, verifyCode, false);
                // The request goes out through userPhoneSetPwd, with the phone and password in the
                // first array and the five shared values in the second.
                startRequest(loginApi.userPhoneSetPwd(params),context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            } else {
                errorMSGCode = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            }
            // errorMSGCode holds a resource name, so it is turned into a string id and then into
            // text before the toast.
            if (errorMSGCode != null) {
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, errorMSGCode)));
            }
        }

    }

    /**
     * Unlike userPhoneFinishRegist, the chosen error string is shown as-is in the toast, not
     * looked up as a resource; the password only has to be non-blank here.
     */
    public void userPhoneRegist(Context context, String phoneNumber, String password) {
        if (canRequest(context)){
            String errorMessage = null;
            if (!Utils.isPhoneNumber(phoneNumber)) {
                errorMessage = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else if (password.equals("") || password.trim().length() == 0) {
                errorMessage = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else {
                String fixedParam = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
                // The password is placed in the third array after the fixed value, not beside the
                // phone number as in the other phone request.
                String params = ParamEncoder.getRegisterAndLoginParams(null, new String[] { phoneNumber },new String[] { fixedParam, password }, false);
                startRequest(loginApi.userPhoneRegist(params),context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            }
            if (errorMessage != null) {
                ToastUtil.show(context, errorMessage);
            }
        }

    }

    /**
     * The password length must be between 6 and 15 inclusive: 5 characters gives a toast, while 6
     * or 15 proceed.
     */
    public void userRegist(Context context, String username, String password) {
        if (canRequest(context)){
            if (password.length() >= 6 && password.length() <= 15) {
                // This overwrites the shared SDKSettings.imei with the Android ID before reading
                // it, so this request and any later one that reads SDKSettings.imei, such as
                // userLogin, send that value.
                SDKSettings.imei = Utils.getAndroidId(context);
                String accountName = username;
                String passWord = password;
                String gameId = SDKSettings.gameId;
                String channelId = SDKSettings.channelId;
                String imei = SDKSettings.imei;
                String fixedParam = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
                String version2 = SDKSettings.version;
                String params = ParamEncoder.getRegisterAndLoginParams(null, new String[] { accountName, passWord }, new String[] { gameId, channelId, imei, fixedParam, version2 }, true);
                startRequest(loginApi.userRegist(params),context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));

            } else {
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            }
        }
    }
}
