/*
 * Runs a three-step driver sign-up screen, where tab buttons and "next" buttons switch between
 * three panels and the last button validates and submits everything. Each of the three image slots
 * opens a chooser, launches Activity_UserCamera with a save path, and on RESULT_OK uploads the
 * saved file through FileHelper. whichImg must be set by the slot's click before the camera
 * starts, because onActivityResult reads it to know which slot returned. Upload results set the
 * per-slot name fields and post a message to mHandler, which updates the matching ImageView.
 * checkInfo copies the inputs into fields that the NetRegisterDriver call then reads, so it must
 * run first.
 */
package com.mq511.pddriver.atys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mq511.pddriver.R;
import com.mq511.pddriver.atys.camera.Activity_UserCamera;
import com.mq511.pddriver.atys.camera.USER_CAMERA;
import com.mq511.pddriver.net.NetGetCodeRegister;
import com.mq511.pddriver.net.NetRegisterDriver;
import com.mq511.pddriver.service.FileHelper;
import com.mq511.pddriver.tools.LogUtils;
import com.mq511.pddriver.tools.SDTool;
import com.mq511.pddriver.tools.StringUtils;
import com.mq511.pddriver.view.LoadingDialog;

public class ActivityRegister extends ActivityBase {

	/**
	 * Tab buttons for the three steps; selectOptView highlights exactly one of them.
	 */
	private Button optBtn1, optBtn2, optBtn3;
	private LinearLayout registerLayout1, registerLayout2, registerLayout3;
	private Button registerBtn1, registerBtn2, registerBtn3;
	
	private ImageView headImg, cardImg, carImg;
	private TextView getCodeTv;
	private EditText cmNameEt, cardNoEt, carNoEt, nameEt, phoneEt, msgCodeEt;
	private EditText contactEt, sendPhoneEt, addressEt;
	
	/**
	 * Options object rebuilt on every launch of the camera screen and passed to it as a
	 * Serializable extra.
	 */
	private USER_CAMERA mUSER_CAMERA;
    /**
     * Request code checked in onActivityResult to recognise the camera or gallery result.
     */
    private final int GET_IMAGE = 1;
    
    private String imgPath0, imgPath1, imgPath2; //图片保存路径
	private String imgName0, imgName1, imgName2; //图片名字
	/**
	 * Set to the uploaded file's name on success and to "" on failure; checkInfo and onBackPressed
	 * treat empty as "not uploaded".
	 */
	private String headImgPath,cardImgPath, carImgPath; //图片上传成功后的地址
	
	private String cmName, cardNo, carNo;
	private String name, phone, msgCode;
	private String address, contact, sendPhone;
	
	/**
	 * 0 = head image, 1 = card image, 2 = car image; chosen on click and read again when the
	 * result comes back.
	 */
	private int whichImg; //选择图片类型
    
    private Handler mHandler;
    /**
     * Success codes match whichImg (0 to 2), and failure codes are 100 plus the slot number, so
     * both sets share one switch.
     */
    private final int MSG_SUCCESS0 = 0, MSG_SUCCESS1 = 1, MSG_SUCCESS2 = 2;
    private final int MSG_FAIL0 = 100, MSG_FAIL1 = 101, MSG_FAIL2 = 102;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_register);

		initView();
		initListener();
	}

	private void initView() {
		// Created in onCreate, so it is bound to the UI thread's Looper and every ImageView change
		// below runs there, whatever thread the upload listener calls sendEmptyMessage from.
		mHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SUCCESS0:
					
					// Shows the local file saved by the camera screen, not a downloaded copy of
					// the uploaded one.
					headImg.setImageBitmap(BitmapFactory.decodeFile(imgPath0));
					break;
				case MSG_SUCCESS1:
					cardImg.setImageBitmap(BitmapFactory.decodeFile(imgPath1));
					break;
				case MSG_SUCCESS2:
					carImg.setImageBitmap(BitmapFactory.decodeFile(imgPath2));
					break;
				case MSG_FAIL0:
					// Clears the preview so a failed slot looks empty, which matches headImgPath
					// having been reset to "".
					headImg.setImageBitmap(null);
					showToast("图片上传失败，检查网络~");
					break;
				case MSG_FAIL1:
					cardImg.setImageBitmap(null);
					showToast("图片上传失败，检查网络~");
					break;
				case MSG_FAIL2:
					carImg.setImageBitmap(null);
					showToast("图片上传失败，检查网络~");
					break;

				default:
					break;
				}
				// Returning false lets Handler.handleMessage run as well; every case has already
				// been handled here.
				return false;
			}
		});
		
		optBtn1 = (Button) findViewById(R.id.aty_register1_opt);
		optBtn2 = (Button) findViewById(R.id.aty_register2_opt);
		optBtn3 = (Button) findViewById(R.id.aty_register3_opt);
		
		registerLayout1 = (LinearLayout) findViewById(R.id.aty_register1_layout);
		registerLayout2 = (LinearLayout) findViewById(R.id.aty_register2_layout);
		registerLayout3 = (LinearLayout) findViewById(R.id.aty_register3_layout);
		registerBtn1 = (Button) findViewById(R.id.aty_register1_btn);
		registerBtn2 = (Button) findViewById(R.id.aty_register2_btn);
		registerBtn3 = (Button) findViewById(R.id.aty_register3_btn);
		
		headImg = (ImageView) findViewById(R.id.aty_register1_headimg);
		cardImg = (ImageView) findViewById(R.id.aty_register1_card_img);
		carImg = (ImageView) findViewById(R.id.aty_register1_car_img);
		
		cmNameEt = (EditText) findViewById(R.id.aty_register1_commpany);
		cardNoEt = (EditText) findViewById(R.id.aty_register1_card_no);
		carNoEt = (EditText) findViewById(R.id.aty_register1_car_no);
		
		getCodeTv = (TextView) findViewById(R.id.aty_register2_get_code);
		nameEt = (EditText) findViewById(R.id.aty_register2_name);
		phoneEt = (EditText) findViewById(R.id.aty_register2_phone);
		msgCodeEt = (EditText) findViewById(R.id.aty_register2_code);
		
		contactEt = (EditText) findViewById(R.id.aty_register3_name);
		sendPhoneEt = (EditText) findViewById(R.id.aty_register3_phone);
		addressEt = (EditText) findViewById(R.id.aty_register3_address);
		
		// Opens on step one so only the first panel is visible when the screen appears.
		selectOptView(1);
	}

	private void initListener() {
		optBtn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectOptView(1);
			}
		});
		
		optBtn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectOptView(2);
			}
		});
		
		optBtn3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectOptView(3);
			}
		});
		
		// The first two register buttons only move to the next step, with no validation; all
		// checks happen when the third one is pressed.
		registerBtn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectOptView(2);
			}
		});
		
		registerBtn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectOptView(3);
			}
		});
		
		registerBtn3.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				// checkInfo fills phone, msgCode, cmName and the other fields read just below, so
				// the request is built only after a successful check.
				if (checkInfo()) {
					LoadingDialog.show(ActivityRegister.this);
					new NetRegisterDriver(phone, msgCode, cmName, carNo,
							name, cardNo, headImgPath, headImgPath, carImgPath,
							cardImgPath, contact, sendPhone, address,
							new NetRegisterDriver.Callback() {

								@Override
								public void onSuccess(String aJsonResult) {
									// Dismiss runs first in both callbacks so the loading dialog
									// never stays over the toast or the next screen.
									LoadingDialog.dismiss();
									LogUtils.e("pddriver", "aJsonResult = "+ aJsonResult);
									showToast("注册成功~");
									
									// On success the user is sent to the login screen and this
									// screen is closed, so back does not return to the filled-in
									// form.
									startActivity(ActivityLogin.class);
									finish();
								}
								
								@Override
								public void onFail(int aResult, String aMsg) {
									LoadingDialog.dismiss();
									LogUtils.e("pddriver", "错误码："+ aResult+ ",错误信息："+ aMsg);
									// Falls back to showing the numeric code when the server
									// message is empty, e.g. "操作失败! 3" for a result of 3.
									if (StringUtils.isEmpty(aMsg)) {
										showToast("操作失败! "+ aResult);
									} else {
										showToast(aMsg);
									}
									
								}
							});
				}
			}
		});
		
		
		headImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Records the slot before the chooser opens; onActivityResult depends on this
				// value to route the returned image.
				whichImg = 0;
				imgName0 = "Img_" + System.currentTimeMillis();
				showUploadImg();
			}
		});
		
		cardImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				whichImg = 1;
				imgName1 = "Img_" + System.currentTimeMillis();
				showUploadImg();
			}
		});
		
		carImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				whichImg = 2;
				imgName2 = "Img_" + System.currentTimeMillis();
				showUploadImg();
			}
		});
		
		getCodeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the same view as phoneEt; the local phone shadows the field and is not
				// stored, so checkInfo reads the input again at submit time.
				EditText editText = (EditText) findViewById(R.id.aty_register2_phone);
				String phone = editText.getText().toString().trim();
				// Only a number accepted by isMobilePhone triggers the SMS request; anything else
				// only shows a toast.
				if (!StringUtils.isMobilePhone(phone)) {
					showToast("请输入正确的手机号!");
				} else {
					getCodeRegister(phone);
				}
			}
		});
		
		
	}
	
	/**
	 * Trims every input into its field, then checks the fields in screen order and stops at the
	 * first empty one with a toast naming it. The three uploaded-image names are checked last, so
	 * text errors are always reported before missing photos.
	 */
	private boolean checkInfo() {
		cmName = cmNameEt.getText().toString().trim();
		cardNo = cardNoEt.getText().toString().trim();
		carNo = carNoEt.getText().toString().trim();
		
		name = nameEt.getText().toString().trim();
		phone = phoneEt.getText().toString().trim();
		msgCode = msgCodeEt.getText().toString().trim();
		
		contact = contactEt.getText().toString().trim();
		sendPhone = sendPhoneEt.getText().toString().trim();
		address = addressEt.getText().toString().trim();
		
		if (StringUtils.isEmpty(cmName)) {
			showToast("请输入出租车公司名字~");
			return false;
		} 
		if (StringUtils.isEmpty(cardNo)) {
			showToast("请输入驾驶证号~");
			return false;
		} 
		if (StringUtils.isEmpty(carNo)) {
			showToast("请输入车牌号~");
			return false;
		} 
		
		if (StringUtils.isEmpty(name)) {
			showToast("请输入姓名~");
			return false;
		} 
		if (StringUtils.isEmpty(phone)) {
			showToast("请输入手机号~");
			return false;
		} 
		if (StringUtils.isEmpty(msgCode)) {
			showToast("请输入验证码~");
			return false;
		}
		
		if (StringUtils.isEmpty(contact)) {
			showToast("请输入收货人~");
			return false;
		} 
		// Address is checked before sendPhone, although sendPhone is read first above; the toast
		// order follows these checks.
		if (StringUtils.isEmpty(address)) {
			showToast("请输入收货地址~");
			return false;
		} 
		if (StringUtils.isEmpty(sendPhone)) {
			showToast("请输入联系电话~");
			return false;
		}
		
		// Empty covers both "never uploaded" (null) and "upload failed" ("" set by the upload
		// listener).
		if (StringUtils.isEmpty(headImgPath)) {
			showToast("请上传头像~");
			return false;
		} 
		if (StringUtils.isEmpty(cardImgPath)) {
			showToast("请上传驾驶证照片~");
			return false;
		} 
		if (StringUtils.isEmpty(carImgPath)) {
			showToast("请上传车辆照片~");
			return false;
		}
		return true;
	}

	/**
	 * Shows the panel for step 1, 2 or 3, hides the other two, and gives only that tab the dark
	 * blue background and the underline drawable. For step 2, for example, panel 2 becomes
	 * VISIBLE, panels 1 and 3 GONE, and tabs 1 and 3 become transparent with no drawable. Any
	 * other value changes nothing.
	 */
	private void selectOptView(int step) {
		switch (step) {
		case 1:
			registerLayout1.setVisibility(View.VISIBLE);
			registerLayout2.setVisibility(View.GONE);
			registerLayout3.setVisibility(View.GONE);

			optBtn1.setBackgroundResource(R.color.dark_blue);
			optBtn1.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					getResources().getDrawable(R.drawable.aty_main_select_bg));
			optBtn2.setBackgroundResource(R.color.transparent);
			optBtn2.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			optBtn3.setBackgroundResource(R.color.transparent);
			optBtn3.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			break;

		case 2:
			registerLayout1.setVisibility(View.GONE);
			registerLayout2.setVisibility(View.VISIBLE);
			registerLayout3.setVisibility(View.GONE);

			optBtn1.setBackgroundResource(R.color.transparent);
			optBtn1.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			optBtn2.setBackgroundResource(R.color.dark_blue);
			optBtn2.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					getResources().getDrawable(R.drawable.aty_main_select_bg));
			optBtn3.setBackgroundResource(R.color.transparent);
			optBtn3.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			break;

		case 3:
			registerLayout1.setVisibility(View.GONE);
			registerLayout2.setVisibility(View.GONE);
			registerLayout3.setVisibility(View.VISIBLE);

			optBtn1.setBackgroundResource(R.color.transparent);
			optBtn1.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			optBtn2.setBackgroundResource(R.color.transparent);
			optBtn2.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			optBtn3.setBackgroundResource(R.color.dark_blue);
			optBtn3.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					getResources().getDrawable(R.drawable.aty_main_select_bg));
			break;

		default:
			break;
		}
	}

	/**
	 * Asks the server to send a registration SMS code to the given number, showing a loading
	 * dialog until either callback dismisses it.
	 */
	private void getCodeRegister(String phone) {
		LoadingDialog.show(ActivityRegister.this);
		new NetGetCodeRegister(phone, new NetGetCodeRegister.Callback() {
			@Override
			public void onSuccess(String aJsonResult) {
				LoadingDialog.dismiss();
				// Only a toast is shown; no countdown state is kept in this class.
				showToast("等待短信验证码（倒计时）");
			}

			@Override
			public void onFail(int aResult, String aMsg) {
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

	/**
	 * Leaves at once only when every text input and all three uploaded-image names are empty;
	 * otherwise asks for confirmation before discarding the form.
	 */
	@SuppressWarnings("static-access")
	@Override
	public void onBackPressed() {
		String cmName = cmNameEt.getText().toString().trim();
		String card = cardNoEt.getText().toString().trim();
		String car = carNoEt.getText().toString().trim();
		
		String name = nameEt.getText().toString().trim();
		String phone = phoneEt.getText().toString().trim();
		String msgCode = msgCodeEt.getText().toString().trim();
		
		String contact = contactEt.getText().toString().trim();
		String sendPhone = sendPhoneEt.getText().toString().trim();
		String addr = addressEt.getText().toString().trim();
		
		if (StringUtils.isEmpty(cmName)
				&& StringUtils.isEmpty(card)
				&& StringUtils.isEmpty(car)
				&& StringUtils.isEmpty(name)	
				&& StringUtils.isEmpty(phone)
				&& StringUtils.isEmpty(msgCode)	
				&& StringUtils.isEmpty(contact)					
				&& StringUtils.isEmpty(sendPhone)
				&& StringUtils.isEmpty(addr)
				&& StringUtils.isEmpty(this.headImgPath)
				&& StringUtils.isEmpty(this.cardImgPath)				
				&& StringUtils.isEmpty(this.carImgPath)) {
			super.onBackPressed();
		} else {
			new AlertDialog.Builder(ActivityRegister.this).setTitle("友情提示")
					.setMessage("你正在注册，确定要离开吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// finish closes the screen directly; choosing the negative button
							// passes a null listener, which just closes the dialog and keeps the
							// form.
							finish();
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	
	/**
	 * Item 0 opens the camera and item 1 the gallery; either way loadUserCamera starts the image
	 * screen for the slot in whichImg.
	 */
	private void showUploadImg() {
		new AlertDialog.Builder(ActivityRegister.this).setTitle("上传图片")
		.setItems(new String[] { "手机拍照", "本地图片" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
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
	 * Sets up a USER_CAMERA for a 400x400 result at quality 100 with no cropping, returned as a
	 * file path. It then gives the selected slot a fresh save path and starts Activity_UserCamera
	 * for GET_IMAGE.
	 */
	private void loadUserCamera(int type) {
        this.mUSER_CAMERA = new USER_CAMERA();
        this.mUSER_CAMERA.setCompressQuality(100);//设置保存的质量
        this.mUSER_CAMERA.setSrcMinSize(100, 100);//设置原图最小尺寸
        this.mUSER_CAMERA.setOutImageSize(400, 400);//设置保存图片的尺寸
        this.mUSER_CAMERA.setHasDoCrop(false);//设置是否要裁切
        this.mUSER_CAMERA.setResultType(USER_CAMERA.resultFilePath);//设置返回结果的类型
        this.mUSER_CAMERA.setChooseMedia(type);//设置打开的摄像头还是系统图库
        
    	// The name is the current time in milliseconds, so with an image folder D and a time of
    	// 12345 the path is D + "12345.img". The same name is later used as the upload name, and
    	// after a successful upload it becomes the slot's uploaded name.
    	if (whichImg == 0) {
    		imgName0 = System.currentTimeMillis()+"";
    		imgPath0 = SDTool.getInstance().getImgDir("")+imgName0+".img";
    		LogUtils.i("pddriver", "imgPath0 = " + imgPath0);
    		mUSER_CAMERA.setSaveFilePath(imgPath0);
    	} else if (whichImg == 1) {
    		imgName1 = System.currentTimeMillis()+"";
    		imgPath1 = SDTool.getInstance().getImgDir("")+imgName1+".img";
    		LogUtils.i("pddriver", "imgPath1 = " + imgPath1);
    		mUSER_CAMERA.setSaveFilePath(imgPath1);
    	} else if (whichImg == 2) {
    		imgName2 = System.currentTimeMillis()+"";
    		imgPath2 = SDTool.getInstance().getImgDir("")+imgName2+".img";
    		LogUtils.i("pddriver", "imgPath2 = " + imgPath2);
    		mUSER_CAMERA.setSaveFilePath(imgPath2);
    	}
        
        // The options travel as a Serializable extra under "USER_CAMERA_OPT", the key the camera
        // screen is given here.
        Bundle loBundle = new Bundle();
        loBundle.putSerializable("USER_CAMERA_OPT", mUSER_CAMERA);
        Intent loIntent = new Intent();

        loIntent.setClass(this, Activity_UserCamera.class);
        loIntent.putExtras(loBundle);
        startActivityForResult(loIntent, GET_IMAGE);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Cancelled or failed results skip all handling, so the slot keeps its previous image and
		 // name.
		 if (resultCode == RESULT_OK)
	        {
	            LogUtils.i("pddriver", "resultCode == RESULT_OK");
	        
	        switch (requestCode) 
	        {
	            case(GET_IMAGE):
		        	LogUtils.i("pddriver", "我拿图片回来了……");
		        	// The dialog is shown before the slot check below; the upload listener
		        	// dismisses it when it reports back.
		        	LoadingDialog.show(this, "上传图片中");
		        	switch (whichImg) {
					case 0:
						// Uploads the file saved at the path chosen in loadUserCamera; the intent
						// data is not read, so the result is found only through imgPath0.
						if (!StringUtils.isEmpty(imgPath0)) {
						LogUtils.e("pddriver", "上传图片中 imgName0 = " + imgName0);
						new FileHelper(this).uploadFile(imgPath0, imgName0, new FileHelper.OnStateListener() {

							@Override
							public void onState(int error, String msg) {
								LoadingDialog.dismiss();
								// Only 1 and -1 update the slot; any other code just dismisses the
								// dialog and leaves headImgPath and the preview unchanged.
								if (error == 1) {
									// Stores the upload name, not the local path, and this is the
									// value later sent with the registration request.
									headImgPath = imgName0;
									LogUtils.e("pddriver", "上传图片成功 headImgPath = " + headImgPath);
									mHandler.sendEmptyMessage(MSG_SUCCESS0);
								} else if (error == -1) {
									headImgPath = "";
									LogUtils.e("pddriver", "上传图片失败 headImgPath = " + headImgPath);
									mHandler.sendEmptyMessage(MSG_FAIL0);
								}
							}						
						});
						}
						
						break;
					case 1:
						if (!StringUtils.isEmpty(imgPath1)) {
						LogUtils.e("pddriver", "上传图片中 imgName1 = " + imgName1);
						new FileHelper(this).uploadFile(imgPath1, imgName1, new FileHelper.OnStateListener() {

							@Override
							public void onState(int error, String msg) {
								LoadingDialog.dismiss();
								if (error == 1) {
									// Same flow as the head slot: success stores imgName1 and
									// shows the card preview, -1 resets to "" and clears it.
									cardImgPath = imgName1;
									LogUtils.e("pddriver", "上传图片成功 cardImgPath = " + cardImgPath);
									mHandler.sendEmptyMessage(MSG_SUCCESS1);
								} else if (error == -1) {
									cardImgPath = "";
									LogUtils.e("pddriver", "上传图片失败 cardImgPath = " + cardImgPath);
									mHandler.sendEmptyMessage(MSG_FAIL1);
								}
							}						
						});
						}
						
						break;
					case 2:
						if (!StringUtils.isEmpty(imgPath2)) {
						LogUtils.e("pddriver", "上传图片中 imgName2 = " + imgName2);
						new FileHelper(this).uploadFile(imgPath2, imgName2, new FileHelper.OnStateListener() {

							@Override
							public void onState(int error, String msg) {
								LoadingDialog.dismiss();
								if (error == 1) {
									// Same flow for the car slot: the name is stored on success,
									// and the field is reset to "" with the preview cleared on -1.
									carImgPath = imgName2;
									LogUtils.e("pddriver", "上传图片成功 carImgPath = " + carImgPath);
									mHandler.sendEmptyMessage(MSG_SUCCESS2);
								} else if (error == -1) {
									carImgPath = "";
									LogUtils.e("pddriver", "上传图片失败 carImgPath = " + carImgPath);
									mHandler.sendEmptyMessage(MSG_FAIL2);
								}
							}						
						});
						}
						
						break;

					default:
						break;
					}
		            
		            break;
	        }
	        }
		// Called for every result, including ones not handled above, so the base class still sees
		// them.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
