/*
 * Lists private messages, one row per MyPrivateMsgs.PrivMsg. Each row shows the sender's avatar
 * loaded from HEADIMG, the SNICKNAME, the CONTENT text and CREATEDTIME. The constructor keeps the
 * caller's list by reference and sets up the Universal Image Loader singleton with default
 * settings before any row is drawn. getView inflates a row only when no recycled view is passed,
 * caching the four child views in a ViewHolder tag. It then overwrites every field, so nothing
 * from the row's earlier item remains.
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
import com.alvalor.meenginephone.bean.MyPrivateMsgs;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 私信列表适配器
 */
public class PrivateMsgListAdapter extends BaseAdapter {
	private LayoutInflater myInflater = null;
	private ImageLoader imageLoader;
	private ArrayList<MyPrivateMsgs.PrivMsg> list;

	public PrivateMsgListAdapter(Context context, ArrayList<MyPrivateMsgs.PrivMsg> list) {
		this.list = list;
		myInflater = LayoutInflater.from(context);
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
		// Positions double as ids, so an id names a slot, not a particular message.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.adapter_private_msg_list, null);
			holder.headimg = (ImageView) convertView.findViewById(R.id.privatemsg_list_avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.privatemsg_list_nickname);
			holder.content = (TextView) convertView.findViewById(R.id.privatemsg_list_content);
			holder.date = (TextView) convertView.findViewById(R.id.privatemsg_list_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyPrivateMsgs.PrivMsg msg = list.get(position);
		imageLoader.displayImage(msg.HEADIMG, holder.headimg);
		holder.nickname.setText(msg.SNICKNAME);
		holder.content.setText(msg.CONTENT);
		holder.date.setText(msg.CREATEDTIME);
		return convertView;
	}

	static class ViewHolder {
		ImageView headimg;
		TextView nickname;
		TextView content;
		TextView date;
	}
}
