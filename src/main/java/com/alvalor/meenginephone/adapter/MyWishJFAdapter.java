/*
 * Lists wish-point records, one row per WishJF.WishJFBean. Each row shows the target value
 * WJFVALUE after a fixed label, the wish text WJFCONTENT and CREATEDTIME. The list is held by
 * reference and read on every getCount and getView call, so edits need notifyDataSetChanged. Rows
 * are inflated against the parent without attaching, then recycled with their three TextViews
 * cached in a ViewHolder tag.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.bean.WishJF;

import java.util.ArrayList;

/**
 * 心愿积分记录: 每行显示目标积分、心愿内容和设置时间
 */
public class MyWishJFAdapter extends BaseAdapter {

	private ArrayList<WishJF.WishJFBean> list;
	private LayoutInflater myInflater;

	public MyWishJFAdapter(Context context, ArrayList<WishJF.WishJFBean> list) {
		this.list = list;
		this.myInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.listitem_mywishjf, parent, false);
			viewHolder.value = (TextView) convertView.findViewById(R.id.mywishjf_value);
			viewHolder.content = (TextView) convertView.findViewById(R.id.mywishjf_content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.mywishjf_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		WishJF.WishJFBean bean = list.get(position);
		viewHolder.value.setText("目标积分:" + bean.WJFVALUE);
		viewHolder.content.setText(bean.WJFCONTENT);
		viewHolder.time.setText(bean.CREATEDTIME);
		return convertView;
	}

	class ViewHolder {
		/**
		 * Created once per inflated row and stored as its tag, so recycled rows skip the three
		 * findViewById lookups.
		 */
		TextView value, content, time;
	}
}
