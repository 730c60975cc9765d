package com.mq511.pddriver.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.mq511.pddriver.R;

/**
 * 全局唯一的加载中对话框（布局 dialog_progress）。
 * show/dismiss 可在任意线程调用，都转到主线程执行；重复 show 只更新文字。
 */
public class LoadingDialog {

	private static Dialog mDialog;
	private static Context mOwner;
	private static TextView mMsgTv;
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	public static void show(Context context) {
		show(context, context.getString(R.string.dlg_loading_text));
	}

	public static void show(final Context context, final String msg) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null && mDialog.isShowing() && mOwner == context) {
					mMsgTv.setText(msg);
					return;
				}
				dismissNow();
				mOwner = context;
				mDialog = new Dialog(context);
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mDialog.setContentView(R.layout.dialog_progress);
				mDialog.setCanceledOnTouchOutside(false);
				mMsgTv = (TextView) mDialog.findViewById(R.id.loading_text);
				mMsgTv.setText(msg);
				mDialog.show();
			}
		});
	}

	public static void dismiss() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				dismissNow();
			}
		});
	}

	private static void dismissNow() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
		mOwner = null;
		mMsgTv = null;
	}

	private static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mHandler.post(r);
		}
	}
}
