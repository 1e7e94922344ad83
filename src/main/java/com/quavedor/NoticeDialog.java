/*
 * A semi-transparent notice dialog, anchored at the top and filling the screen, with confirm and
 * cancel buttons and formatted text whose one clickable range opens a ContentDialog. The
 * constructor fixes placement and opacity, and initViews binds the views after onCreate inflates
 * the layout. The optional listener set through setOnNoticeDialogClickListener is read only when a
 * button is clicked, so it can be attached any time before then.
 */
package com.quavedor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ResourceUtil;

public class NoticeDialog extends Dialog {

    private Activity activity;
    private Button btnConfirm;
    private Button btnCancel;
    private TextView tvNotify;
    /**
     * May stay null; both button handlers check it before calling.
     */
    private NoticeDialogListener mListener;

    public interface NoticeDialogListener {
        void onConfirmClick(Dialog dialog);

        void onCancelClick(Dialog dialog);
    }

    public NoticeDialog(Activity activity) {
        super(activity, ResourceUtil.getStyleId(activity, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        this.activity = activity;
        // 修改对话框的显示位置
        Window window = this.getWindow();
        window.setGravity(Gravity.TOP);
        //获取对话框当前的参数值
        android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
        //获取屏幕管理者
        WindowManager windowManager = activity.getWindowManager();
        //获取屏幕的宽高
        Display display = windowManager.getDefaultDisplay();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.x = WindowManager.LayoutParams.MATCH_PARENT;//设置x坐标
        // 20% of the display height, e.g. an offset of 400 px on a 2000 px tall display.
        layoutParams.y = (int) (display.getHeight() * 0.2);//设置y坐标
        // 0.90 makes the whole window 10% see-through.
        layoutParams.alpha = 0.90f;//设置透明度
        window.setAttributes(layoutParams);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(activity, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        initViews();
    }

    private void initViews() {
        this.btnConfirm = findViewById(ResourceUtil.getId(activity, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        this.btnCancel = findViewById(ResourceUtil.getId(activity, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        this.tvNotify = findViewById(ResourceUtil.getId(activity, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        // The span offsets below are fixed character positions in this string resource, so it must
        // be at least 183 characters long or setSpan throws IndexOutOfBoundsException; changing
        // the text means updating those offsets.
        String s = activity.getString(ResourceUtil.getStringId(activity, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(s);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                new ContentDialog(activity).show();
            }
        };
        // Characters 175 to 182 (end exclusive) become a link that opens a new ContentDialog on
        // each tap.
        builder.setSpan(clickableSpan, 175, 183, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each bold range is [start, end), e.g. 26 to 28 covers two characters.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 26, 28, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 55, 59, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 83, 85, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 99, 107, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 118, 120, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // LinkMovementMethod is what routes taps to the ClickableSpan; without it the range would
        // not respond to taps.
        tvNotify.setMovementMethod(LinkMovementMethod.getInstance());
        tvNotify.setText(builder);

        this.btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then passed to the listener as the dialog
                // argument.
                dismiss();
                if (mListener != null) {
                    mListener.onConfirmClick(NoticeDialog.this);
                }
            }
        });

        this.btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancelClick(NoticeDialog.this);
                }
            }
        });

        // Neither outside taps nor the back key close the dialog, so the user must press one of
        // the two buttons.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    /**
     * Returns this so the call can be chained, e.g. new
     * NoticeDialog(a).setOnNoticeDialogClickListener(l).show().
     */
    public NoticeDialog setOnNoticeDialogClickListener(NoticeDialogListener listener) {
        this.mListener = listener;
        return this;
    }

}
