/*
 * Runs a one-step registration dialog. On open it asks RegisterPresenter for a random registration
 * value, and if the reply parses as JSON it pre-fills the password field with
 * Utils.getRandomInt(7). Other taps open the login, phone-registration, logo, agreement-text or
 * web-page dialogs through DialogManager, or toggle password visibility. Tapping register sends an
 * empty account and the typed password to the presenter. The presenter answers in
 * receiveUserRegist: code 0 stores uid and token, runs the age-limit check, then saves the
 * credentials and reports login to the SDK callback; code -12 saves uid and token from obj; other
 * codes show a toast.
 */
package com.quavedor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavedor.NXBAdvertise.AdvertiseManager;
import com.quavedor.base.BaseDialog;
import com.deepsea.sdk.SDKEntry;
import com.deepsea.sdk.callback.ExitCallback;
import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.SDKSettings;
import com.quavedor.util.SHLog;
import com.quavedor.util.SqlHelper;
import com.quavedor.util.ToastUtil;
import com.quavedor.util.Utils;
import com.quavedor.util.widget.ViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the MVP view handed to RegisterPresenter and the single click listener for every
 * tappable view, so onClick routes purely by view id.
 */
public class RegisterDialog extends BaseDialog<RegisterView, RegisterPresenter> implements RegisterView, View.OnClickListener {

    /**
     * Obtained at the end of bindViews and used in receiveUserRegist, so views must be bound
     * before a successful registration reply arrives.
     */
    private AgeLimitController ageLimitController;
    private EditText passwordInput;
    private Button btnLogin;
    private ImageView ivPasswordToggle;
    private Button btnRegister;
    private Button btnCancel;
    private CheckBox cbAgree;
    private TextView tvAgreement;

    /**
     * Captured only when register is tapped, so later edits to the field don't reach the values
     * written to preferences and the record table.
     */
    private String password;
    /**
     * Starts true, so the first tap on the toggle switches the field to masked text.
     */
    private boolean passwordShown = true;

    /**
     * The dialog style is looked up by resource name through ResourceUtil, so a style with that
     * name must exist in the host app's resources.
     */
    public RegisterDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
    }


    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected void bindViews(ViewHolder holder) {


        // Every view here is found by resource name at runtime rather than through R ids, so the
        // layout must define ids with these exact names.
        btnLogin = (Button) holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        btnRegister = (Button) holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        btnCancel = (Button) holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        passwordInput = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        ivPasswordToggle = (ImageView) holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));

        // The same GradientDrawable instance backs both buttons. SDKSettings.secondColor must be a
        // string Color.parseColor accepts, such as "#RRGGBB", or it throws
        // IllegalArgumentException.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(20);
        gd.setColor(Color.parseColor(SDKSettings.secondColor)); //底色
        btnLogin.setBackground(gd);
        btnRegister.setBackground(gd);

        GradientDrawable gd1 = new GradientDrawable();
        gd1.setCornerRadius(20);
        gd1.setColor(Color.parseColor(SDKSettings.firstColor)); //底色
        btnCancel.setBackground(gd1);

        // This matches the check in onClick: when isShowUserPro is false the agreement row is
        // hidden and registration no longer needs the checkbox.
        if (!SDKSettings.isShowUserPro) {
            holder.setGone(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        }

        if (!SDKSettings.isShowLogo) {
            holder.setInvisible(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        }

        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        ivPasswordToggle.setOnClickListener(this);

        tvAgreement = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        tvAgreement.setOnClickListener(this);
        cbAgree = (CheckBox) holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        SpannableStringBuilder spannable = new SpannableStringBuilder(tvAgreement.getText().toString());

        tvAgreement.setText(spannable);
        // Fires the random-value request only after passwordInput is bound, because
        // receiveUserGetRandomRegistAccount writes into that field.
        presenter.userGetRandomRegistAccount(getViewContext());
        TextView tvPassword = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        tvPassword.setOnClickListener(this);

        TextView tvPhone = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        tvPhone.setOnClickListener(this);
        // With cancel disabled, neither back nor an outside touch closes the dialog; back is
        // handled only by the key listener below.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only key-up starts the exit flow, so one press gives one prompt. Key-down
                // returns false, which does nothing here because the dialog is not cancelable.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    SDKEntry.getSdkInstance().exitGame((Activity) getViewContext(), new ExitCallback() {
                        @Override
                        public void onExit(boolean isExit) {
                            // On confirmation the dialog is dismissed and the whole process ends
                            // with System.exit(0); a refusal leaves the dialog open.
                            if (isExit) {
                                RegisterDialog.this.dismissDialogView();
                                System.exit(0);
                            }

                        }
                    });
                    return true;
                }


                return false;
            }
        });

        // The context is cast to Activity here, in the back handler and for AdvertiseManager, so
        // the dialog must be built with an Activity context or a ClassCastException follows.
        ageLimitController = AgeLimitController.getInstance((Activity) getViewContext());

    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onClick(View view) {
        // Each branch resolves its id by name on every click and compares it with the tapped view;
        // the first matching branch wins.
        int id = view.getId();
        if (id == ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // The next dialog is started before this one is dismissed, so DialogManager always has
            // a dialog showing during the switch.
            DialogManager.getInstance().startDialogView(getViewContext(), LoginDialog.class);
            dismissDialogView();
        } else if (id == ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            DialogManager.getInstance().startDialogView(getViewContext(), PhoneRegisterDialog.class);
            dismissDialogView();
        } else if (id == ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // Registration goes ahead when the agreement row is hidden or the box is checked;
            // otherwise only a toast is shown.
            if (!SDKSettings.isShowUserPro || cbAgree.isChecked()) {
                password = passwordInput.getEditableText().toString();
                // The account argument is always empty; the account used afterwards comes from the
                // success response instead.
                presenter.userRegist(getViewContext(), "", password);
            } else {
                ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            }
        } else if (id == ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            DialogManager.getInstance().startDialogView(getViewContext(), LogoDialog.class);
        } else if (id == ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // The flag and the icon change together, so the icon always matches the current
            // transformation of the field.
            if (!passwordShown) {
                passwordShown = true;
                // 切换为明文展示
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivPasswordToggle.setImageResource(ResourceUtil.getDrawableId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));

            } else {
                passwordShown = false;
                // 恢复为密文
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivPasswordToggle.setImageResource(ResourceUtil.getDrawableId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));

            }
        } else if (id == ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            DialogManager.getInstance().startDialogView(getViewContext(), AssetTextDialog.class);
        } else if (id == ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            DialogManager.getInstance().startDialogView(getViewContext(), WebPageDialog.class);
        }
    }

    @Override
    public void receiveUserGetRandomRegistAccount(int code, String msg, String obj) {
        try {
            // only fill in a random account when the response is valid JSON
            new JSONObject(msg);
            passwordInput.setText(Utils.getRandomInt(7));

        } catch (JSONException e) {
            // A parse failure is only logged, and the field keeps whatever text it already had.
            SHLog.e(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + e.toString());
        }


    }

    @Override
    public void receiveUserRegist(int code, String message, String obj) {

        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + message);
        Log.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));

        // Code 0 is the only success path; every other code falls to the default branch.
        switch (code) {
            case 0:
                try {
                    // getString throws JSONException when uid, token or account is missing, which
                    // skips the whole success path and leaves the dialog open.
                    JSONObject jsonObject = new JSONObject(message);
                    String uid = jsonObject.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    // Milliseconds since the epoch as a decimal string, taken when the reply is
                    // handled, not when register was tapped.
                    String timeStamp = System.currentTimeMillis() + "";
                    String token = jsonObject.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    String account = jsonObject.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    jsonObject.optBoolean(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), false);
                    // Stored before the age check, so code running from the callback or
                    // HyperlinkDialog already sees the new uid and token.
                    SDKSettings.uid = uid;
                    SDKSettings.token = token;
                    // A non-empty lb_title opens HyperlinkDialog alongside the age-limit flow.
                    if (!SDKSettings.lb_title.equals("")) {
                        DialogManager.getInstance().startDialogView(getViewContext(), HyperlinkDialog.class);
                    }
                    // The remaining success steps run only inside this callback. The isLoginLimit
                    // value is not checked, so they run whenever the controller invokes it.
                    ageLimitController.requestShowUnderAgeView(SDKSettings.uid, account, password, new AgeLimitCallback() {
                        @Override
                        public void isLoginLimit(boolean isLoginLimit) {

                            SDKEntry.getSdkInstance().loggedIn = true;
                            // commit writes synchronously, so the stored account and password are
                            // on disk before the record is saved and the game is notified.
                            SharedPreferences sp = getViewContext().getSharedPreferences(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), account);
                            edit.putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), password);
                            edit.putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                            edit.commit();
                            saveRecord(account, password, timeStamp, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                            dismissDialogView();
                            AdvertiseManager.defaultManager(getViewContext()).registration((Activity) getViewContext());

                            // The payload sent to the game carries only uid and token; a failed
                            // put is printed and the payload is sent with fewer fields.
                            JSONObject jso = new JSONObject();
                            try {
                                jso.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), uid);
                                jso.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), token);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // onLoginCallback runs after the dialog is dismissed, with true and
                            // the JSON string, for example {"key":"uid","key2":"token"} shaped by
                            // the two puts.
                            SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true, jso.toString());


                            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
                            dismissDialogView();

                        }
                    }, true);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                // Stays empty for -12, which is why that code must return before the toast below.
                String msgResult = "";
                switch (code) {
                    case -4:

                        // Code -4 shows the server message unless it equals one specific string,
                        // in which case a local string resource is used instead.
                        if (!message.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                            msgResult = message;
                        } else {
                            msgResult = getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
                        }
                        break;
                    case -99:

                        msgResult = getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
                        break;
                    // saveAccount shows its own toast with the message, so this branch leaves
                    // msgResult unset.
                    case -12:
                        saveAccount(message, obj);
                        break;
                    default:
                        msgResult = message;
                        break;
                }

                // The early return stops a second, empty toast after saveAccount has already shown
                // one.
                if (code == -12) return;

                ToastUtil.show(getViewContext(), msgResult);
                break;
        }
    }


    /**
     * Parses obj, not msg. optString returns an empty string for a missing key, so absent fields
     * are stored as empty values instead of failing. apply saves in the background.
     */
    private void saveAccount(String msg, String obj) {
        try {
            JSONObject jsonObject = new JSONObject(obj);
            String uid = jsonObject.optString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            String token = jsonObject.optString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));

            SharedPreferences sp = getViewContext().getSharedPreferences(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), uid);
            edit.putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), token);


            edit.putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            edit.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The toast is shown even when obj fails to parse and nothing is stored.
        ToastUtil.show(getViewContext(), msg);
    }

    /**
     * Runs two parameterized statements in order: the first binds only the account, and the second
     * binds account, password, timestamp and status.
     */
    private void saveRecord(String account, String password, String timeStamp, String status) {
        // A new SqlHelper is created on each call.
        SqlHelper sqlHelper = new SqlHelper(getViewContext());
        // The "?" count must match the bound arguments: one here, and four in recordSql below.
        String updateSql = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
        String recordSql = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
        // The single-parameter statement runs first, so it acts on existing rows for this account
        // before the new row is written.
        sqlHelper.executeSql(updateSql, account);
        sqlHelper.executeSql(recordSql, account, password, timeStamp, status);
    }

}
