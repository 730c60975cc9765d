/*
 * Runs the driver's main screen: a rotating banner, a scratch-card panel, the total work time, and
 * entry points to the user page, the outing rules dialog and the work screen. onCreate wires the
 * views, starts the banner fetch, checks for a newer version, attaches click listeners and
 * requests scratch and work-time data. One Handler drives three timed jobs by message code:
 * resetting the double-back exit flag, advancing the banner every eight seconds, and redrawing the
 * root view. Banner data flows from NetGet_1013 into mJazzItems, and initPager then builds one
 * ImageView per item for the adapter and sizes the indicator. The scratch id from the 3041
 * response is stored, and it is submitted through Submit3042 once the user finishes scratching.
 */
package com.mq511.pddriver.atys.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mq511.pddriver.MyApplication;
import com.mq511.pddriver.R;
import com.mq511.pddriver.SysConfig;
import com.mq511.pddriver.atys.ActivityBase;
import com.mq511.pddriver.atys.ActivityWebView;
import com.mq511.pddriver.atys.user.ActivityUser;
import com.mq511.pddriver.http.HttpUtils;
import com.mq511.pddriver.model.ApkInfo;
import com.mq511.pddriver.model.ImgItem;
import com.mq511.pddriver.net.NetGet_1013;
import com.mq511.pddriver.net.NetOnLine;
import com.mq511.pddriver.net.NetSubmit_3042;
import com.mq511.pddriver.service.UpdateApkService;
import com.mq511.pddriver.tools.DensityTool;
import com.mq511.pddriver.tools.LogUtils;
import com.mq511.pddriver.tools.StringUtils;
import com.mq511.pddriver.tools.SysUtils;
import com.mq511.pddriver.view.FlowIndicator;
import com.mq511.pddriver.view.JazzyViewPager;
import com.mq511.pddriver.view.LoadingDialog;
import com.mq511.pddriver.view.MainGuaGuaLe;
import com.mq511.pddriver.view.MaterialDialog;
import com.mq511.pddriver.view.OutlineContainer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMain extends ActivityBase {

	/**
	 * Assigned in initView, which onCreate calls before checkApkUpdate and showTime, so those
	 * requests receive a non-null context.
	 */
	private Activity mContext;
	private final String TAG = "ActivityMain";
	
	/**
	 * Root view kept so that handler message 2 can invalidate it.
	 */
	private View mView;	
	// 点击两次返回键才能退出
	private boolean isExit;
	// 出车规则说明
	private TextView topRightTv;
	private TextView showTimeTxt;
	private ImageView tagUserImg;
	private ImageView tagWorkImg;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	private JazzyViewPager mViewPager = null;
	private ImageView[] mImageViews;
	private List<ImgItem> mJazzItems = null;

	private FlowIndicator mFlowIndicatorView = null;
	/**
	 * Milliseconds between automatic banner advances.
	 */
	private final static int PHOTO_CHANGE_TIME = 8000;
	private final static int MSG_CHANGE_PHOTO = 1;
	private ScrollView scrollview;

	private MainGuaGuaLe MainGuaLe;// 手指刮奖涂层View
	/**
	 * Stays 0 until the 3041 response arrives; only a positive id is submitted after scratching.
	 */
	private int mScratchID = 0;// 刮奖id
	private String mScratchShow;
	private ImageView ruleImg;
	private Dialog dialog;

	private MaterialDialog mDialog;


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Code 0 comes from onKeyDown after 3000 ms, MSG_CHANGE_PHOTO comes from initPager and
			// re-posts itself, and code 2 forces a redraw.
			switch (msg.what) {
			case 0:
				isExit = false;
				break;
			case MSG_CHANGE_PHOTO:
				int index = mViewPager.getCurrentItem();
				
				// Wraps past the last page. With 3 items, index 2 becomes -1, and the pager then
				// moves to 0.
				if(index == mJazzItems.size()-1) {
					index = -1;
				}
			
				mViewPager.setCurrentItem(index+1);
				// Re-posting keeps the carousel running until onDestroy clears the handler's
				// queue.
				this.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
						PHOTO_CHANGE_TIME);
				break;
				
			case 2:
				LogUtils.e("pddriver", "刷新了...");
				mView.invalidate();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = getLayoutInflater().inflate(R.layout.aty_main, null);
		setContentView(mView);
		initView();
		checkApkUpdate();
		initListener();
		// The flag is cleared right after the toast, so the approval message appears once per time
		// it is set.
		if(MyApplication.getInstance().isOne()) {
			showToast("恭喜您通过审核");
			MyApplication.getInstance().setOne(false);
		}
		LogUtils.i(TAG, "isOne："+MyApplication.getInstance().isOne());
		showTime();
	}
	
	private void showTime() {
		
		// Sends an empty body. Because onResume also calls this, the first launch issues the
		// request twice, and every return to the screen refreshes the scratch data and total work
		// time.
		HttpUtils.getInstance().doAsycRequest(mContext, METHOD_GET_3041, new JSONObject(), new HttpUtils.RequestListener() {
			
			@Override
			public void onSuccess(JSONObject jObject) throws JSONException {
				if(null != jObject) {
					mScratchID = jObject.getInt("scratch_id");
					mScratchShow = jObject.getString("scratch_show");
					// Writes the prize text straight into the scratch view's field, so the text
					// revealed by scratching matches the latest response.
					MainGuaLe.mText = mScratchShow;
					showTimeTxt.setText(jObject.getString("all_work_time"));
				}
			}
			
			@Override
			public void onFail(String errorMsg) {
				showToast(errorMsg);
			}
		});
	}
	
	/**
	 * @desc 升级apk
	 */
	private void checkApkUpdate() {
		JSONObject data = new JSONObject();
		try {
			// Tells the server which platform's version record to return.
			data.put("os_type", OS_TYPE_ANDROID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpUtils.getInstance().doAsycRequest(mContext, METHOD_CHECK_SYSTEM, data, new HttpUtils.RequestListener() {
			
			@Override
			public void onSuccess(JSONObject jObject) throws JSONException {
				LogUtils.d(TAG, "jObject"+jObject);
				if(null != jObject) {
					int versionCode = jObject.getInt("version_id");
					String versionName = jObject.getString("version_no");
					String updateMsg = jObject.getString("version_msg");
					String updatePath = jObject.getString("link");
					final ApkInfo apkInfo = new ApkInfo(versionCode, versionName, updateMsg, updatePath);
					
					// Only a strictly greater server version_id prompts an update. For example,
					// server 12 against installed 11 shows the dialog, while 11 against 11 shows
					// nothing.
					if(versionCode > getOldCode()) {
						mDialog = new MaterialDialog(mContext);
						mDialog.setTitle("版本更新信息:").setMessage(updateMsg)
						.setPositiveButton("立即更新", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mDialog.dismiss();
								Intent intent = new Intent(mContext, UpdateApkService.class);
								// Hands the whole version record, including the link, to
								// UpdateApkService.
								intent.putExtra("apkInfo", apkInfo);
								startService(intent);
							}
						}).setNegativeButton("稍后再说", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mDialog.dismiss();								
							}
						}).show();
					}
				}
				
			}
			
			@Override
			public void onFail(String errorMsg) {
				showToast(errorMsg);
			}
		});
	}

	/**
	 * @desc 获取旧的版本号
	 */
	protected int getOldCode() {
		PackageInfo info = null;
		try {
			// Reads the installed package's own versionCode to compare against the server's
			// version_id.
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionCode;
	}

	private void initView() {
		mContext = ActivityMain.this;	
		scrollview = (ScrollView) findViewById(R.id.aty_main_scrollview);
		// 出车规则TextView
		topRightTv = (TextView) findViewById(R.id.aty_main_top_right);
		showTimeTxt = (TextView) findViewById(R.id.main_show_time_txt);
		tagUserImg = (ImageView) findViewById(R.id.aty_main_user_img);
		tagWorkImg = (ImageView) findViewById(R.id.aty_main_work_img);

		mViewPager = (JazzyViewPager) findViewById(R.id.main_head_images);
		mFlowIndicatorView = (FlowIndicator) findViewById(R.id.main_header_indicator);
		// Starts an asynchronous fetch; the pager is only built when the response arrives.
		getHeaderPager();

		// 手指刮奖机
		MainGuaLe = (MainGuaGuaLe) findViewById(R.id.aty_main_guaguale_layout);// 获取控件
		// While a finger is down or moving on the scratch area, the ScrollView is told not to
		// intercept, so scratching does not scroll the page. ACTION_UP gives scrolling back, and
		// returning false lets the scratch view still receive every event.
		MainGuaLe.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scrollview.requestDisallowInterceptTouchEvent(false);
				} else {
					scrollview.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		MainGuaLe.setACallback(new MainGuaGuaLe.ACallBack() {

			public void onFinish() {
				// Submits on the UI thread. If the scratch ends before the 3041 response,
				// mScratchID is still 0 and nothing is sent.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(mScratchID>0) {
							Submit3042(mScratchID);
						}						
					}
				});
			}
		});
	}

	private void getHeaderPager() {
		new NetGet_1013(new NetGet_1013.Callback() {

			@Override
			public void onSuccess(String aJsonResult) {
				try {
					JSONObject mJSONObject = new JSONObject(aJsonResult);
					// optJSONArray gives null when "list" is absent, so length() then throws, and
					// the catch below shows the toast.
					JSONArray jsonArray = mJSONObject.optJSONArray("list");
					mJazzItems = new ArrayList<ImgItem>();
					mJazzItems.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						ImgItem item = new ImgItem();
						JSONObject obj = (JSONObject) jsonArray.get(i);
						item.setAd_id(obj.optInt("ad_id"));
						item.setImg(obj.optString("img"));
						item.setLink(obj.optString("link"));
						mJazzItems.add(item);
					}
					// With an empty list no pager, indicator count or auto-advance is set up.
					if (mJazzItems != null && mJazzItems.size() > 0) {
						initPager();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("出现异常，请重新返回搜索！");
				}
			}

			@Override
			public void onFail(final int aResult, final String aMsg) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LogUtils.e("pddriver", "错误码：" + aResult + ",错误信息："
								+ aMsg);
						if (StringUtils.isEmpty(aMsg))
							showToast("操作失败! ");
						else
							showToast(aMsg);
					}
				});
			}
		});
	}

	private void initPager() {
		int width = SysUtils.getScreenWidth(this);
		// Width is the screen width minus 36dp minus 18px, and height keeps a 640:300 ratio. For
		// example, on a 1080px screen at density 3: 1080 - 108 - 18 = 954 wide, and 954 * 300 /
		// 640 = 447 high with integer division.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((width - SysUtils.dip2px(this, 36) - 18),
				(width - SysUtils.dip2px(this, 36) - 18) * 300 / 640);
		// One view per item, indexed like mJazzItems; the adapter reuses these rather than
		// creating new ones.
		mImageViews = new ImageView[mJazzItems.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(lp);
			mImageViews[i] = imageView;
		}

		mFlowIndicatorView.setCount(mJazzItems.size());
		// Starts the carousel loop. Each delivery of the message schedules the next one from the
		// handler.
		handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		mViewPager.setCurrentItem(0);
		mViewPager.setAdapter(new JazzPagerAdapter());
		mViewPager.setOnPageChangeListener(new JazzPagerChangeListener());
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// With zero or one image, touches are consumed so the pager cannot be dragged.
				// Auto-advance with one item keeps landing on page 0.
				if (mJazzItems.size() == 0 || mJazzItems.size() == 1)
					return true;
				return false;
			}
		});
	}

	private void initListener() {
		// 出车规则TextView监听
		topRightTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showRuleDialog();
			}
		});
		
		// 接单用户图标监听
		tagUserImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				startActivity(ActivityUser.class);
			}
		});
		
		// 工作历程图标监听
		tagWorkImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The loading dialog is dismissed on both outcomes, and only a successful
				// NetOnLine call opens ActivityOutCar.
				LoadingDialog.show(ActivityMain.this);
				new NetOnLine(new NetOnLine.Callback() {
					
					@Override
					public void onSuccess(String aJsonResult) {
						LoadingDialog.dismiss();
						startActivity(ActivityOutCar.class);
					}
					
					@Override
					public void onFail(int aResult, String aMsg) {
						LoadingDialog.dismiss();
						LogUtils.e("pddriver", "错误码："+aResult+",错误信息："+aMsg);
						if(StringUtils.isEmpty(aMsg))
							showToast("操作失败! "+aResult);
						else
							showToast(aMsg);
					}
				});
			}
		});
	}

	private void showRuleDialog() {
		// The dialog is centered and cancels on back or an outside touch. Its width is set to the
		// full screen width and its height wraps the content.
		dialog = new Dialog(this, R.style.showDialog); // 定义全屏弹出dialog
		// 加载dialog布局View
		dialog.setContentView(getDialogView());
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true); // 点击外部消失
		Window window = dialog.getWindow();

		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.CENTER); // 设置dialog在布局中的位置居中

		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = DensityTool.getScreenWidth(this);
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.show();
	}
	
	private View getDialogView() {
		// 加载dialog布局View
		View dialogView = getLayoutInflater().inflate(
				R.layout.dialog_view, null);
		ruleImg = (ImageView) dialogView
				.findViewById(R.id.show_rule_img);
		
		// Any press on the rule image closes the dialog at ACTION_DOWN. Returning true consumes
		// the whole gesture.
		ruleImg.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                   
                	dialog.cancel();
                    break;

                case MotionEvent.ACTION_UP:      
              
                	v.performClick();
                    break;
                }
				return true;
			}
		});
		
		return dialogView;
	}

	private class JazzPagerAdapter extends PagerAdapter {
		/**
		 * Images are not scaled and stay in the memory cache. RGB_565 uses two bytes per pixel,
		 * and an empty URI shows the default page drawable.
		 */
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.NONE)
				.showImageForEmptyUri(R.drawable.page_default)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		@Override
		public int getCount() {
			return mJazzItems.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {

			// When the page view is an OutlineContainer, the image sits as its first child, so
			// that child is compared with the stored object.
			if (view instanceof OutlineContainer)
				return ((OutlineContainer) view).getChildAt(0) == obj;
			else
				return view == obj;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViewPager
					.findViewFromObject(position));
		}

		@Override
		public Object instantiateItem(View view, int position) {
			// Builds the image URL by prefixing SysConfig.IMGURL to the item's relative path.
			ImageLoader.getInstance().displayImage(SysConfig.IMGURL + mJazzItems
					.get(position).getImg(), mImageViews[position], options);
			final ImgItem item = mJazzItems.get(position);
			// Tapping a banner opens its link in ActivityWebView with a fixed title.
			mImageViews[position].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 打开广告链接
					Intent intent = new Intent(mContext, ActivityWebView.class);
					intent.putExtra("url", item.getLink());
					intent.putExtra("title", "详情");
					startActivity(intent);
				}
			});
			((ViewPager) view).addView(mImageViews[position], 0);
			// Registers the view by position so that destroyItem and the pager's transitions can
			// find it later.
			mViewPager.setObjectForPosition(mImageViews[position], position);
			return mImageViews[position];
		}
	}

	private class JazzPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			// Runs for both swipes and automatic advances, so the indicator always follows the
			// shown page.
			mFlowIndicatorView.setSeletion(position);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The first back press is consumed and arms a 3000 ms window; message 0 closes it. A
			// second press inside the window exits.
			if (!isExit) {
				isExit = true;
				showToast("再按一次退出APP");
				handler.sendEmptyMessageDelayed(0, 3000);
			} else {
				// Releases application-wide state before finishing. Returning false leaves the key
				// unconsumed.
				MyApplication.getInstance().release();
				this.finish();
				return false;
			}
			return true;
		}
		// Every other key goes on to the system (volume and the like).
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 提交刮奖id
	 */
	private void Submit3042(int id) {
		// A success is ignored. A failure is reported on the UI thread, with a network hint when
		// the message is empty.
		new NetSubmit_3042(id,
				new NetSubmit_3042.Callback() {

					@Override
					public void onSuccess(String aJsonResult) {
					}
					
					@Override
					public void onFail(final int aResult, final String aMsg) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								LogUtils.e("pddriver", "错误码：" + aResult
										+ ",错误信息：" + aMsg);
								if (StringUtils.isEmpty(aMsg))
									showToast("操作失败!请检测您的网络。");
								else
									showToast(aMsg);
							}
						});
					}
				});
	}

	@Override
	protected void onDestroy() {
		// 停止轮播和退出计时
		handler.removeCallbacksAndMessages(null);
		// The handler is cleared before the superclass call, so no carousel advance or exit reset
		// runs after the activity is destroyed.
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Refreshes the scratch data and work time each time the screen returns to the foreground.
		showTime();
		super.onResume();
	}
}
