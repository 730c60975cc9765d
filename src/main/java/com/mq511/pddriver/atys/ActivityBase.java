/*
 * Base activity for the app's screens. onCreate hides the title bar, keeps the activity as
 * mContext, passes it to MyApplication's addActivity and applies the shared background and bar
 * colours. The helpers give short toasts and one-call navigation by class, and implementing
 * SysConstants puts its names in scope for subclasses.
 */
package com.mq511.pddriver.atys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.R;
import com.mq511.pddriver.SysConstants;
import com.mq511.pddriver.tools.AppHelper;

/**
 * 所有Activity的基类
 */
public abstract class ActivityBase extends Activity implements SysConstants {
	/** 当前执行的Activity对象 */
	protected Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView, which holds because subclasses call super.onCreate
		// first and set their layout afterwards, as ActivityLogin does.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		MyApplication.getInstance().addActivity(this);
		getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.sys_bg));
		AppHelper.setBarColor(this, R.color.sys_bar);
	}

	/**
	 * 短时间的气泡提示信息
	 * @param aText
	 */
	protected void showToast(String aText) {
		Toast.makeText(this, aText, Toast.LENGTH_SHORT).show();
	}
    
	protected void showToast(int aResId) {
		Toast.makeText(this, aResId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Activity的快捷跳转
	 * @param cls
	 */
	protected void startActivity(Class<?> cls) {
		startActivity(cls, null, false);
	}

	protected void startActivity(Class<?> cls, Bundle mBundle) {
		startActivity(cls, mBundle, false);
	}

	/**
	 * Both shorter overloads end here with isFinish false; a null bundle adds no extras, and
	 * isFinish true closes this screen right after launching the next.
	 */
	protected void startActivity(Class<?> cls, Bundle mBundle, boolean isFinish) {
		Intent mIntent = new Intent(this, cls);
		if (mBundle != null) {
			mIntent.putExtras(mBundle);
		}
		startActivity(mIntent);
		if (isFinish) {
			finish();
		}
	}
}
