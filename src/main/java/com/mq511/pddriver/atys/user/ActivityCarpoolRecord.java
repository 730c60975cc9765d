/*
 * Shows the driver's carpool records in a pull-to-refresh list, one page per request. onCreate and
 * the retry button fetch page 1, onRefresh resets to page 1, and onLoadMore advances pageIndex
 * before fetching. The type argument tells the callback whether to replace or append rows, and the
 * first successful non-empty page creates the adapter whatever its type. After every response,
 * onLoad stops both list spinners and shows the last refresh time.
 */
package com.mq511.pddriver.atys.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mq511.pddriver.R;
import com.mq511.pddriver.atys.ActivityBase;
import com.mq511.pddriver.atys.user.adapter.AppointCarAdapter;
import com.mq511.pddriver.model.OrderSucItem;
import com.mq511.pddriver.net.NetGet_3028;
import com.mq511.pddriver.tools.LogUtils;
import com.mq511.pddriver.tools.StringUtils;
import com.mq511.pddriver.view.MyListView.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拼车记录，分页加载（content：记录内容 phone：用户电话）
 */
public class ActivityCarpoolRecord extends ActivityBase implements XListView.IXListViewListener {

	private XListView mListView;
	private AppointCarAdapter mAdapter;
	// 页码从1开始，刷新回到1，加载更多先加1
	private int pageIndex = 1;

	/**
	 * loadingView shows until the first response arrives; loadingFailedView covers the list with a
	 * message and a retry button.
	 */
	private View loadingView, loadingFailedView;
	private Button mLoadingFailedbtn;
	private TextView mLoadingFailedtv;
	// 上次刷新时间
	private String date = "刚刚";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_carpool_record);
		initView();
		initListener();
		// Type 0: the first load counts as a refresh.
		getDataFormNet(pageIndex, 0);
	}

	private void initView() {
		loadingView = findViewById(R.id.view_loading);
		loadingFailedView = findViewById(R.id.view_load_fail);
		mLoadingFailedbtn = (Button) findViewById(R.id.bn_refresh);
		mLoadingFailedtv = (TextView) findViewById(R.id.txt_neterr);

		mListView = (XListView) findViewById(R.id.aty_carpool_record_listview);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	private void initListener() {
		findViewById(R.id.sys_header_back_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mLoadingFailedbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingFailedView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				// Retry always restarts from page 1 and replaces the list.
				pageIndex = 1;
				getDataFormNet(pageIndex, 0);
			}
		});
	}

	/**
	 * 获取拼车记录
	 * @param page 页码
	 * @param type 0 刷新，其他为加载更多
	 */
	private void getDataFormNet(int page, final int type) {
		new NetGet_3028(page, new NetGet_3028.Callback() {

			@Override
			public void onSuccess(String aJsonResult) {
				loadingView.setVisibility(View.GONE);
				// Turned back on by every success; an empty page switches it off again below.
				mListView.setPullLoadEnable(true);
				onLoad();
				try {
					JSONObject jsonObject = new JSONObject(aJsonResult);
					JSONArray jsonArray = jsonObject.optJSONArray("list");
					ArrayList<OrderSucItem> list = new ArrayList<OrderSucItem>();
					// A response without a "list" array leaves jsonArray null, which throws here
					// and lands in the parse-error branch.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = (JSONObject) jsonArray.get(i);
						OrderSucItem bean = new OrderSucItem();
						bean.setContent(obj.optString("content"));
						bean.setPhone(obj.optString("phone"));
						list.add(bean);
					}

					if (list.size() > 0) {
						mListView.setVisibility(View.VISIBLE);
						loadingFailedView.setVisibility(View.GONE);
						// Whichever request first returns rows builds the adapter, even a
						// load-more.
						if (mAdapter == null) {
							mAdapter = new AppointCarAdapter(ActivityCarpoolRecord.this, list);
							mListView.setAdapter(mAdapter);
						} else if (type == 0) {
							mAdapter.refresh(list);
						} else {
							mAdapter.more(list);
						}
					} else {
						// 没有更多数据，关闭加载更多
						mListView.setPullLoadEnable(false);
						showToast("没有数据了");
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadingFailedView.setVisibility(View.VISIBLE);
					mLoadingFailedtv.setText("数据解析异常！");
				}
			}

			@Override
			public void onFail(int aResult, String aMsg) {
				LogUtils.e("pddriver", "错误码：" + aResult + ",错误信息：" + aMsg);
				loadingView.setVisibility(View.GONE);
				onLoad();
				String msg = StringUtils.isEmpty(aMsg) ? "操作失败! " + aResult : aMsg;
				// Before any data exists, the failure covers the screen with a retry button; once
				// a list is shown, only a toast appears.
				if (mAdapter == null) {
					loadingFailedView.setVisibility(View.VISIBLE);
					mLoadingFailedtv.setText(msg);
				} else {
					showToast(msg);
				}
			}
		});
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onRefresh() {
		// date changes only here, so responses before the first pull-refresh show the initial
		// text.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		date = format.format(new Date());
		pageIndex = 1;
		getDataFormNet(pageIndex, 0);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request, so after pages 1 and 2 the next pull asks for page 3.
		pageIndex++;
		getDataFormNet(pageIndex, 1);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(date);
	}
}
