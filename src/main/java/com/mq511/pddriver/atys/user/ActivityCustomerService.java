/*
 * Customer service page. Apart from the back button, its only logic is two phone icons, each of
 * which dials the number currently shown in its matching text view through AppHelper.jumpTocall.
 */
package com.mq511.pddriver.atys.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mq511.pddriver.R;
import com.mq511.pddriver.atys.ActivityBase;
import com.mq511.pddriver.tools.AppHelper;

/**
 * 客服中心：投诉和咨询的QQ、电话，点击电话图标拨打
 */
public class ActivityCustomerService extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_customer_service);
		initListener();
	}

	private void initListener() {
		findViewById(R.id.sys_header_back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 投诉电话
		findViewById(R.id.tel_img1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper.jumpTocall(ActivityCustomerService.this, getTextOf(R.id.aty_customer_service_complain_textview_tel));
			}
		});
		// 咨询电话
		findViewById(R.id.tel_img2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper.jumpTocall(ActivityCustomerService.this, getTextOf(R.id.aty_customer_service_consult_textview_tel));
			}
		});
	}

	/**
	 * 号码取自界面上显示的文字
	 */
	private String getTextOf(int id) {
		// Trimmed so spaces around the displayed text are not passed on as part of the number.
		return ((TextView) findViewById(id)).getText().toString().trim();
	}
}
