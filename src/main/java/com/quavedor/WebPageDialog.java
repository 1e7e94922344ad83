/*
 * Shows a dialog with a close button that loads a web page when a config value is set. The
 * overrides give BaseDialog a style id from the constructor, a layout id from getLayoutId and a
 * null presenter. bindViews gets views from a ViewHolder. If Utils.getConfigValueByKey returns a
 * non-empty string, it loads that string as a URL into a WebView and hides a ScrollView and a
 * RelativeLayout. A click on the close button reaches onClick, which dismisses the dialog.
 */
package com.quavedor;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.quavedor.base.BaseDialog;
import com.quavedor.base.BasePresenter;
import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.SDKSettings;
import com.quavedor.util.Utils;
import com.quavedor.util.widget.ViewHolder;

public class WebPageDialog extends BaseDialog implements View.OnClickListener {

	private Button closeButton;

	public WebPageDialog(Context context) {
		super(context, ResourceUtil.getStyleId(context, StringFogDecryptor.decrypt(
						new byte[] {}, new byte[] {})));
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	@Override
	protected void bindViews(ViewHolder holder) {
		// INVISIBLE hides the view but keeps its space in the layout.
		if (!SDKSettings.isShowLogo) {
			holder.setInvisible(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(
							new byte[] {}, new byte[] {})));
		}

		closeButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(
				new byte[] {}, new byte[] {})));
		closeButton.setOnClickListener(this);

		ScrollView scrollView=(ScrollView)holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[] {},new byte[] {})));
		RelativeLayout relativeLayout=(RelativeLayout)holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[] {}, new byte[] {})));
		
		
		/*
		 * 读取配置值来确定到底显示文本还是显示网页
		 */
		String webpage_value = Utils.getConfigValueByKey(getViewContext(), StringFogDecryptor.decrypt(new byte[] {},
				new byte[] {}), StringFogDecryptor.decrypt(new byte[] {}, new byte[] {}));
		
		// When the value is empty, the layout's own visibility settings stay in place and no page
		// is loaded.
		if (!webpage_value.equals("")) {
		
			// 显示WebView
			
			WebView webView=(WebView)holder.getView(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[] {},new byte[] {})));
			webView.loadUrl(webpage_value);
			webView.setVisibility(View.VISIBLE);
			// The ScrollView keeps its space in the layout, while the RelativeLayout, set to GONE,
			// is removed from it.
			scrollView.setVisibility(View.INVISIBLE);
			relativeLayout.setVisibility(View.GONE);
			
		}
		

	}

	@Override
	protected int getLayoutId() {
		return ResourceUtil.getLayoutId(getViewContext(), StringFogDecryptor.decrypt(
				new byte[] {}, new byte[] {}));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The id is resolved by name on each click; any other view id does nothing.
		if (id == ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[] {}, new byte[] {}))) {
			dismissDialogView();
		}
	}

}
