/*
 * Checks account input on the client, encodes it into one request string and passes the matching
 * login service call to startRequest, then routes each reply back to the attached view. Every
 * public method acts only when canRequest(context) is true. It then either shows a toast and
 * stops, or combines SDKSettings values with the user's values into parameter arrays for
 * ParamEncoder. Replies return through handleResult, where the tag picks the view callback. The
 * service object is created once in the constructor and serves every request.
 */
package com.quavedor;

import android.content.Context;
import android.text.TextUtils;

import com.quavedor.base.BasePresenter;
import com.quavedor.login.LoginApi;
import com.quavedor.login.AccountServiceImpl;
import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ParamEncoder;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.SDKSettings;
import com.quavedor.util.ToastUtil;
import com.quavedor.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPresenter extends BasePresenter<LoginView> {
    private LoginApi loginService;

    public AccountPresenter() {
        loginService = new AccountServiceImpl();
    }

    @Override
    protected void handleResult(String tag, int code, String message, String data) {
        // Each branch compares the reply tag with a different decrypted constant, and a tag that
        // matches none of them is dropped. The data argument is never used. A null getView() means
        // the reply finishes without any callback.
        if (tag.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))){
            if (getView() != null)
                getView().receiveUserGetRegistCode(code,message);
        } else if (tag.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))){
            if (getView() != null)
                getView().receiveUserPhoneRegist(code,message);
        } else if (tag.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))){
            if (getView() != null)
                getView().receiveUserPhoneSetPwd(code,message);
        }else if (tag.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))){
            if (getView() != null)
                getView().receiveUserLogin(code,message);
        }
    }

    public void userLogin(Context context, String username, String password) {
        if (canRequest(context)) {

            // TextUtils.isEmpty treats null and empty alike, so either missing field stops the
            // request before any parameters are built.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)){
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
                return;
            }
            String gameId = SDKSettings.gameId;
            String channelId = SDKSettings.channelId;
            String imei = SDKSettings.imei;
            String platform = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            String gameVersion = SDKSettings.version;
            // User-typed values go in one group and SDK-wide settings in another. The encoder gets
            // no first group here and true as its flag, while the other requests pass false.
            String[] params = {username, password};
            String[] params_not = {gameId, channelId, imei, platform, gameVersion};
            String data = ParamEncoder.getRegisterAndLoginParams(null, params, params_not, true);
            startRequest(loginService.userLogin(data), context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        }
    }

    public void userGetRegistCode(final Context context, String phone) {
        if (canRequest(context)) {
            // Only a number accepted by Utils.isPhoneNumber reaches the encoder. Any other value
            // shows a toast and nothing is sent.
            if(!Utils.isPhoneNumber(phone)){
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
                return;
            }
            String gameId = SDKSettings.gameId;
            String channelId = SDKSettings.channelId;
            String platform = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            String[] params = {gameId, channelId};
            String[] params_not = {phone};
            String[] params_no = {platform};
            // All three groups are filled here: game and channel ids first, the phone alone second
            // and the platform third.
            String data = ParamEncoder.getRegisterAndLoginParams(params,params_not,params_no,false);
            startRequest(loginService.userGetRegistCode(data), context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        }
    }


    public void userPhoneFinishRegist(final Context context, String username, String password, String verifyCode) {
        if (canRequest(context)) {
            String code = null;
            String purl;
            // The checks run in a fixed order: phone, then password, then code. The first failure
            // picks the resource name in purl, so a single toast at the end reports only that
            // problem.
            if(!Utils.isPhoneNumber(username)){
                purl = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            }else if(password==null||password.equals("")||password.length()<6||password.length()>15||!Utils.isLetterOrDigit(password)){
                purl = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            }else{
                if (!TextUtils.isEmpty(verifyCode)) {
                    try {
                        JSONObject abr_sdk_str = new JSONObject(verifyCode);
                        // verifyCode is read as JSON that holds the code under a decrypted key. If
                        // parsing or the lookup throws, the exception is only printed, code stays
                        // null, and the request is still sent.
                        code = abr_sdk_str.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String gameId = SDKSettings.gameId;
                    String channelId = SDKSettings.channelId;
                    String imei = SDKSettings.imei;
                    String platform = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
                    String gameVersion = SDKSettings.version;

                    String[] params = {username, password};
                    String[] params_not = {gameId, channelId, imei, platform, gameVersion};
                    String data = ParamEncoder.getPhoneRegisterParams(params, params_not, code, false);
                    startRequest(loginService.userPhoneSetPwd(data), context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
                    // Returning here skips the toast, which is reached only from a failed check.
                    return;
                }
                purl = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            }
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, purl)));
        }
    }

    public void userPhoneRegist(final Context context, String username, String verifyCode) {
        if (canRequest(context)) {
            String purl;
            if(!Utils.isPhoneNumber(username)){
                purl = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            }else if(verifyCode.equals("")||verifyCode.trim().length()==0){
                purl = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            }else{
                String platform = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
                String[] params = {username};
                String[] params_not = {platform, verifyCode};
                startRequest(loginService.userPhoneRegist(ParamEncoder.getRegisterAndLoginParams(null, params, params_not, false)), context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
                return;
            }
            // Unlike userPhoneFinishRegist, purl goes to the toast as it is and is not resolved
            // through ResourceUtil.
            ToastUtil.show(context, purl);
        }
    }



}
