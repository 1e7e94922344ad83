/*
 * Shows text read from an app asset in a dialog, or a web page instead when a config value is set.
 * The overrides supply the parts BaseDialog needs: a style id from the constructor, a layout id
 * from getLayoutId, null from createPresenter, and view wiring in bindViews. bindViews fills a
 * TextView with readAssetText's result. If Utils.getConfigValueByKey returns a non-empty string,
 * bindViews loads it as a URL in a WebView and hides the text area. The close button routes to
 * onClick, which dismisses the dialog.
 */
package com.quavedor;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavedor.base.BaseDialog;
import com.quavedor.base.BasePresenter;
import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.SDKSettings;
import com.quavedor.util.Utils;
import com.quavedor.util.widget.ViewHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetTextDialog extends BaseDialog implements View.OnClickListener {

	private Button closeButton;

	public AssetTextDialog(Context context) {
		super(context, ResourceUtil.getStyleId(context, StringFogDecryptor.decrypt(
				new byte[] {}, new byte[] {})));
	}

	/**
	 * Rebuilds the asset line by line with "\n" after each line, so a file holding "a\r\nb" yields
	 * "a\nb\n". On IOException it prints the trace and returns null.
	 */
	private String readAssetText() {
		String res = null;
		try {
			StringBuilder buffer = new StringBuilder();
			InputStream input = getViewContext().getAssets().open(
					StringFogDecryptor.decrypt(new byte[] {}, new byte[] {}));
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(input));
			String line;
			while ((line = reader.readLine()) != null) {
				buffer.append(line + "\n");
			}
			reader.close();
			res = buffer.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	protected BasePresenter createPresenter() {
		// No presenter is used, so all view work happens in bindViews.
		return null;
	}

	@Override
	protected void bindViews(ViewHolder holder) {
		// INVISIBLE keeps the view's space in the layout, so the other views do not shift when it
		// is hidden.
		if (!SDKSettings.isShowLogo) {
			holder.setInvisible(ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(
							new byte[] {}, new byte[] {})));
		}

		closeButton = (Button) holder.getView(ResourceUtil.getId(
				getViewContext(), StringFogDecryptor.decrypt(new byte[] {}, new byte[] {})));
		closeButton.setOnClickListener(this);

		TextView contentTxtView = (TextView) holder.getView(ResourceUtil.getId(
				getViewContext(), StringFogDecryptor.decrypt(new byte[] {}, new byte[] {})));
		// The text is set even when a web page replaces it below; the ScrollView is then hidden
		// but still holds the text.
		contentTxtView.setText(readAssetText()); // 设置文本内容

		ScrollView scrollView = (ScrollView) holder.getView(ResourceUtil.getId(
				getViewContext(), StringFogDecryptor.decrypt(new byte[] {}, new byte[] {})));
		/*
		 * 读取配置值来确定到底显示文本还是显示网页
		 */
		String webpage_value = Utils.getConfigValueByKey(getViewContext(),
				StringFogDecryptor.decrypt(new byte[] {}, new byte[] {}), StringFogDecryptor.decrypt(new byte[] {},
						new byte[] {}));
		RelativeLayout relativeLayout = (RelativeLayout) holder.getView(ResourceUtil.getId(
				getViewContext(), StringFogDecryptor.decrypt(new byte[] {}, new byte[] {})));
		// A non-empty config value is used directly as the URL. An empty one leaves the layout's
		// default visibility, showing the text.
		if (!webpage_value.equals("")) {
			// 显示WebView
			WebView webView = (WebView) holder.getView(ResourceUtil.getId(
					getViewContext(), StringFogDecryptor.decrypt(new byte[] {}, new byte[] {})));
			webView.loadUrl(webpage_value);

			webView.setVisibility(View.VISIBLE);
			// The ScrollView becomes INVISIBLE and keeps its space, while the RelativeLayout
			// becomes GONE and takes no space.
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
		// The id is resolved by name on each click. Only the close button has this listener, so
		// other ids fall through and nothing happens.
		if (id == ResourceUtil.getId(getViewContext(), StringFogDecryptor.decrypt(new byte[] {}, new byte[] {}))) {
			dismissDialogView();
		}
	}

}
