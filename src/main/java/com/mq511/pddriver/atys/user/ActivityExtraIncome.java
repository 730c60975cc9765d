/*
 * Shows the wallet balance, fetched once in onCreate, and opens the bill and withdrawal screens
 * from two options. getDataFormNet shows a LoadingDialog before the request. Both callbacks
 * dismiss it first, so the dialog closes whether the request succeeds or fails.
 */
package com.mq511.pddriver.atys.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mq511.pddriver.R;
import com.mq511.pddriver.atys.ActivityBase;
import com.mq511.pddriver.net.NetGet_1062;
import com.mq511.pddriver.tools.LogUtils;
import com.mq511.pddriver.tools.StringUtils;
import com.mq511.pddriver.view.LoadingDialog;

import org.json.JSONObject;

/**
 * 额外收入：显示钱包余额，进入钱包账单和申请提现
 */
public class ActivityExtraIncome extends ActivityBase {
	// 余额
	private TextView mMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_extra_income);
		initView();
		initListener();
		getDataFormNet();
	}

	private void initView() {
		mMoney = (TextView) findViewById(R.id.aty_extra_income_money);
	}

	private void initListener() {
		findViewById(R.id.aty_user_back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 钱包账单
		findViewById(R.id.aty_extra_income_opt1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(ActivityWalletBill.class);
			}
		});
		// 申请提现
		findViewById(R.id.aty_extra_income_opt2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(ActivityWithdrawalsApply.class);
			}
		});
	}

	/**
	 * 获取钱包余额
	 */
	private void getDataFormNet() {
		LoadingDialog.show(this);
		new NetGet_1062(new NetGet_1062.Callback() {
			@Override
			public void onSuccess(String aJsonResult) {
				LoadingDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(aJsonResult);
					// A missing "money" key sets empty text rather than failing; only JSON that
					// cannot be parsed reaches the catch.
					mMoney.setText(jsonObject.optString("money"));
				} catch (Exception e) {
					e.printStackTrace();
					showToast("数据解析异常！");
				}
			}

			@Override
			public void onFail(int aResult, String aMsg) {
				LoadingDialog.dismiss();
				LogUtils.e("pddriver", "错误码：" + aResult + ",错误信息：" + aMsg);
				// Falls back to a generic message plus the error code when the server sent no
				// text; for example, code 5 shows "操作失败! 5".
				showToast(StringUtils.isEmpty(aMsg) ? "操作失败! " + aResult : aMsg);
			}
		});
	}
}
