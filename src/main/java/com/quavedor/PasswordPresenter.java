/*
 * Presenter for password recovery and password change: each request method runs canRequest, checks
 * its inputs in a fixed order, and on the first failed check toasts a message found by resource
 * name. When all checks pass, the inputs are encoded with ParamEncoder, the URL comes from the
 * LoginApi implementation and startRequest sends it. handleResult sends the reply to the matching
 * view callback by tag.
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

public class PasswordPresenter extends BasePresenter<PasswordView> {

	private LoginApi accountService = new AccountServiceImpl();

	@Override
	protected void handleResult(String tag, int code, String message, String data) {
		// The tag tells which request this reply belongs to, and the view is checked for null
		// since it may be detached when the reply arrives.
		if(tag.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if(getView() != null){
                getView().receiveUserFindPwd(code,message);
            }
		}else if(tag.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))){
            if(getView() != null){
                getView().receiveUserModifyPwd(code,message);
            }
		}
	}

	public void userFindPwd(Context context, String account, String verifyCode) {
		if (canRequest(context)) {
			String fallback = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), msg;
			// Checks run in order and the first failure sets msg, so an empty account is reported
			// even if the code is empty too.
			if ((account == null) || (account.equals(""))) {
				msg = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
			} else if ((verifyCode == null) || verifyCode.equals("")) {
				msg = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
			} else {
				String mod;
				// mod takes one of two values depending on whether verifyCode contains a given
				// substring, and is sent as the only extra parameter.
				if (verifyCode.contains(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
					mod = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
				} else {
					mod = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
				}

				// Recovery sends game and channel ids, the account and code, and mod, with the
				// last flag false.
				String[] build = new String[]{SDKSettings.gameId, SDKSettings.channelId};
				String[] userdata = new String[]{account, verifyCode};
				String[] paramdata = new String[]{mod};
				String mPostString = ParamEncoder.getRegisterAndLoginParams(build, userdata, paramdata,false);
				String url = accountService.userFindPwd(mPostString);
				startRequest(url, context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
				// Returning here skips the toast below, which is reached only when a check failed.
				return;
			}
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, msg)));
		}
	}

	/**
	 * 修改密码
	 */
	public void userModifyPwd(Context context, String account, String oldPwd, String newPwd, String confirmPwd) {
		if (canRequest(context)) {
			String msg;
			// TextUtils.isEmpty treats null and "" alike, so both fail the same check.
			if (TextUtils.isEmpty(account)) {
				msg = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
			} else if (TextUtils.isEmpty(oldPwd)) {
				msg = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
			} else if (TextUtils.isEmpty(newPwd)) {
				msg = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
			} else if(newPwd.length() < 6 || newPwd.length() > 15){
				msg = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
			} else if (TextUtils.isEmpty(confirmPwd)) {
				msg = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
			} else if (confirmPwd.equals(newPwd)) {
				String[] str = new String[]{account, oldPwd, newPwd};
				// Password change sends only account, old and new password, with null build and
				// extra arrays and the last flag true.
				String mPostString = ParamEncoder.getRegisterAndLoginParams(null, str, null,true);

				String url = accountService.userModifyPwd(mPostString);
				startRequest(url, context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
				return;
			} else {
				msg = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
			}
			ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, msg)));
		}
	}
}
