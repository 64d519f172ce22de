/*
 * Lists recommended apps, one row per Apps.App. Each row shows the ICON image fetched through the
 * Universal Image Loader singleton, the SAPPNAME, the FEETYPENAME fee label and the SAPPNOTE
 * description. The constructor stores the list by reference and sets up the loader with default
 * settings, so later list edits show only after notifyDataSetChanged. Rows are built once from
 * adapter_recommend_app and recycled through a ViewHolder tag holding the four child views. Every
 * bind rewrites all four, which keeps a recycled row from showing the previous app's data.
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
import com.alvalor.meenginephone.bean.Apps;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 推荐应用列表：图标、名称、收费类型、描述
 */
public class RecommendAppAdapter extends BaseAdapter {

	private ArrayList<Apps.App> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public RecommendAppAdapter(Context context, ArrayList<Apps.App> list) {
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
			convertView = inflater.inflate(R.layout.adapter_recommend_app, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.recommend_app_icon);
			holder.name = (TextView) convertView.findViewById(R.id.recommend_app_name);
			holder.feeType = (TextView) convertView.findViewById(R.id.recommend_app_feetype);
			holder.note = (TextView) convertView.findViewById(R.id.recommend_app_note);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// position must be below list.size(); the AdapterView takes it from the most recent
		// getCount, so shrinking the list without notifyDataSetChanged breaks this lookup.
		Apps.App app = list.get(position);
		imageLoader.displayImage(app.ICON, holder.icon);
		holder.name.setText(app.SAPPNAME);
		holder.feeType.setText(app.FEETYPENAME);
		holder.note.setText(app.SAPPNOTE);
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView feeType;
		TextView note;
	}
}
