/*
 * Array adapter for rows of OrderSucItem. refresh replaces all rows and more appends rows, both
 * through ArrayAdapter's own clear/addAll, which also notify the list.
 */
package com.mq511.pddriver.atys.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mq511.pddriver.R;
import com.mq511.pddriver.model.OrderSucItem;

import java.util.ArrayList;

/**
 * 约车记录列表：每行显示订单内容和用户电话。
 */
public class AppointCarAdapter extends ArrayAdapter<OrderSucItem> {

	/**
	 * The list given at construction; getList returns this reference.
	 */
	private ArrayList<OrderSucItem> mList;

	public AppointCarAdapter(Context context, ArrayList<OrderSucItem> list) {
		super(context, R.layout.aty_revord_item, R.id.textview, list);
		mList = list;
	}

	/** 换成新的一页（下拉刷新） */
	public void refresh(ArrayList<OrderSucItem> list) {
		clear();
		addAll(list);
	}

	/** 在后面追加一页（加载更多） */
	public void more(ArrayList<OrderSucItem> list) {
		addAll(list);
	}

	public ArrayList<OrderSucItem> getList() {
		return mList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base class inflates or reuses the row and writes the item's toString into textview.
		// The lines below overwrite that with the content and fill in the phone field.
		View view = super.getView(position, convertView, parent);
		OrderSucItem item = getItem(position);
		((TextView) view.findViewById(R.id.textview)).setText(item.getContent());
		((TextView) view.findViewById(R.id.aty_out_car_appoint_item_phone)).setText(item.getPhone());
		return view;
	}
}
