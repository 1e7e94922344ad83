/*
 * Shows a titled text dialog in which every match of a case-insensitive pattern becomes a
 * clickable link that opens the matched text as a URI through an Intent. The constructor sets up
 * the window: top gravity, match-parent size, a vertical offset of 20% of the display height and
 * 0.9 alpha. The three-argument form then replaces the empty title and content. A null or empty
 * title or content falls back to SDKSettings.lb_title or lb_content. Views are looked up in
 * initViews, which onCreate calls only after setContentView, so the ids resolve against the
 * inflated layout. Back and outside touches do not cancel the dialog; only the close button
 * dismisses it.
 */
package com.quavedor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.SDKSettings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HyperlinkDialog extends Dialog {

	private TextView titleView;
	private TextView contentView;
	private String title;
	private String content;
	private Button closeButton;
	private Activity activity;

	public HyperlinkDialog(Activity activity) {
		super(activity, ResourceUtil.getStyleId(activity, StringFogDecryptor.decrypt(new byte[] {}, new byte[] {})));
		this.activity = activity;

		this.title = "";
		this.content = "";

		Window window = this.getWindow();
		window.setGravity(Gravity.TOP);

		WindowManager.LayoutParams lp = window.getAttributes();
		Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.x = 0;
		// For example, a display 1920 pixels high gives y = (int) (0.20 * 1920) = 384.
		lp.y = (int) (0.20 * d.getHeight());
		lp.alpha = 0.9f;
		window.setAttributes(lp);

	}

	public HyperlinkDialog(Activity activity, String title, String content) {
		// The window setup runs first, then the "" defaults are overwritten. Passing null still
		// works because initViews treats null like "".
		this(activity);

		this.title = title;
		this.content = content;
	}

	private void initViews() {

		this.titleView = findViewById(ResourceUtil.getId(activity, StringFogDecryptor.decrypt(
				new byte[] {}, new byte[] {})));
		this.contentView = findViewById(ResourceUtil.getId(activity, StringFogDecryptor.decrypt(
				new byte[] {}, new byte[] {})));
		this.closeButton = findViewById(ResourceUtil.getId(activity, StringFogDecryptor.decrypt(
				new byte[] {}, new byte[] {})));

		titleView.setText((this.title == null || this.title.equals("")) ? SDKSettings.lb_title : this.title);

		contentView.setTextIsSelectable(true);// 选中文本
		contentView.setClickable(true);

		// The matcher and the SpannableString use the same fallback text, so the match offsets
		// line up with the spannable's characters.
		Pattern pattern = Pattern.compile(StringFogDecryptor.decrypt(new byte[] {}, new byte[] {}), Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher((this.content == null || this.content.equals("")) ? SDKSettings.lb_content
				: this.content);
		String text = (this.content == null || this.content.equals("")) ? SDKSettings.lb_content : this.content;
		SpannableString spannable = new SpannableString(text);
		int matchStart = 0;
		// find(int) resets the matcher and searches from the given index. Starting at the previous
		// match's end means links never overlap.
		while (matcher.find(matchStart)) {
			matchStart = matcher.end();
			String matchStr = matcher.group();
			// 找到 超链接 的起始位置
			int start = (matchStart - matchStr.length());
			int end = matchStart;
			// EXCLUSIVE_EXCLUSIVE means text inserted at either edge of the span is not added to
			// the link.
			spannable.setSpan(new LinkSpan(matchStr), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置超链接
		}
		contentView.setText(spannable);

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// With both set to false, the close button is the only way to dismiss the dialog.
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(activity, StringFogDecryptor.decrypt(new byte[] {}, new byte[] {})));

		initViews();
	}

	/**
	 * Inner, not static, so onClick can use the enclosing dialog's getContext() to start the
	 * activity.
	 */
	class LinkSpan extends ClickableSpan {
		private String url = "";

		public LinkSpan(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View widget) {

			Uri uri = Uri.parse(this.url);
			// The matched text, exactly as found, is parsed as the Intent's data URI.
			Intent it = new Intent(StringFogDecryptor.decrypt(new byte[] {}, new byte[] {}), uri);
			getContext().startActivity(it);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Color.parseColor throws IllegalArgumentException on a string it cannot parse.
			// Underlining marks the span as a link.
			ds.setColor(Color.parseColor(StringFogDecryptor.decrypt(new byte[] {}, new byte[] {})));
			ds.setUnderlineText(true);
		}
	}

}
