/*
 * Shows wallet bill entries as a paged, pull-to-refresh list. Each NetGet_1063 reply is reduced to
 * the "content" string of each item in its "list" array. Type 0 replaces the adapter's contents
 * and type 1 appends to them. pageIndex is increased before a load-more request and decreased
 * again when that request fails, so the next attempt asks for the same page.
 */
package com.mq511.pddriver.atys.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mq511.pddriver.R;
import com.mq511.pddriver.atys.ActivityBase;
import com.mq511.pddriver.atys.user.adapter.WalletBillAdapter;
import com.mq511.pddriver.net.NetGet_1063;
import com.mq511.pddriver.view.MyListView.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityWalletBill extends ActivityBase implements XListView.IXListViewListener{

	private XListView mListView;

	private WalletBillAdapter mAdapter;

	/**
	 * Number of the last requested page. Pages start at 1.
	 */
	private int pageIndex = 1;

	private View loadingView, loadingFailedView;

	private Button mLoadingFailedbtn;

	private TextView mLoadingFailedtv;

	private ArrayList<String> mList;
	
	/**
	 * Text passed to setRefreshTime. It keeps its initial value until the first pull-to-refresh.
	 */
	private String date = "刚刚";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_wallet_bill);
		initView();
		initListener();
		getDataFormNet(1,0);

	}

	private void initView() {
		loadingView = findViewById(R.id.view_loading);
		loadingFailedView = findViewById(R.id.view_load_fail);

		mLoadingFailedbtn = (Button) findViewById(R.id.bn_refresh);
		mLoadingFailedtv = (TextView) findViewById(R.id.txt_neterr);
		mListView = (XListView) findViewById(R.id.aty_wallet_bill_listview);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	private void initListener() {
		findViewById(R.id.sys_header_back_img).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mLoadingFailedbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The retry button always starts again from page 1 as a refresh.
				pageIndex = 1;
				getDataFormNet(pageIndex, 0);
			}
		});
	}

	/**
	 * 获取服务器的数据
	 * 
	 */
	private void getDataFormNet(int page, final int type) {
		new NetGet_1063(page, new NetGet_1063.Callback() {

			@Override
			public void onSuccess(String aJsonResult) {
				// Every reply, success or failure, hides the loading view and ends both pull
				// indicators through onLoad.
				loadingView.setVisibility(View.GONE);
				mListView.setPullLoadEnable(true);
				onLoad();
				try {
					JSONObject jsonObject = new JSONObject(aJsonResult);
					JSONArray jsonArray = jsonObject.optJSONArray("list");
					// Each reply builds a new mList. The adapter is created on the first non-empty
					// page and afterwards receives each list through refresh or more.
					mList = new ArrayList<String>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = (JSONObject) jsonArray.get(i);
						mList.add(obj.optString("content"));
					}

					if (mList.size() > 0 && mList != null) {
						mListView.setVisibility(View.VISIBLE);
						loadingFailedView.setVisibility(View.GONE);
						if (mAdapter == null) {
							mAdapter = new WalletBillAdapter(ActivityWalletBill.this,mList);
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
					// A parse error shows the failure view with a fixed message instead of server
					// text.
					loadingFailedView.setVisibility(View.VISIBLE);
					mLoadingFailedtv.setText("数据解析异常！");
				}
			}

			@Override
			public void onFail(final int aResult, final String aMsg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingView.setVisibility(View.GONE);
						onLoad();
						// Only a failed load-more undoes its increment. If page 3 fails, pageIndex
						// goes back to 2, so the next load-more asks for page 3 again.
						if (type != 0) {
							pageIndex--;
						}
						loadingFailedView.setVisibility(View.VISIBLE);
						mLoadingFailedtv.setText(aMsg);
					}
				});
			}
		});
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onRefresh() {
		// Records the time of this pull so onLoad can show it as the last refresh time.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		date = format.format(new Date());
		pageIndex=1;
		getDataFormNet(pageIndex, 0);
	}

	@Override
	public void onLoadMore() {
		pageIndex ++ ;
		getDataFormNet(pageIndex, 1);
	}
	
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(date);
	}
}
