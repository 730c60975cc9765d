/*
 * Shows one bill text per row. refresh clears and refills the rows for pull-to-refresh, and more
 * appends the next page; both notify the list through ArrayAdapter.
 */
package com.mq511.pddriver.atys.user.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.mq511.pddriver.R;

import java.util.ArrayList;

/**
 * 钱包账单列表：每行一条账单文字。
 */
public class WalletBillAdapter extends ArrayAdapter<String> {

	public WalletBillAdapter(Context context, ArrayList<String> list) {
		super(context, R.layout.item, R.id.text, list);
	}

	/** 换成新的一页（下拉刷新） */
	public void refresh(ArrayList<String> list) {
		clear();
		addAll(list);
	}

	/** 在后面追加一页（加载更多） */
	public void more(ArrayList<String> list) {
		addAll(list);
	}
}
