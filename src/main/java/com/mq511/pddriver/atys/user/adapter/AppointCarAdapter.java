package com.mq511.pddriver.atys.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mq511.pddriver.R;
import com.mq511.pddriver.model.OrderSucItem;

import java.util.ArrayList;

/**
 * 约车记录列表：每行显示订单内容和用户电话。
 */
public class AppointCarAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<OrderSucItem> mList;

	public AppointCarAdapter(Context context, ArrayList<OrderSucItem> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	/** 换成新的一页（下拉刷新） */
	public void refresh(ArrayList<OrderSucItem> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/** 在后面追加一页（加载更多） */
	public void more(ArrayList<OrderSucItem> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public ArrayList<OrderSucItem> getList() {
		return mList;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.aty_revord_item, parent, false);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.textview);
			holder.phone = (TextView) convertView.findViewById(R.id.aty_out_car_appoint_item_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderSucItem item = mList.get(position);
		holder.content.setText(item.getContent());
		holder.phone.setText(item.getPhone());
		return convertView;
	}

	private static class ViewHolder {
		TextView content;
		TextView phone;
	}
}
