/*
 * Renders the options of a single-choice question as RadioButtons in a grid and keeps at most one
 * of them checked. The checked state lives only in choosePos, not in the buttons. A click stores
 * its position, then notifyDataSetChanged redraws every cell so each button's checked flag is
 * recomputed from choosePos, and finally the callback receives the position. The callback is
 * invoked without a null check, so a non-null one must be passed.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.alvalor.meenginephone.R;

import java.util.ArrayList;

/**
 * 单选题GridView的适配器：每个选项一个按钮，只有最后点选的一个处于选中状态
 */
public class SingleChooseGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private OnSingleChooseCallback callback;
	private ArrayList<String> list;
	/**
	 * -1 means nothing has been chosen yet, so no button starts checked.
	 */
	private int choosePos = -1;

	public SingleChooseGridAdapter(Context c, ArrayList<String> list,
			OnSingleChooseCallback callback) {
		this.list = list;
		this.callback = callback;
		inflater = LayoutInflater.from(c);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_single_choose_grid, null);
		}
		RadioButton btn = (RadioButton) convertView
				.findViewById(R.id.single_choose_grid_btn);
		btn.setText(list.get(position));
		btn.setChecked(position == choosePos);
		// The listener is replaced on every bind because a recycled view may last have shown
		// another position; the final position captured here is the one reported.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePos = position;
				notifyDataSetChanged();
				callback.onSingleChooseClick(position);
			}
		});
		return convertView;
	}

	public interface OnSingleChooseCallback {
		public void onSingleChooseClick(int pos);
	}

}
