/*
 * Lists orders the driver has already grabbed, page by page, from NetGet_3029, each showing its
 * content text and the user's phone, and dials that phone when a row is tapped. pageIndex is the
 * shared paging cursor: refresh and the retry button reset it to 1 and request type 0, while
 * load-more increments it and requests type 1. A failed load-more decrements it again, so the same
 * page is asked for next time. Every reply, good or bad, runs onLoad to stop the list's pull
 * indicators.
 */
package com.mq511.pddriver.atys.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mq511.pddriver.R;
import com.mq511.pddriver.atys.ActivityBase;
import com.mq511.pddriver.atys.user.adapter.AppointCarAdapter;
import com.mq511.pddriver.model.OrderSucItem;
import com.mq511.pddriver.net.NetGet_3029;
import com.mq511.pddriver.net.NetGet_3029.Callback;
import com.mq511.pddriver.tools.LogUtils;
import com.mq511.pddriver.tools.StringUtils;
import com.mq511.pddriver.view.MyListView.XListView;
import com.mq511.pddriver.view.MyListView.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户约车 预约车辆
 */
public class ActivityAppointCar extends ActivityBase implements
		IXListViewListener {

	private AppointCarAdapter mAdapter;
	private ArrayList<OrderSucItem> mList;
	/**
	 * Page number of the most recent request, starting at 1.
	 */
	private int pageIndex = 1;

	private XListView mListView;
	private View loadingView;
	private View loadingFailedView;
	private TextView mLoadingFailedtv;
	private Button mLoadingFailedbtn;
	/**
	 * Refresh time shown in the list header; it keeps this fixed label until the first
	 * pull-refresh stores the current time.
	 */
	private String date="刚刚";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_appoint_car);
		initView();
		initListener();
		// The first load is a refresh of page 1; the loading view stays visible until a reply
		// arrives.
		getDataFormNet(pageIndex, 0);
	}

	private void initView() {
		loadingView = findViewById(R.id.view_loading);
		loadingFailedView = findViewById(R.id.view_load_fail);
		mLoadingFailedbtn = (Button) findViewById(R.id.bn_refresh);
		mLoadingFailedtv = (TextView) findViewById(R.id.txt_neterr);

		mListView = (XListView) findViewById(R.id.aty_appoint_record_listview);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	private void initListener() {
		findViewById(R.id.sys_header_back_img).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		mLoadingFailedbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pageIndex = 1;
				getDataFormNet(pageIndex, 0);
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions are shifted by the header, so adapter row n is list position n+1.
				if (position > 0) {// 0是Header
					
					String phone = mAdapter.getList().get(position - 1).getPhone().trim();
					
					// Rows with a blank phone do nothing when tapped.
					if(!"".equals(phone)){
						
						Toast.makeText(getApplicationContext(), "呼叫用户："+phone, Toast.LENGTH_SHORT).show();
						Intent intent_tel = new Intent();
						// ACTION_DIAL opens the dialer with the number filled in; the user still
						// has to place the call.
						intent_tel.setAction(Intent.ACTION_DIAL);
						intent_tel.setData(Uri.parse("tel:"+phone));
						startActivity(intent_tel);
						
					}
						
					
				}
			}
		});

	}

	/**
	 * 分页加载已抢单信息（content：订单内容 phone：用户电话）
	 * 
	 * @param page 页码
	 * @param type 0 刷新，其他为加载更多
	 */
	private void getDataFormNet(int page, final int type) {
		new NetGet_3029(page, new Callback() {

			@Override
			public void onSuccess(String aJsonResult) {

				loadingView.setVisibility(View.GONE);
				mListView.setPullLoadEnable(true);
				onLoad();
				try {

					JSONObject jsonOjbect = new JSONObject(aJsonResult);
					// If "list" is missing, optJSONArray gives null and the length call below
					// throws, which lands in the catch and shows the parse-error view.
					JSONArray jsonArray = jsonOjbect.optJSONArray("list");

					mList = new ArrayList<OrderSucItem>();
					for (int i = 0; i < jsonArray.length(); i++) {

						OrderSucItem bean = new OrderSucItem();
						JSONObject obj = (JSONObject) jsonArray.get(i);

						bean.setContent(obj.optString("content"));
						bean.setPhone(obj.optString("phone"));
						mList.add(bean);

					}

					if (mList.size() > 0 && mList != null) {
						mListView.setVisibility(View.VISIBLE);
						loadingFailedView.setVisibility(View.GONE);
						// The first non-empty page creates the adapter whatever the type; later
						// pages either replace its rows (type 0) or append to them (any other
						// type).
						if (mAdapter == null) {
							mAdapter = new AppointCarAdapter(
									ActivityAppointCar.this, mList);
							mListView.setAdapter(mAdapter);
						} else {
							if (type == 0) {
								mAdapter.refresh(mList);
							} else {
								mAdapter.more(mList);
							}
						}
					} else {
						// An empty page turns off pull-to-load-more. The next successful reply
						// turns it back on. An empty refresh clears the list.
						if (type == 0 && mAdapter != null) {
							mAdapter.refresh(mList);
						}
						mListView.setPullLoadEnable(false);
						showToast("没有数据了");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Undoes the increment from onLoadMore so the next load-more asks for the same
					// page again.
					if (type != 0) {
						pageIndex--;
					}
					loadingFailedView.setVisibility(View.VISIBLE);
					mLoadingFailedtv.setText("数据解析异常！");
				}

			}

			@Override
			public void onFail(final int aResult, final String aMsg) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LogUtils.e("pddriver", "错误码：" + aResult + ",错误信息：" + aMsg);
						loadingView.setVisibility(View.GONE);
						onLoad();
						if (type != 0) {
							pageIndex--;
						}
						// The full-screen failure view appears only when nothing has been loaded
						// yet; otherwise the existing rows stay and only the toast reports the
						// error.
						if (mAdapter == null) {
							loadingFailedView.setVisibility(View.VISIBLE);
							mLoadingFailedtv.setText(aMsg);
						}
						// Without a message, the toast falls back to the numeric result code.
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

	// 历史已抢单的刷新
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onRefresh() {
		
		SimpleDateFormat   sdf   =   new   SimpleDateFormat( "yyyy年MM月dd日  HH:mm");     
        date   =   sdf.format( new  Date());

		pageIndex = 1;
		getDataFormNet(pageIndex, 0);

	}

	// 历史已抢单的加载
	@Override
	public void onLoadMore() {
		// Incremented before the request; the failure paths in getDataFormNet roll it back.
		pageIndex++;
		getDataFormNet(pageIndex, 1);
	}

	// 加载 布局设置
	private void onLoad() {
		// Called on every reply, so whichever indicator was running stops.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(date);
	}
}
