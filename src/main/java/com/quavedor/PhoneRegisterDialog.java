/*
 * Drives a phone-number registration dialog: the user requests an SMS code, enters it with a
 * password, and the dialog then completes registration, stores the credentials and logs in.
 * bindViews wires the widgets, a content observer that fills in the received code, and a back-key
 * handler that goes through the SDK's exit flow. onClick issues presenter requests, and the
 * LoginView callbacks react to the results in stages: code sent, registered, password set, logged
 * in. The fields phone, smsCode and password carry values between these callbacks, and a 60-second
 * countdown locks the code button after a code is sent.
 */
package com.quavedor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quavedor.base.BaseDialog;
import com.deepsea.sdk.SDKEntry;
import com.deepsea.sdk.callback.ExitCallback;
import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.SDKSettings;
import com.quavedor.util.SHLog;
import com.quavedor.util.SmsContentObserver;
import com.quavedor.util.SqlHelper;
import com.quavedor.util.ToastUtil;
import com.quavedor.util.widget.ViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the view for AccountPresenter and as the click listener for every clickable
 * widget, so all clicks reach onClick and are told apart by resource id.
 */
public class PhoneRegisterDialog extends BaseDialog<LoginView, AccountPresenter> implements LoginView, View.OnClickListener {

    /**
     * Captured from the phone field only when the register button is clicked, then reused when
     * finishing registration, so later edits to the field do not affect that step.
     */
    private String phone;
    private AgeLimitController ageLimitController;
    private EditText phoneEditText;
    private EditText codeEditText;
    private EditText passwordEditText;

    private String smsCode;
    /**
     * Holds the msg of a successful registration response, passed on unchanged to
     * userPhoneFinishRegist.
     */
    private String registerResult;
    /**
     * Read from the password field only after registration succeeds; the set-password and login
     * callbacks store this value, so they rely on that step having run first.
     */
    private String password;
    Button getCodeButton;
    private CheckBox agreementCheckBox;
    /**
     * Gates the SMS auto-fill: set true once a code is sent and cleared after the first code is
     * filled in, so later messages do not overwrite what the user typed.
     */
    private boolean waitingSmsCode = false;
    private long countdownMillis = 60000L;
    private long countdownInterval = 1000;
    /**
     * Built once at field initialisation with 60000 ms total and 1000 ms ticks; the same instance
     * is restarted for each code request.
     */
    private CountDownTimer countDownTimer = new CodeCountDownTimer(countdownMillis, countdownInterval);
    private SmsContentObserver mSmsObserver;

    /**
     * The dialog style is looked up by name at runtime through ResourceUtil instead of a compiled
     * resource id.
     */
    public PhoneRegisterDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    protected AccountPresenter createPresenter() {
        return new AccountPresenter();
    }


    @Override
    protected void bindViews(ViewHolder holder) {
        // Widgets are located by resource names resolved at runtime, so the host layout must
        // define each of these ids.
        passwordEditText = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        phoneEditText = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        codeEditText = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        getCodeButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        TextView profileTextView = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        agreementCheckBox = (CheckBox) holder.getView(
                ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        // Two further views get this dialog as their click listener without being kept in fields;
        // onClick tells them apart by id.
        holder.setOnClickListener(ResourceUtil.getId(getViewContext(),
                StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})), this);

        holder.setOnClickListener(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})), this);
        profileTextView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        // One drawable with 20-pixel corners in SDKSettings.firstColor is set on two buttons as
        // the same object.
        GradientDrawable gradientDrawable = new GradientDrawable();
        float f = 20;
        gradientDrawable.setCornerRadius(f);
        // Color.parseColor throws IllegalArgumentException if the colour string cannot be parsed,
        // which would abort the rest of bindViews.
        gradientDrawable.setColor(Color.parseColor(SDKSettings.firstColor));
        Button changeButton = (Button) holder.getView(
                ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        changeButton.setBackground(gradientDrawable);

        changeButton = (Button) holder.getView(
                ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        changeButton.setBackground(gradientDrawable);
        
        // Create GradientDrawable for getCodeButton
        GradientDrawable webGradient = new GradientDrawable();
        webGradient.setCornerRadius(f);
        // A separate drawable in secondColor keeps the code button's look apart from the two
        // buttons above.
        webGradient.setColor(Color.parseColor(SDKSettings.secondColor));
        
        // Set background to getCodeButton
        getCodeButton.setBackground(webGradient);

        // When the user agreement is hidden, its view is removed from the layout, and onClick also
        // skips the agreement check in that case.
        if (!SDKSettings.isShowUserPro) {
            holder.setGone(
                    ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        }
        // setInvisible keeps the logo's space in the layout, unlike the setGone call above.
        if (!SDKSettings.isShowLogo) {
            holder.setInvisible(
                    ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        }
        SpannableStringBuilder spanString = new SpannableStringBuilder(profileTextView.getText().toString());
        profileTextView.setText(spanString);


        // Fills in the received SMS code while waiting for one
        mSmsObserver = new SmsContentObserver(getViewContext(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SmsContentObserver.MSG_RECEIVED_CODE) {
                    if (waitingSmsCode) {

                        String c = msg.obj.toString();

                        codeEditText.setText(c);
                        waitingSmsCode = false;
                    }
                }
            }
        });

        Uri parse = Uri.parse(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));

        // Passing true makes the observer fire for changes under descendant URIs as well; dismiss
        // unregisters it.
        getViewContext().getContentResolver().registerContentObserver(parse, true, mSmsObserver);

        // Neither tapping outside nor the default back handling can close the dialog; the key
        // listener below takes over the back key.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        //监听返回按钮
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one press, which delivers both down and up events,
                // triggers exit once; returning true consumes it, while other keys return false
                // and get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    SDKEntry.getSdkInstance().exitGame((Activity) getViewContext(), new ExitCallback() {
                        @Override
                        public void onExit(boolean isShow) {
                            // When the SDK reports isShow true, the dialog is dismissed and the
                            // process ends with System.exit(0); otherwise the dialog stays open.
                            if (isShow) {
                                dismissDialogView();
                                //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
                                System.exit(0);
                            }
                        }
                    });
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
        // This shared instance is replaced by a new AgeLimitController in receiveUserLogin before
        // it is used there.
        ageLimitController = AgeLimitController.getInstance((Activity) this.getViewContext());


        TextView linkHereTextView = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        linkHereTextView.setOnClickListener(this);

        linkHereTextView = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        linkHereTextView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Switching to the login dialog cancels the countdown first so the button state is
        // restored, then opens LoginDialog before dismissing this one.
        if (id == ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            cancelCountdown();
            DialogManager.getInstance().startDialogView(getViewContext(), LoginDialog.class);
            dismissDialogView();
        } else if (id == ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // The phone number is sent as typed, with no local validation here.
            presenter.userGetRegistCode(getViewContext(), phoneEditText.getEditableText().toString());
        } else if (id == ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // The agreement box is enforced only when it is shown; if it is unchecked, a toast
            // appears and no request is sent.
            if (SDKSettings.isShowUserPro) {
                if (!agreementCheckBox.isChecked()) {
                    ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(
                            getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
                    return;
                }
            }
            // phone and smsCode are copied into fields so the later callbacks use the values from
            // this click.
            phone = phoneEditText.getEditableText().toString();
            smsCode = codeEditText.getEditableText().toString();
            presenter.userPhoneRegist(getViewContext(), phone, smsCode);
        }else if (id == ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // Here the countdown is cancelled after the new dialog opens, and this dialog is not
            // dismissed.
            DialogManager.getInstance().startDialogView(getViewContext(), LogoDialog.class);
            cancelCountdown();
        } else if (id == ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            DialogManager.getInstance().startDialogView(getViewContext(),
                    AssetTextDialog.class);
        } else if (id == ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            DialogManager.getInstance().startDialogView(getViewContext(),
                    WebPageDialog.class);
        }

    }

    @Override
    public void receiveUserGetRegistCode(int code, String msg) {
        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + msg);
        // Code 0 means the SMS was sent: auto-fill is armed, the button is locked and the 60 s
        // countdown starts; -4 shows the server message, -1 a local string, and any other code
        // changes nothing.
        if (code == 0) {
            waitingSmsCode = true;
            getCodeButton.setEnabled(false);
            getCodeButton.setText(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            countDownTimer.start();
        } else if (code == -4) {
            ToastUtil.show(getViewContext(), msg);
        } else if (code == -1) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        }
    }

    @Override
    public void receiveUserLogin(int code, String msg) {
        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + msg);
        // On success msg is parsed as JSON; uid, token and account are required, and a missing key
        // throws JSONException, which is only printed, so no login callback fires.
        if (code == 0) {
            try {
                JSONObject obj = new JSONObject(msg);
                final String uid=obj.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                // The timestamp is taken now, before the age check, and saved with the login
                // record later.
                final String saveTime = System.currentTimeMillis() + "";
                final String token = obj.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                final String account = obj.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                obj.optBoolean(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}),false);
                // uid and token are published to SDKSettings before the age-limit check completes.
                SDKSettings.uid = uid;
                SDKSettings.token = token;

                ageLimitController = new AgeLimitController((Activity)getViewContext());
                // Everything that finalises login runs inside isLoginLimit, so nothing is saved
                // and the caller is not notified until the controller invokes it.
                ageLimitController.requestShowUnderAgeView(SDKSettings.uid,account, password, new AgeLimitCallback() {
                    @Override
                    public void isLoginLimit(boolean isLimit) {
                        SDKEntry.getSdkInstance().loggedIn=true;
                        SharedPreferences.Editor edit = getViewContext().getSharedPreferences(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE).edit();
                        edit.putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), account);
                        edit.putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), password);
                            edit.putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        // commit writes synchronously, so the values are on disk before the record
                        // is saved and the callback below runs.
                        edit.commit();
                        saveLoginRecord(account, password, saveTime,StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));

                        dismissDialogView();

                        // The success payload carries only uid and token; a JSONException while
                        // building it is printed and the object is still sent as built so far.
                        JSONObject object=new JSONObject();
                        try {
                            object.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}),uid);
                            object.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}),token);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        //回调登录成功给用户
                            SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true, object.toString());
                    }
                },true);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // On failure the server msg is shown and forwarded to the caller, and loggedIn is
            // reset to false.
            ToastUtil.show(getViewContext(), msg);
            SDKEntry.getSdkInstance().getCallBack().onLoginCallback(false, msg);
            SDKEntry.getSdkInstance().loggedIn = false;
        }
    }

    /**
     * Runs two parameterised statements on a fresh SqlHelper in a fixed order: the first binds its
     * single placeholder to userId, the second binds four placeholders to userId, password,
     * savetime and uptype.
     */
    private void saveLoginRecord(String userId, String password, String savetime,String uptype) {
        SqlHelper sqlHelper = new SqlHelper(getViewContext());

        String firstSql = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});

        String secondSql = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
        sqlHelper.executeSql(firstSql, userId);
        sqlHelper.executeSql(secondSql, userId, password, savetime, uptype);
    }


    @Override
    public void receiveUserPhoneRegist(int code, String msg) {
        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + msg);
        // Success stops the countdown, reads the password field now and passes phone, password and
        // the server's msg to userPhoneFinishRegist; -7, -8 and other codes show local strings,
        // and -4 shows the server text.
        if (code == 0) {
            registerResult = msg;
            cancelCountdown();
            password = passwordEditText.getEditableText().toString();
            presenter.userPhoneFinishRegist(getViewContext(),
                    phone, password, registerResult);
        } else if (code == -7) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(
                    getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        } else if (code == -8) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(
                    getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        } else if (code == -4) {
            ToastUtil.show(getViewContext(), msg);
        } else {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(
                    getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        }
    }

    @Override
    public void receiveUserPhoneSetPwd(int code, String msg) {
        try {
            SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + msg);
            // On code 0, msg must be JSON holding the user id key; if it is absent, JSONException
            // is thrown, caught below and shown as a toast with the exception text.
            if (code == 0) {
                JSONObject jo = new JSONObject(msg);
                String userId = jo.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                SharedPreferences.Editor edit = getViewContext().getSharedPreferences(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE).edit();
                edit.putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), userId);
                edit.putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), password);
                edit.commit();
                final String saveTime = System.currentTimeMillis() + "";
                SqlHelper sqlHelper = new SqlHelper(getViewContext());
                // The statement has four placeholders, bound to userId, password and the same
                // saveTime twice, plus a literal 0.
                String query = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "0" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
                sqlHelper.executeSql(query, userId, password, saveTime, saveTime);
                // After the credentials are stored, login starts with the same user id and
                // password.
                presenter.userLogin(getViewContext(), userId, password);
            } else if (code == -4) {
                ToastUtil.show(getViewContext(), msg);
            } else if (code == -99) {
                ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(
                        getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            } else {
                ToastUtil.show(getViewContext(), msg);
            }
        } catch (JSONException e) {
            ToastUtil.show(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Unregistering here pairs with the registration in bindViews, so the observer does not
        // outlive the dialog.
        getViewContext().getContentResolver().unregisterContentObserver(mSmsObserver);
        super.dismiss();
    }

    /**
     * onFinish is called directly before cancel so the button is re-enabled and relabelled at
     * once, because cancel alone does not invoke onFinish.
     */
    private void cancelCountdown() {
        if (countDownTimer == null) {
            return;
        }
        countDownTimer.onFinish();
        countDownTimer.cancel();
    }

    /**
     * An inner class, so its callbacks can reach getCodeButton and the dialog context.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            try {
                if (getCodeButton != null) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(ResourceUtil.getStringId(
                            getViewContext(),StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                if (getCodeButton != null) {
                    // Shows whole seconds left by integer division: 59400 ms becomes 59, followed
                    // by a suffix string.
                    getCodeButton.setText((millisUntilFinished / 1000) + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }


    }

}
