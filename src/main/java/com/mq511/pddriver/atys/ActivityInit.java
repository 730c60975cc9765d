/*
 * Startup screen that waits for the driver location broadcast before deciding where to go. On the
 * first BROADCAST_ACTION_LOCATION it registers the device token with the server when the stored
 * token id is 0; otherwise it routes straight on. The route goes to the guide if MyApplication
 * says to load it, to ActivitySwitch if the driver id is 0, and otherwise to ActivityMain. A
 * failed registration is passed through mHandler to a dialog whose confirm button releases the
 * application and closes this screen. The receiver is registered in onCreate and removed on back
 * press or in onDestroy.
 */
package com.mq511.pddriver.atys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.R;
import com.mq511.pddriver.SysConstants;
import com.mq511.pddriver.atys.main.ActivityMain;
import com.mq511.pddriver.net.NetRegisterToken;
import com.mq511.pddriver.tools.AppHelper;
import com.mq511.pddriver.tools.LogUtils;
import com.mq511.pddriver.tools.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInit extends Activity {
	// 提示退出消息
	private final int MSG_WHAT_QUIT_SYSTEM = 1;
	/**
	 * Cleared on the first location broadcast and never set back, so later broadcasts neither
	 * register the token again nor start a second screen.
	 */
	private boolean flag = true;
	private BroadcastReceiver receiver;

	/**
	 * Built while the activity is constructed, so it is bound to the looper of the thread that
	 * creates the activity. onFail posts here rather than opening the dialog itself.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
          		case MSG_WHAT_QUIT_SYSTEM:
          			showQuitDialog((String)msg.obj);
          			break;
			}
			return false;
		}
	});

	public ActivityInit() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(SysConstants.BROADCAST_ACTION_LOCATION)) {
					LogUtils.e("pddriver", "收到地址定位广播");
					if (flag) {
						flag = false;
						// A token id of 0 means none is stored yet. In that case the IMEI from
						// AppHelper becomes the token when no token was saved, and it is stored
						// before it is sent.
						if (MyApplication.getInstance().getTokenId() == 0) {
							String token = MyApplication.getInstance().getToken();
							if (StringUtils.isEmpty(token)) {
								token = AppHelper.getIMEI(ActivityInit.this);
								MyApplication.getInstance().setToken(token);
							}
							LogUtils.d("pddriver", "手机token = " + token);
							doRegisterToken(token);
						} else {
							if (MyApplication.getInstance().isLoadGuide()) {
								startActivity(new Intent(ActivityInit.this, ActivityGuide.class));
							} else if (MyApplication.getInstance().getDriverId() == 0) {
								startActivity(new Intent(ActivityInit.this, ActivitySwitch.class));
							} else {
								startActivity(new Intent(ActivityInit.this, ActivityMain.class));
							}
							finish();
						}
					}
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View startView = View.inflate(this, R.layout.aty_init, null);
		setContentView(startView);

		registerBroadcast();
	}

	/**
	 * 注册广播接收
	 */
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(SysConstants.BROADCAST_ACTION_LOCATION);
		registerReceiver(receiver, filter);
	}

	/**
	 * 上传手机唯一标识，取TokenId
	 * @param token
	 */
	private void doRegisterToken(String token) {
		new NetRegisterToken(token, new NetRegisterToken.Callback() {
			@Override
			public void onSuccess(String aJsonResult) {
				LogUtils.e("pddriver", ""+"aJsonResult.toString() = "+aJsonResult.toString()+"");
					try {
						JSONObject object = new JSONObject(aJsonResult);
						// optInt yields 0 when t_id is missing or not a number, so such a reply
						// stores a token id of 0. The routing below runs whether or not parsing
						// succeeds.
						MyApplication.getInstance().setTokenId(object.optInt(SysConstants.KEY_TOKEN_ID));
					} catch (JSONException e) {
						e.printStackTrace();
				}
				if (MyApplication.getInstance().isLoadGuide()) {
					startActivity(new Intent(ActivityInit.this, ActivityGuide.class));
				} else if (MyApplication.getInstance().getDriverId() == 0) {
					startActivity(new Intent(ActivityInit.this, ActivitySwitch.class));
				} else {
					startActivity(new Intent(ActivityInit.this, ActivityMain.class));
				}
				finish();
			}

			@Override
			public void onFail(int aResult, String aMsg) {
				Message msg = new Message();
				msg.what = MSG_WHAT_QUIT_SYSTEM;
				msg.arg1 = aResult;
				msg.obj = aMsg;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 发送错误，退出系统
	 * @param msg
	 */
	private void showQuitDialog(String msg) {
		new AlertDialog.Builder(this).setTitle("友情提示").setMessage(msg)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MyApplication.getInstance().release();
				ActivityInit.this.finish();
			}
		}).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// 返回键时已注销
		}
	}

	@Override
	public void onBackPressed() {
		// Because the receiver is removed here, onDestroy has to guard its own unregister against
		// IllegalArgumentException.
		unregisterReceiver(receiver);
		MyApplication.getInstance().release();
		finish();
	}

}
