/*
 * Shows a non-cancelable dialog with two underlined text links, each opening a WebViewDialog on
 * its own URL. It also has confirm and refuse controls whose click handlers the caller supplies.
 * firstUrl and secondUrl are read at click time, so they only need to be set before a link is
 * tapped. The listener setters look views up in the content view that onCreate installs, so they
 * should be called after show().
 */
package com.quavedor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ResourceUtil;

public class TwoLinkDialog extends Dialog {
    public TwoLinkDialog(Context context) {
        super(context);
    }

    /**
     * Empty by default; tapping the first link before this is set loads an empty URL.
     */
    public String firstUrl = "";
    public String secondUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this.getContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));

        TextView defaultServiceView = findViewById(ResourceUtil.getId(getContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        // setFlags replaces the paint's existing flags, so only the underline flag is left set.
        defaultServiceView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        defaultServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new dialog on each tap. The title is dropped before show(), because
                // requestWindowFeature must precede the setContentView done in
                // WebViewDialog.onCreate.
                final WebViewDialog builder = new WebViewDialog(getContext());
                builder.requestWindowFeature( Window.FEATURE_NO_TITLE);
                builder.url = firstUrl;
                builder.show();
            }
        });

        // Second link, wired the same way but opening secondUrl.
        TextView editorUserAgreementView  = findViewById(ResourceUtil.getId(getContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        editorUserAgreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        editorUserAgreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final WebViewDialog builder = new WebViewDialog(getContext());
                builder.requestWindowFeature( Window.FEATURE_NO_TITLE);
                builder.url = secondUrl;
                builder.show();
            }
        });
        // The back key and outside touches cannot dismiss it, so the caller's confirm or refuse
        // listener has to close it.
        setCancelable(false);

    }
    /**
     * Replaces any earlier listener on the confirm view; it needs the content view set by
     * onCreate.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        findViewById(ResourceUtil.getId(getContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})))
                .setOnClickListener(listener);
    }
    /**
     * Same as setConfirmListener, but for the refuse view.
     */
    public void setRefuseListener(View.OnClickListener listener) {
        findViewById(ResourceUtil.getId(getContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})))
                .setOnClickListener(listener);
    }
}
