/*
 * Shows a web page inside a dialog. onCreate inflates the layout, loads url into its WebView and
 * makes a close view dismiss the dialog. The url is read only in onCreate, so it must be set
 * before the first show().
 */
package com.quavedor;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ResourceUtil;

public class WebViewDialog extends Dialog {

    public WebViewDialog(Context context) {
        super(context);
    }

    /**
     * Package-private, so only classes in this package set it. Changing it after the dialog is
     * created does not reload the page.
     */
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this.getContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));

        WebView view = findViewById(ResourceUtil.getId(getContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        // Loads whatever url held when onCreate ran; an empty string loads nothing useful.
        view.loadUrl(url);
        findViewById(ResourceUtil.getId(getContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this dialog; a dialog that opened it stays on screen.
                dismiss();
            }
        });
    }
}
