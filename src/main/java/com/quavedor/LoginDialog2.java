/*
 * Shows a two-tab login dialog, one tab for account and password and one for phone and
 * verification code, and passes the typed values to a LoginPresenter2 that answers through the
 * receive methods. bindViews wires the buttons, fills the fields from shared preferences and then
 * builds the tabs; the login button picks the account or phone path by the current tab index. On a
 * successful reply the JSON uid and token go into SDKSettings and an age-limit check runs, and
 * inside its callback the credentials are saved, a record is written through SqlHelper, the dialog
 * closes and the SDK callback hears of success. Failures show the message, report false to the SDK
 * callback and clear loggedIn.
 */
package com.quavedor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.quavedor.NXBAdvertise.AdvertiseManager;
import com.quavedor.base.BaseDialog;
import com.deepsea.sdk.SDKEntry;
import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.SDKSettings;
import com.quavedor.util.SHLog;
import com.quavedor.util.SqlHelper;
import com.quavedor.util.ToastUtil;
import com.quavedor.util.widget.ViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统登录界面
 *
 */

public class LoginDialog2 extends BaseDialog<LoginView3, LoginPresenter2> implements LoginView3, View.OnClickListener,
        TabHost.OnTabChangeListener {

    /**
     * 帐号登录和手机登录的标签
     */
    private final String accountTabTag = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
    /**
     * Both tags are used beyond the TabHost: bindViews also finds the account and phone input
     * fields by these names, and phoneTabTag is the preference key for the saved phone number, so
     * changing a tag changes all of these lookups.
     */
    private final String phoneTabTag = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});

    private TabHost tabHost;
    private EditText accountField;              //帐号登录输入框
    private EditText passwordField;             //密码输入框
    private EditText phoneField;                //手机登录输入框中的手机号输入框
    private EditText verifyCodeField;           //输入框中的验证码输入框
    private TextView sendCodeButton;            //验证码的发送按钮
    private CountDownTimer countDownTimer;      //验证码的倒计时
    /**
     * Set again on every successful login reply, on either path, just before the age-limit
     * request.
     */
    private AgeLimitController underAgeManager;

    /**
     * Stays null until a login gets through the age-limit callback, which fetches the default
     * manager and calls login on it.
     */
    private AdvertiseManager advertiseManager = null;

    public LoginDialog2(Context context) {
        super(context, ResourceUtil.getStyleId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        // Runs 60000 ms and ticks every 1000 ms, so the send-code button counts down seconds from
        // about 60 until onFinish enables it again; receiveVerifyCode starts it after a code
        // request is accepted.
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onFinish() {
                try{
                    // The null check covers a tick arriving while sendCodeButton is unbound, and
                    // the catch keeps a view error in a late tick from crashing the timer thread's
                    // caller.
                    if (sendCodeButton != null) {
                        sendCodeButton.setEnabled(true);
                        // Puts the button's label back from a string resource looked up by name.
                        sendCodeButton.setText(ResourceUtil
                                .getStringId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onTick(long nms) {
                try{
                    if (sendCodeButton != null) {
                        // nms is the remaining time in milliseconds; integer division gives whole
                        // seconds, so 59400 shows as 59 followed by the suffix string.
                        sendCodeButton.setText((nms / 1000) + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 设置TAB的样式
     * @param tab 当前的TAB
     */
    private void updateTabStyles(int tab){

        // Each tab indicator holds an image and a text view; only the tab whose index equals tab
        // shows its image and gets the first color, the rest get the second color.
        final TabWidget tabWidget = tabHost.getTabWidget();
        int childCount = tabWidget.getChildCount();
        for(int i=0; i<childCount; i++){
            View tabView = tabWidget.getChildAt(i);
            ImageView imgView = tabView.findViewById(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
            // INVISIBLE rather than GONE keeps the image's space, so the indicators keep the same
            // size when the selection moves; with tab 1 of two tabs, child 0 hides its image and
            // child 1 shows it.
            imgView.setVisibility(tab==i?View.VISIBLE : View.INVISIBLE);

            TextView txtView = tabView.findViewById(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
            txtView.setTextColor(Color.parseColor(tab==i? StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) : StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        }
    }

    /**
     * Builds two statements by adding "?" placeholders to text fragments. The first runs with the
     * account alone and the second with account, pass, time and status in that order, so the
     * number and order of placeholders must match the arguments.
     */
    private void saveLoginRecord(String account ,String pass ,String time ,String status){
        SqlHelper sqlHelper = new SqlHelper(getViewContext());
        String accountSql = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
        // One placeholder, bound to account at the first executeSql call.
        accountSql += ("?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));

        String recordSql = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
        // Together with the lines around it this adds four placeholders, which match the four
        // values given to the second executeSql.
        recordSql += ("?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        recordSql += ("?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        recordSql += ("?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        recordSql += ("?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));

        sqlHelper.executeSql(accountSql, account);
        sqlHelper.executeSql(recordSql, account, pass, time, status);
    }

    /**
     * 初始化标签
     * @param holder
     */
    private void setupTabs(ViewHolder holder){
        // The cast needs the dialog to be built on an Activity context; a plain Context would
        // throw ClassCastException here.
        LayoutInflater inflater = ((Activity)getViewContext()).getLayoutInflater();
        tabHost = (TabHost) holder.getView(android.R.id.tabhost);
        // TabHost.setup must run before addTab when the host is not inside a TabActivity, or
        // adding tabs fails.
        tabHost.setup();

        Context ctx = getViewContext();

        //帐号登录页面
        View itemAccountLogin = inflater.inflate(ResourceUtil.getLayoutId(ctx, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})), null);
        TextView accountText = itemAccountLogin.findViewById(ResourceUtil.getId(ctx, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        accountText.setText(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        // Added first, so it is tab index 0, which onClick treats as account login.
        tabHost.addTab(tabHost.newTabSpec(accountTabTag).setIndicator(itemAccountLogin).setContent
                (ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));

        //手机登录页面
        View itemMobileLogin = inflater.inflate(ResourceUtil.getLayoutId(ctx, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})), null);
        TextView phoneText = itemMobileLogin.findViewById(ResourceUtil.getId(ctx, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        phoneText.setText(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        // Added second, index 1, the phone login tab.
        tabHost.addTab(tabHost.newTabSpec(phoneTabTag).setIndicator(itemMobileLogin).setContent
                (ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));

        // The listener is registered after the first tab is selected, so no change event fires for
        // it; that is why updateTabStyles(0) is called directly.
        tabHost.setCurrentTab(0);
        tabHost.setOnTabChangedListener(this);
        updateTabStyles(0);
        // Back presses and outside taps will not close the dialog; it closes through the
        // navigation links or a completed login.
        setCancelable(false);
    }

    @Override
    protected LoginPresenter2 createPresenter() {
        // Supplies the presenter that loginWithAccount, loginWithPhone and sendVerifyCode use
        // through the inherited presenter field.
        return new LoginPresenter2();
    }

    @Override
    protected void bindViews(ViewHolder holder) {

        // Buttons and fields are bound and filled first; setupTabs runs at the end of this method.
        Button btnLogin = (Button) holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        btnLogin.setOnClickListener(this);
        sendCodeButton = (TextView) holder.getView(ResourceUtil.getId(getViewContext(),
                    StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        sendCodeButton.setOnClickListener(this);
        // The account field is found by the same name as the account tab tag.
        accountField = (EditText) holder
                .getView(ResourceUtil.getId(getViewContext(), accountTabTag));
        passwordField = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        phoneField = (EditText) holder
                .getView(ResourceUtil.getId(getViewContext(), phoneTabTag));
        verifyCodeField = (EditText) holder.getView(ResourceUtil.getId(getViewContext(),
                        StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        // Missing keys return the empty string, so on first use the fields start blank instead of
        // null.
        SharedPreferences prefs = getViewContext().getSharedPreferences
                (StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
        phoneField.setText(prefs.getString(phoneTabTag, ""));
        String account = prefs.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
        accountField.setText(account);
        String pass = prefs.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
        passwordField.setText(pass);

        TextView registerTextView = (TextView) holder
                .getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        registerTextView.setOnClickListener(this);
        String text = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
        SpannableString spanString = new SpannableString(text);
        UnderlineSpan span = new UnderlineSpan();
        // The underline covers the whole text, from index 0 to its length.
        spanString.setSpan(span, 0, spanString.length(), 0);
        registerTextView.setText(spanString);
        registerTextView.setOnClickListener(this);

        TextView backTextView = (TextView) holder
                .getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        backTextView.setOnClickListener(this);

        //设置帐号登录和手机登录页面
        setupTabs(holder);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onClick(View v) {
        // Each id is resolved by name on every click and compared with the clicked view's id;
        // branches are checked in order: login, send code, then the two navigation links.
        int viewId = v.getId();

        if (viewId == ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // Index 0 is the account tab because setupTabs adds it first.
            if(tabHost.getCurrentTab()==0){
                //帐号登录
                loginWithAccount();
            }else{
                //手机登录
                loginWithPhone();
            }

        } else if (viewId == ResourceUtil.getId(getViewContext(),
                StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            sendVerifyCode();

        } else if (viewId == ResourceUtil.getId(getViewContext(),
                StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // Opens the other dialog through DialogManager before closing this one.
            DialogManager.getInstance().startDialogView(getViewContext(), LoginDialog.class);
            dismissDialogView();
        } else if (viewId == ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // Same order as above: open PwdDialogView first, then dismiss this dialog.
            DialogManager.getInstance().startDialogView(getViewContext(), PwdDialogView.class);
            dismissDialogView();
        }
    }

    @Override
    public void onTabChanged(String s) {
        // Ignores the tag argument and restyles by the current index.
        updateTabStyles(tabHost.getCurrentTab());
    }

    @Override
    public void receiveVerifyCode(int code, String msg) {

        // Code 0 means the request was accepted: the button is disabled and the countdown starts.
        // On any other code the button stays enabled so the user can try again.
        if(code == 0){
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            countDownTimer.start();
        }else{
            ToastUtil.show(getViewContext(), msg);
            SDKEntry.getSdkInstance().loggedIn = false;
        }
    }

    private void loginWithPhone() {
        String phone = phoneField.getText().toString();
        String verifyCode = verifyCodeField.getText().toString();
        // The raw field text is passed with no local checks, so empty strings reach the presenter.
        presenter.mobileLogin(getViewContext(), phone, verifyCode);
    }

    private void loginWithAccount() {
        String account = accountField.getText().toString();
        String pass = passwordField.getText().toString();
        presenter.userLogin(getViewContext(), account, pass);
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        String phone = phoneField.getText().toString();
        // Sends whatever the phone field holds, empty or not; the reply comes back in
        // receiveVerifyCode.
        presenter.getVerifyCode(getViewContext(), phone);
    }

    @Override
    public void receiveUserLogin(int code, String msg) {
        // the success response carries the login token, so only failure messages are logged
        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + (code != 0 ? msg : ""));
        // A non-zero code is a failure: msg is shown as plain text and passed as the failure
        // payload.
        if(code != 0){
            ToastUtil.show(getViewContext(), msg);
            SDKEntry.getSdkInstance().getCallBack()
                    .onLoginCallback(false,msg);
            SDKEntry.getSdkInstance().loggedIn = false;

        }else{ 

            try {
                // msg is parsed as JSON only on code 0; getString throws JSONException if uid,
                // token or account is missing, and the catch below only logs it.
                JSONObject js = new JSONObject(msg);
                final String uid = js.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                // The timestamp is taken when the reply arrives, before the age check, so the
                // stored record holds the reply time.
                final String time = "" + System.currentTimeMillis();
                final String token = js.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                final String  account = js.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                js.optBoolean(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), false);

                // These globals are set before the age check, so they hold the new uid and token
                // even if its callback never runs.
                SDKSettings.uid = uid;
                SDKSettings.token = token;

                /**
                 * 请求防沉迷界面
                 */
                underAgeManager = AgeLimitController.getInstance((Activity) getViewContext());
                // All work after a successful reply happens inside this callback; the password is
                // read from the field again when the callback runs.
                underAgeManager.requestShowUnderAgeView(SDKSettings.uid, account,
                        passwordField.getText().toString(), new AgeLimitCallback() {
                            @Override
                            public void isLoginLimit(boolean isLoginLimit) {
                                //防沉迷处理结束，可以进行操作。
                                SDKEntry.getSdkInstance().loggedIn = true;
                                // Saves the account, the password typed in the field and a third
                                // fixed value; apply writes to disk in the background.
                                SharedPreferences.Editor editor = getViewContext().getSharedPreferences
                                        (StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}),Context.MODE_PRIVATE).edit();
                                String pass = passwordField.getText().toString();
                                editor.putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}),account);
                                editor.putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}),pass);
                                editor.putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}),StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                                editor.apply();
                                // The account stored here comes from the server reply, not from
                                // the input field.
                                saveLoginRecord(account , pass ,time , StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));

                                // The dialog is closed before the ad manager and SDK callback run,
                                // which still use getViewContext.
                                dismissDialogView();

                                advertiseManager = AdvertiseManager.defaultManager(getViewContext());
                                advertiseManager.login((Activity) getViewContext());

                                // The success payload sent to the SDK callback holds only the uid
                                // and the token.
                                JSONObject res = new JSONObject();
                                try {
                                    res.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), uid);
                                    res.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), token);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                SDKEntry.getSdkInstance().getCallBack()
                                        .onLoginCallback(true,res.toString());
                            }
                        }, true);


            } catch (JSONException e) {
                // With a malformed reply nothing is reported to the SDK callback and the dialog
                // stays open.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void receiveMobileLogin(int code, String msg) {

        if(code != 0){
            ToastUtil.show(getViewContext(), msg);
            SDKEntry.getSdkInstance().getCallBack()
                    .onLoginCallback(false,msg);
            SDKEntry.getSdkInstance().loggedIn = false;
        }else{

            try {
                JSONObject js = new JSONObject(msg);
                final String uid = js.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                final String time = "" + System.currentTimeMillis();
                final String token = js.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                final String  account = js.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                js.optBoolean(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), false);

                SDKSettings.uid = uid;
                SDKSettings.token = token;

                /**
                 * 请求防沉迷界面
                 */
                underAgeManager = AgeLimitController.getInstance((Activity) getViewContext());
                underAgeManager.requestShowUnderAgeView(SDKSettings.uid, account,
                        passwordField.getText().toString(), new AgeLimitCallback() {
                            @Override
                            public void isLoginLimit(boolean isLoginLimit) {
                                //防沉迷处理结束，可以进行操作。
                                SDKEntry.getSdkInstance().loggedIn = true;
                                SharedPreferences.Editor editor = getViewContext().getSharedPreferences
                                        (StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}),Context.MODE_PRIVATE).edit();
                                String pass = passwordField.getText().toString();
                                // The phone number saved here is what bindViews reads back into
                                // the phone field next time.
                                editor.putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}),phoneField.getText().toString());
                                editor.putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                                // commit writes synchronously, unlike the apply used on the
                                // account path.
                                editor.commit();
                                // The record stores the password field's current text, whatever it
                                // holds when the callback runs.
                                saveLoginRecord(account , pass ,time , StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));

                                dismissDialogView();

                                advertiseManager = AdvertiseManager.defaultManager(getViewContext());
                                advertiseManager.login((Activity) getViewContext());

                                JSONObject res = new JSONObject();
                                try {
                                    res.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), uid);
                                    res.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), token);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                SDKEntry.getSdkInstance().getCallBack()
                                        .onLoginCallback(true,res.toString());
                            }
                        }, true);


            } catch (JSONException e) {
                // As on the account path, a malformed reply is only logged and no callback is
                // made.
                e.printStackTrace();
            }
        }
    }
}
