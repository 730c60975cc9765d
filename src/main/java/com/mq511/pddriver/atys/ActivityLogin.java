/*
 * Login screen where the driver enters a phone number and a code. Both the get-code link and the
 * login button first check the phone with StringUtils.isMobilePhone. The link then requests a
 * login code through NetGetCodeLogin, and the button sends the phone and code to NetLogin. A
 * successful login stores the driver id in MyApplication and replaces this screen with
 * ActivityMain, while failures leave the user here with a toast.
 */
package com.mq511.pddriver.atys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.R;
import com.mq511.pddriver.atys.main.ActivityMain;
import com.mq511.pddriver.net.NetGetCodeLogin;
import com.mq511.pddriver.net.NetLogin;
import com.mq511.pddriver.tools.LogUtils;
import com.mq511.pddriver.tools.StringUtils;
import com.mq511.pddriver.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class ActivityLogin extends ActivityBase {
	private EditText phoneEt;
	private EditText codeEt;
    private Button loginBtn;
    private TextView getCodeTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_login);
		initView();
		initListener();
	}

	private void initView() {
		phoneEt = (EditText) findViewById(R.id.aty_login_phone);
		codeEt = (EditText) findViewById(R.id.aty_login_code);
		loginBtn = (Button) findViewById(R.id.aty_login_btn);
		getCodeTv = (TextView) findViewById(R.id.aty_login_get_code);
	}

	private void initListener() {
		getCodeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String phoneStr = phoneEt.getText().toString().trim();
				
				if (!StringUtils.isMobilePhone(phoneStr)) {
					showToast("请输入正确的手机号码~");
				} else {
					// The loading dialog stays up until one of the two callbacks dismisses it, so
					// each callback path has to call LoadingDialog.dismiss.
					LoadingDialog.show(ActivityLogin.this);
					new NetGetCodeLogin(phoneStr, new NetGetCodeLogin.Callback() {
						@Override
						public void onSuccess(String aJsonResult) {
							LoadingDialog.dismiss();
							LogUtils.e("pddriver", ""+"aJsonResult = "+aJsonResult+"");
							showToast("获取验证码成功，请等待...");
						}
						
						@Override
						public void onFail(int aResult, String aMsg) {
							LoadingDialog.dismiss();
							LogUtils.e("pddriver", "错误码："+aResult+",错误信息："+aMsg);
							// With no server message, the toast falls back to the numeric code;
							// for example, aResult -101 gives "操作失败! -101".
							if (StringUtils.isEmpty(aMsg)) {
								Toast.makeText(ActivityLogin.this, "操作失败! "+aResult, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ActivityLogin.this, aMsg, Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String phoneStr = phoneEt.getText().toString().trim();
				String codeStr = codeEt.getText().toString().trim();
				
				if (!StringUtils.isMobilePhone(phoneStr)) {
					showToast("请输入正确的手机号码~");
				} else if(StringUtils.isEmpty(codeStr)) {
					showToast("请输入邀请码~");
				} else {
					doLogin(phoneStr, codeStr);
				}
			}
		});
	}
	private void doLogin(String phoneStr, String codeStr) {
		LoadingDialog.show(this);
		new NetLogin(phoneStr, codeStr, new NetLogin.Callback() {
			@Override
			public void onSuccess(String aJsonResult) {
				LoadingDialog.dismiss();
				LogUtils.e("pddriver", ""+"aJsonResult = "+aJsonResult+"");
				try {
					// Throws JSONException if the reply is not a JSON object, which skips the
					// navigation and keeps the user here. A reply without d_id still parses but
					// stores a driver id of 0.
					MyApplication.getInstance().setDriverId(new JSONObject(aJsonResult).optInt(KEY_DRIVER_ID));
					// The inherited helper launches without finishing, so the finish() below
					// removes the login screen from the back stack.
					startActivity(ActivityMain.class);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("登录数据出错了~");
				}
			}
			
			@Override
			public void onFail(int aResult, String aMsg) {
				LoadingDialog.dismiss();
				LogUtils.e("pddriver", "错误码："+aResult+",错误信息："+aMsg);
				if (StringUtils.isEmpty(aMsg)) {
					Toast.makeText(ActivityLogin.this, "操作失败! "+aResult, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ActivityLogin.this, aMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
