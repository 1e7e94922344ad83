/*
 * Holds one process-wide message dialog bound to one activity, in static fields shared by show,
 * dismiss and destroy. show rebuilds the dialog when the activity changes, sets its text and posts
 * show() to the UI thread; destroy dismisses it and clears both references.
 */
package com.quavedor;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ResourceUtil;

public class MessageDialog {
	private static Dialog dialog;
	private static Activity activity;

	public static void destroy() {
		dismiss();
		dialog = null;
		activity = null;
	}

	public static void dismiss() {
		if (dialog != null && activity != null) {
			dialog.dismiss();
		}
	}

	public static void show(Activity act, String msg) {
		// A dialog built for another activity is closed if showing before it is replaced.
		if (dialog != null && act != activity) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		if (dialog == null || act != activity) {
			activity = act;
			dialog = new Dialog(activity, ResourceUtil.getStyleId(act, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
			dialog.setContentView(ResourceUtil.getLayoutId(act, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			TextView textView = dialog.findViewById(ResourceUtil.getId(act, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
			textView.setText(msg);
		}

		// Also true right after a rebuild, so the text is set on every call, even when the dialog
		// is reused.
		if (dialog != null && act == activity) {
			TextView textView = dialog.findViewById(ResourceUtil.getId(act, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
			textView.setText(msg);
		}

		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.show();
			}
		});
	}

}
