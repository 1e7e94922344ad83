/*
 * Builds a dialog that cannot be cancelled, showing a message and two buttons, from a style and
 * layout looked up by name at runtime. Builder collects the message, both button labels and two
 * DialogInterface listeners through chained setters. Builder reads these values only in create(),
 * so every setter must be called before it. create() inflates the layout, finds the views, applies
 * the texts and links each button click to its listener. It passes the dialog and BUTTON_POSITIVE
 * or BUTTON_NEGATIVE to the listener.
 */
package com.quavedor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ResourceUtil;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }
    public void dialogDismiss(){
        this.dismiss();
    }
    /**
     * Each setter returns the same Builder, so calls can be chained; unset fields stay null until
     * create() reads them.
     */
    public static class Builder {
        private String message;
        private String leftText;
        private String rightText;
        /**
         * The three view fields are filled only inside create() and are overwritten by each later
         * call.
         */
        private Button negativeButton;
        private Button positiveButton;
        private TextView messageView;
        private Context context;

        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The view ids, layout, style and system service name are all resolved from names through
         * ResourceUtil and the context, on every call.
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            final CustomDialog dialog = new CustomDialog(context, ResourceUtil.getStyleId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
            View layout = inflater.inflate(ResourceUtil.getLayoutId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})), null);
            // The inflated layout is added with WRAP_CONTENT in both directions, so the dialog
            // sizes to its content.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Neither the back key nor a touch outside closes the dialog, so it closes only
            // through code such as a listener or dialogDismiss().
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            LayoutVisibilityHelper.isShowLogo(dialog,context);
            positiveButton = dialog.findViewById(ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
            negativeButton = dialog.findViewById(ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
            messageView = dialog.findViewById(ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
            messageView.setText(message);
            // The right text labels the negative button and the left text labels the positive one.
            negativeButton.setText(rightText);
            positiveButton.setText(leftText);
            if (positiveButton != null) {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The listener receives the dialog itself; this handler does not dismiss
                        // it, so the listener must close it if needed.
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (negativeButton != null) {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            return dialog;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }
    }
}
