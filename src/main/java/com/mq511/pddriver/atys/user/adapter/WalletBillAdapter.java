package com.mq511.pddriver.atys.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mq511.pddriver.R;

import java.util.ArrayList;

/**
 * 钱包账单列表：每行一条账单文字。
 */
public class WalletBillAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<String> mList;

	public WalletBillAdapter(Context context, ArrayList<String> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	/** 换成新的一页（下拉刷新） */
	public void refresh(ArrayList<String> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/** 在后面追加一页（加载更多） */
	public void more(ArrayList<String> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(mList.get(position));
		return convertView;
	}
}
