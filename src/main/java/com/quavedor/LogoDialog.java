/*
 * A BaseDialog with no presenter that shows a layout and style looked up by name. It hides one
 * view when SDKSettings.isShowLogo is false and dismisses itself when its close button is clicked.
 */
package com.quavedor;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.quavedor.base.BaseDialog;
import com.quavedor.base.BasePresenter;
import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.SDKSettings;
import com.quavedor.util.widget.ViewHolder;

public class LogoDialog extends BaseDialog implements View.OnClickListener {

    private Button closeButton;

    public LogoDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));

    }

    @Override
    protected BasePresenter createPresenter() {
        // This dialog runs no requests, so it has no presenter.
        return null;
    }

    @Override
    protected void bindViews(ViewHolder holder) {
        if (!SDKSettings.isShowLogo){
            holder.setInvisible(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        }

        closeButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        // Clicks on the close button are routed to this class's onClick.
        closeButton.setOnClickListener(this);
        holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id is compared with an id resolved by name at click time; clicks on
        // any other view are ignored.
        if(v.getId() == ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))){
            dismissDialogView();
        }
    }
}
