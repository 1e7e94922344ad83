/*
 * Builds a centered dialog that cannot be cancelled, from a layout looked up by name, with a
 * message, a progress bar capped at 100 and a percentage label. The builder's create() inflates
 * the layout and keeps references to the three views. setProgress() then updates the bar directly
 * and posts the value to the builder's Handler, which rewrites the label text and shifts its left
 * margin so the label follows the bar's filled end.
 */
package com.quavedor;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ResourceUtil;

public class LoadingDialog extends Dialog {


    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class LoadingDialogBuilder {
        private Context context;
        private TextView messageView;
        private ProgressBar progressBar;
        private TextView percentView;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialog create() {
            // The theme is a style id resolved by name at runtime, so the dialog's look depends on
            // resources packaged with the app.
            LoadingDialog dialog = new LoadingDialog(context, ResourceUtil.getStyleId(context, StringFogDecryptor.decrypt(new byte[]{},new byte[]{})));
            //获取Layout布局的View
            View layout = ((LayoutInflater) context.getSystemService(StringFogDecryptor.decrypt(new byte[]{},new byte[]{}))).inflate(ResourceUtil.getLayoutId(context, StringFogDecryptor.decrypt(new byte[]{},new byte[]{})), null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setCancelable(false);//是否允许点击返回关闭
            dialog.setCanceledOnTouchOutside(false);//是否允许触摸其他地方关闭Dailog

            // These lookups store the views in builder fields that setProgress and the handler
            // read, so create() must run before either is used, or they dereference null.
            messageView = dialog.findViewById(ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{},new byte[]{})));
            progressBar = dialog.findViewById(ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{},new byte[]{})));
            percentView = dialog.findViewById(ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{},new byte[]{})));
            // A max of 100 makes progress values read as percentages, and the margin formula in
            // the handler divides by this max.
            progressBar.setMax(100);
            messageView.setText(context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{},new byte[]{}))));
            return dialog;
        }

        public Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                int progress = msg.arg1;
                String content = context.getString(ResourceUtil.getStringId(context, StringFogDecryptor.decrypt(new byte[]{},new byte[]{})),progress);
                percentView.setText(content);
                int widthSpace = View.MeasureSpec.makeMeasureSpec(0,  
                        View.MeasureSpec.UNSPECIFIED);  
                int heightSpace = View.MeasureSpec.makeMeasureSpec(0,  
                        View.MeasureSpec.UNSPECIFIED);  
                // Measuring with UNSPECIFIED specs gives the label's natural width for its new
                // text, which the margin calculation needs.
                percentView.measure(widthSpace, heightSpace);
                int textWidth = percentView.getMeasuredWidth();
                percentView.measure(widthSpace, widthSpace);
                int totalWidth = progressBar.getMeasuredWidth();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)percentView.getLayoutParams();
                // The left edge moves linearly from 0 to totalWidth minus textWidth, so the label
                // never runs past the bar's end: with progress 50, max 100, a 400 px bar and 40 px
                // text, the margin is 0.5*400 - 50*40/100 = 180, and at progress 100 it is 360.
                params.leftMargin = (int)((double)progress / progressBar.getMax() * totalWidth - (double)progress * textWidth / progressBar.getMax());
                percentView.setLayoutParams(params);
            }
        };

        public LoadingDialogBuilder setProgress(int progress) {
            progressBar.setProgress(progress);
            // The Handler was created with the builder and so runs on that thread's looper, which
            // means the label moves after this message is dispatched rather than inside this call.
            Message msg = new Message();
            msg.arg1 = progress;
            handler.sendMessage(msg);
            return this;
        }


    }

}
