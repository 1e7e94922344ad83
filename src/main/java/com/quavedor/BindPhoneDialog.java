/*
 * A dialog that collects a phone number, a password, its confirmation and a verification code, and
 * passes them to a UserBandPhonePresenter, which answers through receiveUserBandPhone and
 * receiveUserBandPhoneGetCode. bindViews looks up every input and button, wires clicks to onClick,
 * makes the dialog non-cancelable and builds a one-tab TabHost. A successful code request disables
 * the code button and starts a 60-second countdown that shows the seconds left. A successful bind
 * stops the countdown, dismisses the dialog and notifies the callback, while a third click target
 * swaps this dialog for PwdDialogView.
 */
package com.quavedor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.quavedor.base.BaseDialog;
import com.quavedor.bindPhone.BindPhoneCallback;
import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.ToastUtil;
import com.quavedor.util.widget.ViewHolder;

public class BindPhoneDialog extends BaseDialog<BindPhoneView, UserBandPhonePresenter> implements BindPhoneView, View.OnClickListener {

    private ImageButton closeButton;

    private TabHost tabHost;

    private Button submitButton;

    private TextView getCodeButton;

    private EditText phoneInput, passwordInput, confirmInput, codeInput;
    /**
     * Runs 60000 ms in 1000 ms steps, and onTick gets the milliseconds left, so 59500 ms shows as
     * 59 because long division truncates. It is started in receiveUserBandPhoneGetCode and stopped
     * early by cancelCountDown.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long l) {
            // Any exception while updating the label is printed and swallowed, so it never escapes
            // the timer callback.
            try {
                // The button field stays null until bindViews runs, so the label is only touched
                // once views exist.
                if (getCodeButton != null) {
                    getCodeButton.setText((l / 1000) + StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            try {
                // onFinish re-enables the code button that receiveUserBandPhoneGetCode disabled
                // and puts back its label from a string resource resolved by name.
                if (getCodeButton != null) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(ResourceUtil.getStringId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Stays null when the one-argument constructor is used, which is why receiveUserBandPhone
     * checks it before calling onSuccess.
     */
    private BindPhoneCallback bindPhoneCallback;

    public BindPhoneDialog(Context context) {
        // The theme is looked up by resource name at runtime through ResourceUtil, not taken from
        // a compiled R constant.
        super(context, ResourceUtil.getStyleId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
    }

    /** The bind step of the real-name check: callback hears when the phone is bound. */
    public BindPhoneDialog(Context context, BindPhoneCallback callback, String account, String password, String userId) {
        this(context);
        // Kept for receiveUserBandPhone, which calls onSuccess after a result code of 0.
        this.bindPhoneCallback = callback;
    }

    @Override
    protected UserBandPhonePresenter createPresenter() {
        // onClick reaches this presenter through the inherited presenter field.
        return new UserBandPhonePresenter();
    }


    /**
     * For each tab indicator, the underline image is shown only on the tab at position and hidden
     * on the rest, and the label gets one of two colors. Color.parseColor throws
     * IllegalArgumentException if a color string is malformed.
     */
    private void selectTab(int position) {
        TabWidget tabWidget = tabHost.getTabWidget();
        int count = tabWidget.getChildCount();
        for (int index = 0; index < count; index++) {
            View view = tabWidget.getChildAt(index);
            ImageView line = view.findViewById(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
            line.setVisibility(index == position ? View.VISIBLE : View.INVISIBLE);
            TextView tv = view.findViewById(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
            tv.setTextColor(Color.parseColor(index == position ? StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}) : StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        }
    }

    private void setupTabs(ViewHolder holder) {
        // The context is cast to Activity to get its inflater, so it must be an Activity or a
        // ClassCastException follows.
        LayoutInflater inflator = ((Activity) getViewContext()).getLayoutInflater();
        tabHost = (TabHost) holder.getView(android.R.id.tabhost);
        // setup() must run before addTab when the TabHost is found by id rather than hosted by a
        // TabActivity.
        tabHost.setup();
        View loginTabIndicator = createTabView(getViewContext(), inflator, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
        tabHost.addTab(tabHost.newTabSpec(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))
                .setIndicator(loginTabIndicator).setContent(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        // Runs after addTab because selectTab walks the tab widget's children, which exist only
        // once a tab is added.
        selectTab(0);
    }

    private void cancelCountDown(){
        if (countDownTimer != null){
            // Calling onFinish directly restores the button at once, and cancel then stops any
            // further ticks from overwriting the restored label.
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }

    private View createTabView(Context context, LayoutInflater inflator, String tag) {
        // Inflated with no parent because the TabHost attaches the indicator view itself when the
        // tab is added.
        View view = inflator.inflate(ResourceUtil.getLayoutId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})), null);
        TextView textView = view.findViewById(ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        textView.setText(tag);
        return view;
    }

    @Override
    protected void bindViews(ViewHolder holder) {
        Context context = getViewContext();
        phoneInput = (EditText) holder.getView(ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        passwordInput = (EditText) holder.getView(ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        confirmInput = (EditText) holder.getView(ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        submitButton = (Button) holder.getView(ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        getCodeButton = (TextView) holder.getView(ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        codeInput = (EditText) holder.getView(ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        closeButton = (ImageButton) holder.getView(ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        // Back presses and outside touches no longer close the dialog, so it closes through the
        // click and result paths below.
        setCancelable(false);
        // Runs last because it needs the holder's views and getViewContext, after the fields above
        // are bound.
        setupTabs(holder);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Resource ids are resolved by name at runtime, so they are compared with if/else instead
        // of a switch on constants.
        if (id == ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            String code = codeInput.getText().toString();
            String phone = phoneInput.getText().toString();
            String pwd = passwordInput.getText().toString();
            String confirm = confirmInput.getText().toString();
            // The presenter takes the arguments as phone, password, code, confirmation, which is
            // not the order the fields are read above.
            presenter.userBandPhone(getViewContext(), phone, pwd, code, confirm);
        } else if (id == ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            String code = codeInput.getText().toString();
            String phone = phoneInput.getText().toString();
            String pwd = passwordInput.getText().toString();
            // The current code field is sent along with phone and password even though this branch
            // asks for a new code.
            presenter.userBandPhoneGetCode(getViewContext(), phone, pwd, code);
        } else if (id == ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // The password dialog is opened before this one is dismissed, so the next view is
            // queued before the current one goes away.
            DialogManager.getInstance().startDialogView(getViewContext(), PwdDialogView.class);
            dismissDialogView();
        }
    }

    @Override
    public void receiveUserBandPhone(int resultCode, String msg) {
        // 0 means the phone was bound and -1 shows a failure toast; any other code does nothing
        // here.
        if (resultCode == 0) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            // The countdown is stopped before dismissing so no tick updates the button of a closed
            // dialog.
            cancelCountDown();
            dismissDialogView();
            if (bindPhoneCallback != null) {
                bindPhoneCallback.onSuccess();
            }
        } else if (resultCode == -1) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        }
    }

    @Override
    public void receiveUserBandPhoneGetCode(int resultCode, String msg) {
        if (resultCode == 0) {
            // Disabled so no second code can be requested during the countdown; the timer's
            // onFinish enables it again.
            getCodeButton.setEnabled(false);
            getCodeButton.setText(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            countDownTimer.start();
        } else if (resultCode == -1) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        } else if (resultCode == -7) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        } else if (resultCode == -8) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        } else if (resultCode == -9) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        }
    }
}
