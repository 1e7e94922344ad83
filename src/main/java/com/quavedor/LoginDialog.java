/*
 * Drives a non-cancelable two-tab dialog in which the user creates an account, either with a
 * password alone on the first tab or with a phone number, verification code and password on the
 * second. Clicks are handed to a LoginPresenter, and the receive methods of LoginView2 act on
 * integer result codes, where 0 means success. On the phone path, a code request starts a
 * 60-second countdown on the send-code view; a successful phone step keeps its message as
 * pendingToken and calls userPhoneFinishRegist; a successful password step stores credentials and
 * calls userLogin. Each success that carries a user id and token publishes them to SDKSettings and
 * runs the age-limit check, whose callback saves credentials, closes the dialog and reports to the
 * SDK callback.
 */
package com.quavedor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class LoginDialog extends BaseDialog<LoginView2, LoginPresenter> implements LoginView2, View.OnClickListener,
        TabHost.OnTabChangeListener {

    /**
     * Phone number input, read when a code is requested, when the phone step is submitted and
     * again when that step succeeds.
     */
    private EditText phoneField;
    /**
     * Password input of the phone tab; receiveUserLogin and receiveUserPhoneSetPwd also read it at
     * the moment they run.
     */
    private EditText passwordField;
    /**
     * Password input of the first tab, used by submitRegist and by the success branch of
     * receiveUserRegist.
     */
    private EditText registPasswordField;
    /**
     * Both submit paths refuse to reach the presenter while this box is unchecked.
     */
    private CheckBox agreeCheckBox;
    private Button loginButton;
    private TabHost tabHost;
    private ImageButton userAgreementButton;
    private ImageButton privacyPolicyButton;
    private EditText verifyCodeField;
    /**
     * Clickable send-code label; it is disabled while the countdown runs, so it cannot fire a
     * second request until onFinish enables it again.
     */
    private TextView sendCodeView;
    /**
     * Replaced by a new controller on every successful login or registration response.
     */
    private AgeLimitController ageController;
    /**
     * Holds the message of a successful phone step so it can be passed on to
     * userPhoneFinishRegist.
     */
    private String pendingToken;
    /**
     * Built once in the constructor and restarted with start() after each successful code request.
     */
    private CountDownTimer countDownTimer;

    public LoginDialog(Context context) {
        // The dialog theme is looked up by resource name through ResourceUtil instead of a
        // compiled R constant.
        super(context, ResourceUtil.getStyleId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));

        // Runs 60000 ms with 1000 ms ticks; each tick shows whole seconds left by integer
        // division, e.g. 42500 ms remaining shows 42 followed by a suffix string.
        this.countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    // Guards against the label not being bound yet, and any failure while updating
                    // it is only printed so the timer keeps running.
                    if (LoginDialog.this.sendCodeView != null) {
                        LoginDialog.this.sendCodeView.setText(millisUntilFinished / 1000 + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                try {
                    // When time runs out the label is enabled again and reset from a string
                    // resource, letting the user request a new code.
                    if (LoginDialog.this.sendCodeView != null) {
                        LoginDialog.this.sendCodeView.setEnabled(true);
                        LoginDialog.this.sendCodeView.setText(
                                ResourceUtil.getStringId(LoginDialog.this.getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected LoginPresenter createPresenter() {
        // Factory used by BaseDialog; the returned object is the presenter that the methods below
        // reach through this.presenter.
        return new LoginPresenter();
    }

    @Override
    protected void bindViews(ViewHolder holder) {
        // Every view is found by a resource name resolved through ResourceUtil, so a renamed id in
        // the layout makes the lookup fail at runtime, not at build time.
        Context context = this.getViewContext();

        this.phoneField = (EditText) holder.getView(
                ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))
        );
        this.passwordField = (EditText) holder.getView(
                ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))
        );
        this.registPasswordField = (EditText) holder.getView(
                ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))
        );
        this.agreeCheckBox = (CheckBox) holder.getView(
                ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))
        );
        this.loginButton = (Button) holder.getView(
                ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))
        );
        this.sendCodeView = (TextView) holder.getView(
                ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))
        );
        this.verifyCodeField = (EditText) holder.getView(
                ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))
        );
        this.userAgreementButton = (ImageButton) holder.getView(
                ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))
        );
        this.privacyPolicyButton = (ImageButton) holder.getView(
                ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))
        );

        TextView tipView = (TextView) holder.getView(
                ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))
        );


        // Styled hint text; the spans below require it to be at least 6 characters long, otherwise
        // setSpan throws IndexOutOfBoundsException.
        SpannableStringBuilder builder = new SpannableStringBuilder(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));

        // End offsets are exclusive: characters 0 and 1 turn black, and characters 2 to 5 get the
        // parsed color plus an underline.
        builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))), 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UnderlineSpan(), 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipView.setText(builder);

        // All four clickable views share this dialog as listener and are told apart by id in
        // onClick.
        this.loginButton.setOnClickListener(this);
        this.sendCodeView.setOnClickListener(this);
        this.userAgreementButton.setOnClickListener(this);
        this.privacyPolicyButton.setOnClickListener(this);
        // Back presses and outside touches cannot close the dialog, so it stays open until one of
        // the flows below dismisses it.
        this.setCancelable(false);

        // Tabs are set up last because initTabs needs the same holder and the views bound above.
        this.initTabs(holder);
    }

    @Override
    protected int getLayoutId() {
        // The layout is also chosen by resource name through ResourceUtil.
        return ResourceUtil.getLayoutId(this.getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onClick(View v) {
        // The ids are resolved at runtime and are not constants, which is why an if chain is used
        // here instead of a switch.
        int id = v.getId();
        if (id == ResourceUtil.getId(this.getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // Index 0 is the first tab added in initTabs, the password registration; any other
            // index means the phone tab.
            if (tabHost.getCurrentTab() == 0) {
                this.submitRegist();
            } else {
                this.submitPhoneRegist();
            }
        } else if (id == ResourceUtil.getId(this.getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            this.requestRegistCode();
        } else if (id == ResourceUtil.getId(this.getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})) ||
                id == ResourceUtil.getId(this.getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            DialogManager.getInstance().startDialogView(this.getViewContext(), LoginDialog2.class);
            this.dismissDialogView();

        }
    }

    private void initTabs(ViewHolder holder) {
        // The view context is cast to Activity, so this dialog must be built with an Activity
        // context or a ClassCastException follows.
        LayoutInflater inflater = ((Activity) getViewContext()).getLayoutInflater();
        // A TabHost found by id rather than hosted by a TabActivity must have setup() called
        // before any addTab.
        this.tabHost = (TabHost) holder.getView(android.R.id.tabhost);
        this.tabHost.setup();

        Context context = this.getViewContext();

        // Each tab gets a custom indicator view inflated without a parent, with its title set
        // directly.
        View registTabView = inflater.inflate(ResourceUtil.getLayoutId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})), null);
        TextView registTitle = registTabView.findViewById(
                ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))
        );
        registTitle.setText(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        // Tab content points to a view id inside the dialog layout, so switching tabs only toggles
        // the visibility of existing views.
        this.tabHost.addTab(this.tabHost.newTabSpec(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))
                .setIndicator(registTabView)
                .setContent(ResourceUtil.getId(this.getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));


        View loginTabView = inflater.inflate(ResourceUtil.getLayoutId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})), null);
        TextView loginTitleView = loginTabView.findViewById(
                ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))
        );
        loginTitleView.setText(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        this.tabHost.addTab(this.tabHost.newTabSpec(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))
                .setIndicator(loginTabView)
                .setContent(ResourceUtil.getId(this.getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));


        // The listener is attached after tab 0 is selected, so the initial state is painted by the
        // explicit call that follows.
        this.tabHost.setCurrentTab(0);
        this.tabHost.setOnTabChangedListener(this);

        this.updateTabIndicators(0);
    }

    /**
     * For each child of the TabWidget, one per added tab and two here, shows the indicator image
     * only on the selected index and gives the title one of two colors. With index 1, child 0
     * turns invisible and child 1 visible.
     */
    private void updateTabIndicators(int currentTabIndex) {
        TabWidget tabWidget = this.tabHost.getTabWidget();
        int count = tabWidget.getChildCount();

        for (int i = 0; i < count; i++) {
            View childTabView = tabWidget.getChildAt(i);
            ImageView indicatorView = childTabView.findViewById(
                    ResourceUtil.getId(this.getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))
            );
            // INVISIBLE rather than GONE keeps the indicator's space, so tab widths do not shift
            // when the selection changes.
            indicatorView.setVisibility(currentTabIndex == i ? View.VISIBLE : View.INVISIBLE);
            TextView titleView = childTabView.findViewById(
                    ResourceUtil.getId(this.getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))
            );
            // Each child must contain both the image and the title id, or findViewById returns
            // null and this line throws.
            titleView.setTextColor(Color.parseColor(
                    currentTabIndex == i ? StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) : StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})
            ));
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // The tab id string is ignored and the current index is used instead, to match
        // updateTabIndicators.
        this.updateTabIndicators(this.tabHost.getCurrentTab());
    }

    @Override
    public void receiveUserLogin(int code, String msg) {
        // on success the message carries the login token, so it is not logged
        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + (code == 0 ? "" : msg));
        switch (code) {
            case 0 -> {
                try {
                    // On success msg must be JSON; a missing key makes getString throw, which is
                    // only printed, leaving the dialog open with no SDK callback.
                    JSONObject jsonObject = new JSONObject(msg);
                    String userId = jsonObject.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    // Timestamp taken when the response arrives and stored later with the login
                    // record.
                    final String s_timestampNow = "" + System.currentTimeMillis();
                    String accessToken = jsonObject.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    final String username = jsonObject.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    jsonObject.optBoolean(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), false);
                    // Uid and token are published before the age check, so they are set even while
                    // its callback is still pending.
                    SDKSettings.uid = userId;
                    SDKSettings.token = accessToken;
                    ageController = new AgeLimitController((Activity) getViewContext());

                    // The password passed here and saved below is the current text of the
                    // phone-tab field.
                    ageController.requestShowUnderAgeView(SDKSettings.uid, username, passwordField.getText().toString(), new AgeLimitCallback() {
                        @Override
                        public void isLoginLimit(boolean display) {
                            // Runs after the age check: marks the SDK logged in, saves username
                            // and password, writes the SQL record, closes the dialog and reports
                            // success.
                            SDKEntry.getSdkInstance().loggedIn = true;
                            SharedPreferences sharedPreferences = getViewContext().getSharedPreferences(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
                            String password = passwordField.getText().toString();
                            // apply() writes asynchronously, while the registration path below
                            // uses commit(), which blocks until written.
                            sharedPreferences.edit().putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), username).putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), password).putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})).apply();
                            insertRecords(username, password, s_timestampNow, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                            dismissDialogView();

                            // A new object separate from the parsed response; only the user id and
                            // token go to the SDK callback.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), userId);
                                jsonObject.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), accessToken);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The success callback fires after the dialog has been dismissed.
                            SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true, jsonObject.toString());
                        }
                    }, true);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            default -> {
                // On any nonzero code the server message is shown and forwarded to the SDK
                // callback as failure, and loggedIn is cleared.
                ToastUtil.show(this.getViewContext(), msg);
                SDKEntry.getSdkInstance().getCallBack().onLoginCallback(false, msg);
                SDKEntry.getSdkInstance().loggedIn = false;
            }
        }
    }

    /**
     * Handles registration code -12: stores user id and token from jsonData with optString, so
     * absent keys become empty strings instead of throwing. The toast is shown even if parsing
     * fails.
     */
    private void saveLoginInfo(String errorMsg, String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String userId = jsonObject.optString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            String accessToken = jsonObject.optString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            this.getViewContext().getSharedPreferences(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE)
                    .edit()
                    .putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), userId)
                    .putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), accessToken)
                    .putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))
                    .apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ToastUtil.show(this.getViewContext(), errorMsg);
    }


    /**
     * Opens a new SqlHelper per call and runs two statements: the first with only the username
     * bound, the second with username, password, timestamp and loginType bound in that order. The
     * argument counts, 1 and 4, must match the placeholders in each string.
     */
    private void insertRecords(String username, String password, String timestamp, String loginType) {
        SqlHelper sqlHelper = new SqlHelper(this.getViewContext());
        String prepareSql = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
        String insertSql = StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?" +
                StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?" + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
        sqlHelper.executeSql(prepareSql, username);
        sqlHelper.executeSql(insertSql, username, password, timestamp, loginType);
    }

    @Override
    public void receiveUserRegist(int code, String msg, final String jsonData) {
        // on success the message carries the login token, so it is not logged
        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + (code == 0 ? "" : msg));

        // Writes a fixed message to the Android log in addition to the SHLog line above.
        Log.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));

        switch (code) {
            case 0 -> {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    final String userId = jsonObject.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    final String s_timestampNow = "" + System.currentTimeMillis();
                    final String accessToken = jsonObject.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    final String username = jsonObject.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                    jsonObject.optBoolean(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), false);

                    SDKSettings.uid = userId;
                    SDKSettings.token = accessToken;

                    // A NoticeDialog is opened on top before the age check whenever
                    // SDKSettings.lb_title is not empty.
                    if (!SDKSettings.lb_title.equals("")) {
                        DialogManager.getInstance().startDialogView(this.getViewContext(), NoticeDialog.class);
                    }

                    ageController = new AgeLimitController((Activity) getViewContext());

                    // This path takes the password from the first-tab field, unlike
                    // receiveUserLogin.
                    ageController.requestShowUnderAgeView(SDKSettings.uid, username, registPasswordField.getText().toString(), new AgeLimitCallback() {
                        @Override
                        public void isLoginLimit(boolean display) {
                            SDKEntry.getSdkInstance().loggedIn = true;
                            SharedPreferences sharedPreferences = getViewContext().getSharedPreferences(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
                            String password = registPasswordField.getText().toString();
                            // commit() saves synchronously before the SQL record is written.
                            sharedPreferences.edit().putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), username).putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), password).putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})).commit();
                            insertRecords(username, password, s_timestampNow, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                            dismissDialogView();

                            // Reports the registration to AdvertiseManager after the dialog is
                            // dismissed and before the SDK is told of the login.
                            AdvertiseManager.defaultManager(getViewContext()).registration((Activity) getViewContext());

                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), userId);
                                jsonObject.put(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), accessToken);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true, jsonObject.toString());

                            // A confirmation toast from a string resource follows the SDK
                            // callback.
                            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));

                            dismissDialogView();

                        }
                    }, true);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            default -> {
                // Registration failures never call the SDK login callback: -99 shows a resource
                // message, -12 saves the returned login data, -4 shows the server text unless it
                // equals one specific string, and any other code shows the server text.
                switch (code) {
                    case -99 -> {
                        ToastUtil.show(this.getViewContext(), this.getViewContext().getString(ResourceUtil.getStringId(this.getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
                    }
                    case -12 -> {
                        this.saveLoginInfo(msg, jsonData);
                    }
                    case -4 -> {
                        if (!msg.equals(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                            ToastUtil.show(this.getViewContext(), msg);
                        } else {
                            ToastUtil.show(this.getViewContext(), this.getViewContext().getString(ResourceUtil.getStringId(this.getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
                        }
                    }
                    default -> {
                        ToastUtil.show(this.getViewContext(), msg);
                    }
                }
            }
        }
    }

    @Override
    public void receiveUserGetRegistCode(int code, String msg) {
        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + msg);
        // Codes other than 0, -4 and -1 give the user no feedback beyond the log line above.
        switch (code) {
            case 0 -> {
                // Success disables the send-code label, sets its text and starts the 60-second
                // countdown; -4 shows the server text and -1 a resource message.
                this.sendCodeView.setEnabled(false);
                this.sendCodeView.setText(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                this.countDownTimer.start();
            }
            case -4 -> {
                ToastUtil.show(this.getViewContext(), msg);
            }
            case -1 -> {
                ToastUtil.show(this.getViewContext(), this.getViewContext().getString(ResourceUtil.getStringId(this.getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            }
        }
    }

    @Override
    public void receiveUserPhoneRegist(int code, String msg) {
        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + msg);
        switch (code) {
            case 0 -> {
                // The message of a successful phone step becomes pendingToken; the countdown is
                // stopped and the label reset before the finishing request goes out.
                this.pendingToken = msg;
                this.cancelCountDown();
                // Phone number and password are read from the fields at this moment, so edits made
                // since submitting are the ones sent.
                String password = this.passwordField.getEditableText().toString();
                String phoneNumber = this.phoneField.getEditableText().toString();
                this.presenter.userPhoneFinishRegist(this.getViewContext(), phoneNumber, password, this.pendingToken);
            }
            // -8 and -7 each show their own resource message, -4 shows the server text and any
            // other failure a generic resource message.
            case -8 -> {
                ToastUtil.show(this.getViewContext(), this.getViewContext().getString(ResourceUtil.getStringId(this.getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            }
            case -7 -> {
                ToastUtil.show(this.getViewContext(), this.getViewContext().getString(ResourceUtil.getStringId(this.getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            }
            case -4 -> {
                ToastUtil.show(this.getViewContext(), msg);
            }
            default -> {
                ToastUtil.show(this.getViewContext(), this.getViewContext().getString(ResourceUtil.getStringId(this.getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            }
        }
    }

    private void submitRegist() {
        if (!this.agreeCheckBox.isChecked()) {
            ToastUtil.show(this.getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        } else {
            String password = this.registPasswordField.getText().toString();
            // An empty string is sent as the username; only the password comes from the form.
            this.presenter.userRegist(this.getViewContext(), "", password);
        }
    }

    @Override
    public void receiveUserPhoneSetPwd(int code, String msg) {
        // The original message is kept because msg is reassigned in the -99 branch.
        String errorMsg = msg;
        try {
            SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + code + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + msg);

            String password = this.passwordField.getText().toString();

            switch (code) {
                case 0 -> {
                    // On success msg must be JSON holding the user id; a parse error drops to the
                    // catch below and shows a toast.
                    JSONObject jsonObject = new JSONObject(msg);
                    String userId = jsonObject.getString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));

                    // User id and password are committed synchronously before the record is
                    // written and the login request is sent.
                    this.getViewContext().getSharedPreferences(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE)
                            .edit()
                            .putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), userId)
                            .putString(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), password)
                            .commit();

                    final String s_timestampNow = "" + System.currentTimeMillis();
                    // Binds user id, password and the same timestamp twice, four values for the
                    // four placeholders; the literal 0 sits between the last fragments.
                    new SqlHelper(this.getViewContext()).executeSql(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?"
                            + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?"
                            + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?"
                            + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "?"
                            + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + "0"
                            + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}), userId, password, s_timestampNow, s_timestampNow);

                    // Logs in right away with the new user id and the phone-tab password.
                    this.presenter.userLogin(this.getViewContext(), userId, password);
                }
                case -99 -> {
                    msg = this.getViewContext().getString(ResourceUtil.getStringId(this.getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
                    ToastUtil.show(this.getViewContext(), msg);
                }
                default -> {
                    // -4 and every other failure code both show the original server message.
                    switch (code) {

                        case -4 -> {
                            msg = errorMsg;
                            ToastUtil.show(this.getViewContext(), msg);
                        }
                        default -> {
                            msg = errorMsg;
                            ToastUtil.show(this.getViewContext(), msg);
                        }
                    }
                }
            }
        } catch (JSONException jsonException) {
            // The toast carries a prefix followed by the exception text.
            ToastUtil.show(this.getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) + jsonException.toString());
            jsonException.printStackTrace();
        }
    }

    private void submitPhoneRegist() {
        if (!this.agreeCheckBox.isChecked()) {
            ToastUtil.show(this.getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        } else {
            String phoneNumber = this.phoneField.getText().toString();
            String verifyCode = this.verifyCodeField.getText().toString();
            String password = this.passwordField.getText().toString();
            // Only phone number and code are sent here; the password is read again from
            // passwordField when receiveUserPhoneRegist gets code 0.
            this.presenter.userPhoneRegist(this.getViewContext(), phoneNumber, verifyCode);
        }
    }

    private void requestRegistCode() {
        // Unlike the two submit paths this does not require the agreement box; repeated requests
        // are held back only by the label being disabled during the countdown.
        String phoneNumber = this.phoneField.getText().toString();
        this.presenter.userGetRegistCode(this.getViewContext(), phoneNumber);
    }

    private void cancelCountDown() {
        if (this.countDownTimer != null) {
            // onFinish is called directly so the label is enabled and reset at once, then cancel
            // stops any ticks still pending.
            this.countDownTimer.onFinish();
            this.countDownTimer.cancel();
        }
    }
}
