/*
 * Feeds a grid with one cell per Activity_data entry. Each cell shows the entry's photo, loaded by
 * URL through the Universal Image Loader singleton, and a participant-count caption. The
 * constructor keeps the caller's list by reference and sets up the loader with default settings.
 * getView reuses recycled cells through a ViewHolder stored as the view's tag, so each cell's
 * child views are looked up only once. Changes to the list appear only after the owner calls
 * notifyDataSetChanged.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.bean.Activity_data;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 活动专区列表：活动图片与参与人数
 */
public class Activity_GridAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so getCount and getView always read the caller's current
	 * contents.
	 */
	private ArrayList<Activity_data> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public Activity_GridAdapter(Context context, ArrayList<Activity_data> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_activity_grid, null);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.activity_grid_photo);
			holder.joinNum = (TextView) convertView.findViewById(R.id.activity_grid_joinnum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Activity_data data = list.get(position);
		// Every bind sets the image again, recycled cells included, so a reused cell shows the
		// photo for its current position.
		imageLoader.displayImage(data.getPHOTOURL(), holder.photo);
		holder.joinNum.setText("参与人数：" + data.getJOINNUM());
		return convertView;
	}

	static class ViewHolder {
		ImageView photo;
		TextView joinNum;
	}
}
