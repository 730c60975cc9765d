/*
 * Keeps at most one loading dialog in a static field. Each show first dismisses the current dialog
 * and then creates a new one with the given text, and dismiss clears the field. The field holds
 * the dialog, and with it the context it was built from, until dismiss is called.
 */
package com.mq511.pddriver.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.mq511.pddriver.R;

/**
 * 全局唯一的加载中对话框（布局 dialog_progress），在主线程调用；再次 show 时换成新的一个。
 */
public class LoadingDialog {

	private static Dialog mDialog;

	public static void show(Context context) {
		// Uses the default loading text from resources.
		show(context, context.getString(R.string.dlg_loading_text));
	}

	public static void show(Context context, String msg) {
		dismiss();
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_progress);
		// Touching outside does not close the dialog. The back key still can, because cancelable
		// is left at the Dialog default.
		mDialog.setCanceledOnTouchOutside(false);
		((TextView) mDialog.findViewById(R.id.loading_text)).setText(msg);
		mDialog.show();
	}

	public static void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing.
		mDialog = null;
	}
}
