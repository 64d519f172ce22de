/*
 * Lists diary entries, one row per Diary, with its DTITLE and CREATEDTIME text. The list is kept
 * by reference, so the owner must call notifyDataSetChanged after changing it. getView reuses
 * recycled rows through a ViewHolder kept in the view tag, and finds the two TextViews only when a
 * row is first inflated.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.bean.Diary;

import java.util.ArrayList;

/**
 * 日记列表适配器
 */
public class DiaryListAdapter extends BaseAdapter {
	private LayoutInflater myInflater = null;
	private ArrayList<Diary> list;

	public DiaryListAdapter(Context context, ArrayList<Diary> list) {
		this.list = list;
		myInflater = LayoutInflater.from(context);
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
		// Item ids are simply positions, so an id names a slot rather than a particular diary and
		// changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.adapter_diary_list, null);
			holder.title = (TextView) convertView.findViewById(R.id.diary_list_title);
			holder.date = (TextView) convertView.findViewById(R.id.diary_list_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Diary diary = list.get(position);
		holder.title.setText(diary.DTITLE);
		holder.date.setText(diary.CREATEDTIME);
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView date;
	}
}
