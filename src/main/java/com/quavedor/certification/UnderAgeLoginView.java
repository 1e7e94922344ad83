/*
 * The form's views are found by name at run time, so the layout must hold submit, cancel,
 * real_name and id_card. The form closes only on a server answer with code 0 or on cancel.
 */
package com.quavedor.certification;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.quavedor.util.HttpCallback;
import com.quavedor.util.HttpUtil;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.SDKSettings;
import com.quavedor.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The real-name form that an under-age check asks for: it sends the name and ID card number of the
 * player SDKSettings.uid to the server and reports the outcome. It shows itself when constructed.
 */
public class UnderAgeLoginView extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private ILoginUnderAge iLoginUnderAge;

    public UnderAgeLoginView(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(ResourceUtil.getLayoutId(activity, "under_age_login_view"));
        // onClick treats every view other than cancel as submit.
        findViewById(ResourceUtil.getId(activity, "submit")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(activity, "cancel")).setOnClickListener(this);
        show();
    }

    /** The player may not leave the form without verifying. */
    public void setForceView() {
        // Also hides cancel, because a tap on it would still close the form and report
        // onCancelClick.
        setCancelable(false);
        findViewById(ResourceUtil.getId(activity, "cancel")).setVisibility(View.GONE);
    }

    public void setiLoginUnderAge(ILoginUnderAge iLoginUnderAge) {
        this.iLoginUnderAge = iLoginUnderAge;
    }

    /**
     * The view must be an EditText; the text is trimmed before sending.
     */
    private String text(String id) {
        return ((EditText) findViewById(ResourceUtil.getId(activity, id))).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Closes before telling the listener, which may be null.
        if (v.getId() == ResourceUtil.getId(activity, "cancel")) {
            dismiss();
            if (iLoginUnderAge != null) {
                iLoginUnderAge.onCancelClick();
            }
            return;
        }
        // Empty fields are sent as empty strings; checking them is left to the server.
        HashMap<String, String> params = new HashMap<>();
        // The uid must already be set in SDKSettings when the player submits.
        params.put("uid", SDKSettings.uid);
        params.put("real_name", text("real_name"));
        params.put("id_card", text("id_card"));
        HttpUtil.doPostAsync(2, SDKSettings.serverUrl + "user/real_name", params,
                new HttpCallback(null, "") {
                    @Override
                    public void onSuccess(int code, String body) {
                        // A nonzero code goes down the same toast path as a transport error, with
                        // the body's msg as its text.
                        if (code != 0) {
                            onError(code, message(body));
                            return;
                        }
                        // Only code 0 closes the form; after an error it stays open for another
                        // try.
                        dismiss();
                        if (iLoginUnderAge != null) {
                            iLoginUnderAge.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Only a toast: the form stays open and the listener is not told.
                        ToastUtil.show(activity, message);
                    }
                });
    }

    /**
     * A body that is not JSON is shown raw; JSON without msg gives an empty string.
     */
    private static String message(String body) {
        try {
            return new JSONObject(body).optString("msg");
        } catch (JSONException e) {
            return body;
        }
    }
}
