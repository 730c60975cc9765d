/*
 * Shows the static business cooperation layout; the header back image is the only control wired
 * up, and it closes the screen.
 */
package com.mq511.pddriver.atys.user;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.mq511.pddriver.R;
import com.mq511.pddriver.atys.ActivityBase;

/**
 * 商务合作
 */
public class ActivityBusinessCooperation extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_business_cooperation);
		initView();
		initListener();
	}

	/**
	 * Empty: the screen has no views to bind beyond the layout itself.
	 */
	private void initView() {

	}

	private void initListener() {
		findViewById(R.id.sys_header_back_img).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

}
