/*
 * A two-button dialog built through DialogBuilder: create inflates a layout resolved by name,
 * gives both buttons one rounded background in SDKSettings.secondColor and forwards their clicks
 * to the listeners set on the builder. The dialog and both buttons live in static fields, so each
 * create replaces the previous dialog and dialogDismiss acts on the latest one.
 */
package com.quavedor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.SDKSettings;

public class DoubleButtonDialog extends Dialog {

    /**
     * Shared across all builders: dialogDismiss closes whichever dialog create made most recently,
     * and before any create it is null.
     */
    private static DoubleButtonDialog currentDialog;

    private static Button positiveButton, negativeButton;

    public DoubleButtonDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class DialogBuilder {

        private Context context;

        private OnClickListener positiveListener, negativeListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public void dialogDismiss(){
            currentDialog.dismiss();
        }

        public DoubleButtonDialog create() {
            // The LayoutInflater comes from a system service whose name is resolved at runtime.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            currentDialog = new DoubleButtonDialog(context, ResourceUtil.getStyleId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
            View layout = inflater.inflate(ResourceUtil.getLayoutId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})), null);
            // addContentView adds the layout to the dialog's window with wrap-content size on both
            // axes.
            currentDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LayoutVisibilityHelper.isShowLogo(currentDialog, this.context);
            GradientDrawable gradientDrawable = new GradientDrawable();
            // GradientDrawable takes the radius in pixels, so 20 is not scaled for screen density.
            gradientDrawable.setCornerRadius(20);
            // Color.parseColor throws IllegalArgumentException if SDKSettings.secondColor is not a
            // valid color string.
            gradientDrawable.setColor(Color.parseColor(SDKSettings.secondColor));

            positiveButton = currentDialog.findViewById(ResourceUtil.getId(context,
                    StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
            /* 设置确定按钮 */
            positiveButton.setBackground(gradientDrawable);
            if (positiveButton != null) {
                positiveButton.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The listener field is read at click time, so a setPositiveButton call
                        // made after create still takes effect; it must be set before the first
                        // click.
                        positiveListener.onClick(currentDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }

            negativeButton = currentDialog.findViewById(ResourceUtil.getId(context,
                    StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
            negativeButton.setBackground(gradientDrawable);
            if (negativeButton != null) {
				/* 取消按钮 */
                negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The negative listener is likewise read when the button is clicked, and
                        // receives the current dialog with BUTTON_NEGATIVE.
                        negativeListener.onClick(currentDialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            return currentDialog;
        }

        /**
         * 设置确定按钮相关
         */
        public DialogBuilder setPositiveButton(OnClickListener listener) {
            this.positiveListener = listener;
            // Returns the builder so the setters can be chained before create.
            return this;
        }

        public DialogBuilder setNegativeButton(OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

    }

}
