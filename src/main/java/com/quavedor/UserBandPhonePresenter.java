/*
 * Presenter for binding a phone number to an account in two steps: userBandPhoneGetCode requests a
 * verification code, then userBandPhone submits it. Each method first checks canRequest, validates
 * its inputs in a fixed order and toasts the first failure's string resource. If all checks pass,
 * it encodes the fields with ParamEncoder and starts the request through AccountServiceImpl with a
 * loading message. handleResult receives the responses and forwards code and message to the bound
 * view by request tag.
 */
package com.quavedor;

import android.content.Context;
import android.text.TextUtils;

import com.quavedor.base.BasePresenter;
import com.quavedor.login.AccountServiceImpl;
import com.quavedor.login.LoginApi;
import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ParamEncoder;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.SDKSettings;
import com.quavedor.util.ToastUtil;

/**
 * 用户绑定手机 的 P
 *
 */
public class UserBandPhonePresenter extends BasePresenter<BindPhoneView> {
    //绑定手机等接口
    private LoginApi userService = new AccountServiceImpl();

    @Override
    protected void handleResult(String tag, int code, String message, String data) {
        // Each tag maps to one view callback; results with other tags are ignored, and nothing is
        // delivered once getView() returns null.
        if (tag.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (getView() != null) {
                getView().receiveUserBandPhoneGetCode(code, message);
            }
        } else if (tag.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (getView() != null) {
                getView().receiveUserBandPhone(code, message);
            }
        }
    }

    /**
     * 用户绑定手机，提交验证码完成绑定
     *
     * @param userId   UID
     * @param password 用户密码
     * @param mobile   手机号
     * @param code     验证码
     */
    public void userBandPhone(Context context, String userId, String password, String mobile, String code) {
        if (!canRequest(context)) return;

        // Every failing branch below reassigns this id, and the valid branch returns early, so the
        // initial 0 is never passed to getString.
        int toastMessageId = 0;
        String msg = "";
        if (TextUtils.isEmpty(userId)) {
            msg = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            toastMessageId = ResourceUtil.getStringId(context, msg);
        } else if (TextUtils.isEmpty(password)) {
            msg = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            toastMessageId = ResourceUtil.getStringId(context, msg);
        } else if (TextUtils.isEmpty(mobile)) {
            msg = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            toastMessageId = ResourceUtil.getStringId(context, msg);
        } else if (mobile.length() != 11) {
            msg = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            toastMessageId = ResourceUtil.getStringId(context, msg);
        } else if (TextUtils.isEmpty(code)) {
            msg = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            toastMessageId = ResourceUtil.getStringId(context, msg);
        } else {
            // The password must be non-empty to reach here, but it is not among the encoded
            // fields.
            String[] req2 = new String[]{userId, mobile, code};
            String param = ParamEncoder.getRegisterAndLoginParams(null, req2, null, true);
            //userId, mobile, code
            msg = context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
            // Returns early so the toast below runs only after a failed check.
            startRequest(userService.userBandPhone(param), msg);
            return;
        }

        String messages = context.getString(toastMessageId);
        ToastUtil.show(context, messages);
    }

    /**
     * 用户绑定手机，获取验证码 并 发送验证码
     *
     * @param uid      UID
     * @param password 用户密码
     * @param mobile   手机号
     */
    public void userBandPhoneGetCode(Context context, String uid, String password, String mobile) {
        if (!canRequest(context)) return;

        int toastMessageId = 0;
        String msg = "";
        if (TextUtils.isEmpty(uid)) {
            msg = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            toastMessageId = ResourceUtil.getStringId(context, msg);
        } else if (TextUtils.isEmpty(password)) {
            msg = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            toastMessageId = ResourceUtil.getStringId(context, msg);
        } else if (password.length() < 6 || password.length() > 15) {
            msg = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            toastMessageId = ResourceUtil.getStringId(context, msg);
        } else if (TextUtils.isEmpty(mobile)) {
            msg = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            toastMessageId = ResourceUtil.getStringId(context, msg);
        } else if (mobile.length() != 11) {
            msg = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
            toastMessageId = ResourceUtil.getStringId(context, msg);
        } else {
            // The game and channel ids from SDKSettings form the first group, and the user fields
            // form the second.
            String[] req1 = new String[]{SDKSettings.gameId, SDKSettings.channelId};
            String[] req2 = new String[]{uid, password, mobile};
            String params = ParamEncoder.getRegisterAndLoginParams(req1, req2, null, true);
            //game_id, channel_id, userId, password, mobile
            msg = context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
            startRequest(userService.userBandPhoneGetCode(params), msg);
            return;
        }

        // Shown only when a check failed, using the string resource that check picked.
        String messages = context.getString(toastMessageId);
        ToastUtil.show(context, messages);
    }
}
