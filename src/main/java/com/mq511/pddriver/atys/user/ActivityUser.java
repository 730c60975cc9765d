/*
 * Shows the driver's profile screen: nickname, round avatar, menu entries that open other screens,
 * and a button that resets the stored driver id and returns to login. On start it shows the cached
 * name and avatar from the application singleton. It then fetches fresh values with NetGet_3026
 * and downloads the small avatar file. Changing the avatar runs a chain: a chooser dialog, the
 * camera activity for a result, a local shrink of the picture, upload of the large file, then the
 * small one, then NetSubmit_3027 with both names. The fields imgName, imgPath, imgNameSmall and
 * imgPathSmall carry these names through the chain.
 */
package com.mq511.pddriver.atys.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.R;
import com.mq511.pddriver.atys.ActivityBase;
import com.mq511.pddriver.atys.ActivityLogin;
import com.mq511.pddriver.atys.camera.Activity_UserCamera;
import com.mq511.pddriver.atys.camera.USER_CAMERA;
import com.mq511.pddriver.net.NetGet_3026;
import com.mq511.pddriver.net.NetSubmit_3027;
import com.mq511.pddriver.service.FileHelper;
import com.mq511.pddriver.tools.DensityTool;
import com.mq511.pddriver.tools.ImageTools;
import com.mq511.pddriver.tools.LogUtils;
import com.mq511.pddriver.tools.SDTool;
import com.mq511.pddriver.tools.StringUtils;
import com.mq511.pddriver.view.CircleImageView;
import com.mq511.pddriver.view.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 用户信息界面
 * 
 */
public class ActivityUser extends ActivityBase {
	/** 获取图片的Flag值 */
	private final int GET_IMAGE = 1;

	private ImageView backImg;

	private CircleImageView headImg;

	private TextView nicknameTv, menu1, menu2, menu4, menu5, menu7, menu9, menu11, menu12;

	private Button mPdEdit;
	/** 将要上传图片呀的名字 */
	private String imgName, imgNameSmall;

	private String imgPath, imgPathSmall;

	/** 上传图片呀的时候用的 */
	private USER_CAMERA mUSER_CAMERA;

	/**
	 * Message codes for mHandler. The success code is sent only after both uploads finish. The 404
	 * code carries the server result code in arg1 and its text in obj.
	 */
	private final int MSG_WHAT_LOAD_IMG_SUCCESS = 1;

	private final int MSG_WHAT_LOAD_IMG_FAIL = 2;

	private final int MSG_WHAT_NET_FAIL = 404;

	/**
	 * Receives results from the upload and submit callbacks and handles them on the looper of the
	 * thread that built it, which is the thread that constructed this activity.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_LOAD_IMG_SUCCESS:
				doModifyUserImg();
				break;
			case MSG_WHAT_LOAD_IMG_FAIL:
				showToast("图片加载失败，检查网络~");
				break;
			case MSG_WHAT_NET_FAIL:
				LoadingDialog.dismiss();
				// When the server sent no text, the numeric code is shown instead: code 5 gives
				// "操作失败! 5".
				if (StringUtils.isEmpty((String) msg.obj)) {
					showToast("操作失败! " + msg.arg1);
				} else {
					showToast((String) msg.obj);
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_user);

		initView();
		initListener();
		// Called after initView, so the cached name and avatar are on screen while this request is
		// pending.
		getDataFormNet();
	}

	/**
	 * Loads the name and the small-avatar name from the server. Both are stored in the application
	 * singleton, so initView can show them on the next visit. The name is then shown and the
	 * avatar file is fetched. Parse errors are only printed and leave the current display as it
	 * is.
	 */
	private void getDataFormNet() {
		LoadingDialog.show(this);
		new NetGet_3026(new NetGet_3026.Callback() {

			@Override
			public void onSuccess(String aJsonResult) {
				LoadingDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(aJsonResult);

					// optString gives an empty string for a missing key, so a reply without "name"
					// stores and shows an empty nickname.
					MyApplication.getInstance().setNickname(jsonObject.optString("name"));
					MyApplication.getInstance().setHeadImgS(jsonObject.optString("img_s"));

					nicknameTv.setText(jsonObject.optString("name"));
					loadUserImg(jsonObject.optString("img_s"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(final int aResult, final String aMsg) {
				// The failure path posts its work with runOnUiThread before it closes the dialog
				// and shows the toast.
				ActivityUser.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LoadingDialog.dismiss();
						LogUtils.e("pddriver", "错误码：" + aResult + ",错误信息：" + aMsg);
						if (StringUtils.isEmpty(aMsg)) {
							showToast("操作失败! " + aResult);
						} else {
							showToast(aMsg);
						}
					}
				});
			}
		});
	}

	private void initView() {
		backImg = (ImageView) findViewById(R.id.aty_user_back_img);
		headImg = (CircleImageView) findViewById(R.id.aty_user_head_img);
		mPdEdit = (Button) findViewById(R.id.pd_edit);
		nicknameTv = (TextView) findViewById(R.id.aty_user_nickname);
		menu1 = (TextView) findViewById(R.id.aty_user_menu1);
		menu2 = (TextView) findViewById(R.id.aty_user_menu2);
		menu4 = (TextView) findViewById(R.id.aty_user_menu4);
		menu5 = (TextView) findViewById(R.id.aty_user_menu5);
		menu7 = (TextView) findViewById(R.id.aty_user_menu7);
		menu9 = (TextView) findViewById(R.id.aty_user_menu9);
		menu11 = (TextView) findViewById(R.id.aty_user_menu11);
		menu12 = (TextView) findViewById(R.id.aty_user_menu12);

		// Shows the values cached by an earlier load. The avatar download is attempted only when a
		// small-image name is stored.
		nicknameTv.setText(MyApplication.getInstance().getNickname());
		if (!StringUtils.isEmpty(MyApplication.getInstance().getHeadImgS())) {
			loadUserImg(MyApplication.getInstance().getHeadImgS());
		}
	}

	/**
	 * Downloads the named image into the local image directory under the same name. It is shown
	 * only when the listener reports state 1; every state is logged. This method also makes the
	 * avatar open the upload chooser.
	 */
	private void loadUserImg(final String imgName) {
		final String savePath = SDTool.getInstance().getImgDir(imgName);
		FileHelper lFileHelper = new FileHelper(this);
		lFileHelper.downloadFile(imgName, savePath, new FileHelper.OnStateListener() {

			@Override
			public void onState(int error, String msg) {
				LogUtils.e("pddriver", "error = " + error + ", msg = " + msg);
				switch (error) {
				case 1:
					// Decoding and setImageBitmap run inside runOnUiThread because they end by
					// changing the ImageView.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								File lFile = new File(savePath);
								// The file must exist, be a regular file, be larger than 512 bytes
								// and decode to a bitmap. Otherwise the current avatar is kept.
								// The second decode, from its own stream, is the one shown.
								if (lFile.exists() && lFile.isFile() && lFile.length() > 512 && BitmapFactory.decodeFile(savePath, ImageTools.getBitmapOption()) != null) {
									InputStream is = new FileInputStream(savePath);
									Bitmap bitmap = BitmapFactory.decodeStream(is, null, ImageTools.getBitmapOption());
									is.close();
									headImg.setImageBitmap(bitmap);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					break;
				default:
					break;
				}
			}
		});

		headImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showUploadImg();
			}
		});
	}

	private void initListener() {
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPdEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stored driver id is set to 0 and the application's tracked activities are
				// closed before the login screen is started.
				MyApplication.getInstance().setDriverId(0);
				MyApplication.getInstance().closeActivities();
				startActivity(ActivityLogin.class);
			}
		});
		headImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showUploadImg();
			}
		});
		nicknameTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSetNickNameDialog();
			}
		});
		menu1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(ActivityMyClient.class);
			}
		});
		menu2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(ActivityExtraIncome.class);
			}
		});
		menu4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(ActivityQrCode.class);
			}
		});
		menu5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(ActivityAppointCar.class);
			}
		});
		menu7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(ActivityCarpoolRecord.class);
			}
		});
		menu9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(ActivityOpenCity.class);
			}
		});
		menu11.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(ActivityCustomerService.class);

			}
		});
		menu12.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(ActivityBusinessCooperation.class);
			}
		});
	}

	/**
	 * Index 0 in the list picks the camera; any other index picks local pictures.
	 */
	private void showUploadImg() {
		new AlertDialog.Builder(this).setTitle("上传图片").setItems(new String[] { "手机拍照", "本地图片" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 1：拍照，2：本地图片
				if (which == 0) {
					loadUserCamera(USER_CAMERA.CHOOSE_CAMERA);
				} else {
					loadUserCamera(USER_CAMERA.CHOOSE_ALUMB);
				}
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Asks the camera activity for full quality, a source of at least 100x100, a 600x600 output,
	 * no crop and the result as a file path. A fresh name is made from "user_img_" plus the
	 * current milliseconds, and imgPath is where the picture will be saved. onActivityResult
	 * relies on both fields.
	 */
	private void loadUserCamera(int type) {
		mUSER_CAMERA = new USER_CAMERA();
		mUSER_CAMERA.setCompressQuality(100);
		mUSER_CAMERA.setSrcMinSize(100, 100);
		mUSER_CAMERA.setOutImageSize(600, 600);
		mUSER_CAMERA.setHasDoCrop(false);
		mUSER_CAMERA.setResultType(USER_CAMERA.resultFilePath);
		mUSER_CAMERA.setChooseMedia(type);
		imgName = "user_img_" + System.currentTimeMillis();
		imgPath = SDTool.getInstance().getImgDir(imgName);
		LogUtils.i("pddriver", "imgPath = " + imgPath);
		mUSER_CAMERA.setSaveFilePath(imgPath);

		Bundle loBundle = new Bundle();
		loBundle.putSerializable("USER_CAMERA_OPT", mUSER_CAMERA);
		Intent intent = new Intent();
		intent.setClass(this, Activity_UserCamera.class);
		intent.putExtras(loBundle);
		startActivityForResult(intent, GET_IMAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful GET_IMAGE result, a small copy is written with "_s" appended to the
		// name, so user_img_N becomes user_img_N_s. The uploads start only when saveBigImgToSmall
		// returns true. super is called in every case.
		if (resultCode == RESULT_OK) {
			LogUtils.i("pddriver", "resultCode == RESULT_OK");
			if (requestCode == GET_IMAGE) {
				LogUtils.i("pddriver", "我拿图片回来了……");
				if (!StringUtils.isEmpty(imgPath)) {
					// 把图片弄一个小的，上传用
					imgNameSmall = imgName + "_s";
					imgPathSmall = SDTool.getInstance().getImgDir(imgNameSmall);
					if (ImageTools.saveBigImgToSmall(imgPath, imgPathSmall, imgNameSmall, 200)) {
						uploadImgBig();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传高清的头像
	 * 
	 */
	private void uploadImgBig() {
		// Uploads the large file under imgName. State 1 goes on to the small upload and leaves the
		// loading dialog open. State -1 closes the dialog and posts the failure message. Any other
		// state does nothing.
		LogUtils.e("pddriver", "上传图片中 imgName = " + imgName);
		LoadingDialog.show(this);
		FileHelper lFileHelper = new FileHelper(this);
		lFileHelper.uploadFile(imgPath, imgName, new FileHelper.OnStateListener() {
			@Override
			public void onState(int error, String msg) {
				if (error == 1) {
					LogUtils.e("pddriver", "上传图片成功 imgName = " + imgName);
					uploadImgSmall();
				} else if (error == -1) {
					LoadingDialog.dismiss();
					LogUtils.e("pddriver", "上传图片失败 imgName = " + imgName);
					mHandler.sendEmptyMessage(MSG_WHAT_LOAD_IMG_FAIL);
				}
			}
		});
	}

	private void uploadImgSmall() {
		// Second upload. Its success posts MSG_WHAT_LOAD_IMG_SUCCESS, and the handler then runs
		// doModifyUserImg. Failure closes the dialog and posts the failure message.
		LogUtils.e("pddriver", "上传图片中 imgNameSmall = " + imgNameSmall);
		LoadingDialog.show(this);
		FileHelper lFileHelper = new FileHelper(this);
		lFileHelper.uploadFile(imgPathSmall, imgNameSmall, new FileHelper.OnStateListener() {
			@Override
			public void onState(int error, String msg) {
				if (error == 1) {
					LogUtils.e("pddriver", "上传图片成功 imgNameSmall = " + imgNameSmall);
					mHandler.sendEmptyMessage(MSG_WHAT_LOAD_IMG_SUCCESS);
				} else if (error == -1) {
					LoadingDialog.dismiss();
					LogUtils.e("pddriver", "上传图片失败 imgNameSmall = " + imgNameSmall);
					mHandler.sendEmptyMessage(MSG_WHAT_LOAD_IMG_FAIL);
				}
			}
		});
	}

	/**
	 * Opens a dialog with an input limited to 16 characters and prefilled with the current
	 * nickname. A blank entry after trimming only shows a toast. Otherwise the new name is
	 * submitted together with the stored large and small image names, so the avatar stays
	 * unchanged. On success the label and the stored nickname are updated. On failure the handler
	 * closes the dialog and shows the message.
	 */
	private void showSetNickNameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置对话框标题
		builder.setTitle("更改昵称");
		// 定义自定义的输入框EditText
		final EditText input = new EditText(this);
		input.setMinHeight(DensityTool.dipTopx(this, 40));
		InputFilter[] filters = { new InputFilter.LengthFilter(16) };
		input.setFilters(filters);
		input.setText(MyApplication.getInstance().getNickname());
		input.setPadding(20, 20, 20, 20);
		// 定义一个LinearLayout布局管理器
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 20;
		params.rightMargin = 20;
		params.topMargin = 10;
		params.bottomMargin = 10;
		linearLayout.addView(input, params);
		builder.setView(linearLayout);// 设置对话框显示的View对象
		// 为确定按钮添加事件,提交新昵称
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				final String inputStr = input.getText().toString().trim();
				if (StringUtils.isEmpty(inputStr)) {
					showToast("请输入昵称~");
				} else {
					LoadingDialog.show(ActivityUser.this);
					new NetSubmit_3027(MyApplication.getInstance().getHeadImgB(), MyApplication.getInstance().getHeadImgS(), inputStr, new NetSubmit_3027.Callback() {

						@Override
						public void onSuccess(String aJsonResult) {
							LoadingDialog.dismiss();
							showToast("昵称修改成功！");
							nicknameTv.setText(inputStr);
							MyApplication.getInstance().setNickname(inputStr);
						}

						@Override
						public void onFail(int aResult, String aMsg) {
							Message msg = new Message();
							msg.what = MSG_WHAT_NET_FAIL;
							msg.arg1 = aResult;
							msg.obj = aMsg;
							mHandler.sendMessage(msg);
						}
					});
				}
			}
		});
		// 为取消按钮添加事件
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	private void doModifyUserImg() {
		// Sends the new image names with the current nickname. The stored image names are replaced
		// and the small local file is shown only after this call succeeds, so a failed submit
		// keeps the old names on the server and in the app.
		new NetSubmit_3027(imgName, imgNameSmall, MyApplication.getInstance().getNickname(), new NetSubmit_3027.Callback() {

			@Override
			public void onSuccess(String aJsonResult) {
				LoadingDialog.dismiss();
				headImg.setImageBitmap(BitmapFactory.decodeFile(imgPathSmall));
				MyApplication.getInstance().setHeadImgS(imgNameSmall);
				MyApplication.getInstance().setHeadImgB(imgName);
			}

			@Override
			public void onFail(int aResult, String aMsg) {
				Message msg = new Message();
				msg.what = MSG_WHAT_NET_FAIL;
				msg.arg1 = aResult;
				msg.obj = aMsg;
				mHandler.sendMessage(msg);
			}
		});
	}
}
