/*
 * Shows a modal confirm dialog with a message and cancel and confirm buttons, with its theme,
 * layout, views and styling resources looked up by name through ResourceUtil. The constructor sets
 * the window attributes, inflates the layout and wires the buttons, so setMessage,
 * setOnDialogClickListener and setRealDialogView can be called right after construction. Each
 * button dismisses the dialog first and then calls the registered OnDialogClickListener, if one is
 * set.
 */
package com.quavedor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ResourceUtil;

public class ConfirmDialog extends Dialog {
    private TextView messageView, cancelButton, confirmButton;
    private OnDialogClickListener listener;
    private Activity activity;

    public ConfirmDialog(Activity context) {
        super(context, ResourceUtil.getStyleId(context,StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        activity = context;

        // Window attributes are set before setContentView: the window fills the screen, and y is
        // one fifth of the display height, truncated to int, e.g. 2000 px gives 400 and 1001 px
        // gives 200.
        final Window window = getWindow();
        // ConfirmDialog界面的透明度、大小
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager windowManager = context.getWindowManager();
        // 拿到手机屏幕
        Display display = windowManager.getDefaultDisplay();
        // 设置窗口宽高为充满全屏
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        lp.x = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.y = (int)(display.getHeight() * 0.2);

        // 设置透明度为0.9
        lp.alpha = 0.9f;
        window.setAttributes(lp);
        this.setContentView(ResourceUtil.getLayoutId(context,StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        // initViews has to follow setContentView, because findViewById searches the inflated
        // layout and would find nothing before it.
        initViews();
    }

    /**
     * The click handlers read the listener field when a click happens, so a listener set after
     * construction is still used.
     */
    private void initViews() {
        cancelButton = findViewById(ResourceUtil.getId(activity,StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        confirmButton = findViewById(ResourceUtil.getId(activity,StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        messageView = findViewById(ResourceUtil.getId(activity,StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));

        // 按钮的点击事件
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the listener receives a
                // dialog that is already closed.
                dismiss();
                if (listener != null) {
                    listener.onCancelClick(ConfirmDialog.this);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirmClick(ConfirmDialog.this);
                }
            }
        });
        // 不可点击其他区域消失
        this.setCanceledOnTouchOutside(false);
        // Together with the call above, this also stops the back key from closing the dialog, so
        // only the two buttons close it.
        this.setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置消息
     */
    public void setMessage(String message) {
        // Each call forces the text color to black, whatever the layout declares.
        messageView.setText(message);
        messageView.setTextColor(Color.BLACK);
    }

    /**
     * 暴露一个方法为其他调用者传入数据
     */
    public ConfirmDialog setOnDialogClickListener(OnDialogClickListener listener) {
        // Returns this dialog so the setter can be chained after the constructor; with null, both
        // buttons just dismiss.
        ConfirmDialog.this.listener = listener;
        return ConfirmDialog.this;
    }

    /**
     * 定义一个回调的接口
     */
    public interface OnDialogClickListener {
        public void onConfirmClick(Dialog dialog);

        public void onCancelClick(Dialog dialog);
    }


    /**
     * Resources come from the passed context, not the stored activity. setClickable(false)
     * overrides the clickable state that setOnClickListener turned on in initViews.
     */
    public  void setRealDialogView(Activity context) {
        cancelButton.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context,StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        cancelButton.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        confirmButton.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        confirmButton.setText(ResourceUtil.getStringId(context,StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        confirmButton.setClickable(false);
        confirmButton.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context,StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))));
    }




}
