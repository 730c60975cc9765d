/*
 * Builds a dialog from layout_materialdialog with a title, a message and two buttons. The setters
 * update the views and return this for chaining, and show and dismiss pass through to the dialog.
 * A button is only made VISIBLE when its setter is called; until then it keeps the visibility the
 * layout declares. A button click runs only the given listener, so the dialog stays open unless
 * that listener dismisses it.
 */
package com.mq511.pddriver.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mq511.pddriver.R;

/**
 * 标题 + 内容 + 两个按钮的对话框（布局 layout_materialdialog），set 方法可链式调用。
 * 没有设置的按钮不显示。
 */
public class MaterialDialog {

	private Dialog mDialog;
	private TextView mTitleTv;
	private TextView mMessageTv;
	private Button mPositiveBtn;
	private Button mNegativeBtn;

	public MaterialDialog(Context context) {
		// Inflated without a parent. The view is attached as the dialog's content below.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_materialdialog, null);
		mTitleTv = (TextView) view.findViewById(R.id.material_dialog_title);
		mMessageTv = (TextView) view.findViewById(R.id.material_dialog_message);
		mPositiveBtn = (Button) view.findViewById(R.id.material_dialog_btn_positive);
		mNegativeBtn = (Button) view.findViewById(R.id.material_dialog_btn_negative);
		mDialog = new Dialog(context);
		// requestWindowFeature must come before setContentView.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(view);
	}

	public MaterialDialog setTitle(String title) {
		mTitleTv.setText(title);
		return this;
	}

	public MaterialDialog setMessage(String message) {
		mMessageTv.setText(message);
		return this;
	}

	public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
		mPositiveBtn.setText(text);
		// Each call replaces the previous click listener.
		mPositiveBtn.setOnClickListener(listener);
		mPositiveBtn.setVisibility(View.VISIBLE);
		return this;
	}

	public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
		mNegativeBtn.setText(text);
		mNegativeBtn.setOnClickListener(listener);
		mNegativeBtn.setVisibility(View.VISIBLE);
		return this;
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
