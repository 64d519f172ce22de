/*
 * Lists replies to a question, one row per ReplyInfos.ReplyInfoBean. Each row shows an avatar
 * loaded from HEADIMG, a combined nickname-and-content line and the reply time. The constructor
 * keeps the list by reference and sets up the Universal Image Loader singleton with default
 * settings. getView recycles rows through a ViewHolder tag and rebuilds both texts on every bind.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.bean.ReplyInfos;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 问题回复列表：头像、昵称:回复内容、时间
 */
public class ReplyListAdapter extends BaseAdapter {

	private ArrayList<ReplyInfos.ReplyInfoBean> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public ReplyListAdapter(Context context,
			ArrayList<ReplyInfos.ReplyInfoBean> list) {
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
			convertView = inflater.inflate(R.layout.listitem_reply, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.reply_avatar);
			holder.content = (TextView) convertView.findViewById(R.id.relpy_content);
			holder.date = (TextView) convertView.findViewById(R.id.relpy_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReplyInfos.ReplyInfoBean reply = list.get(position);
		imageLoader.displayImage(reply.HEADIMG, holder.avatar);
		// The line is parsed as HTML so the nickname can be coloured. For NICKNAME a and CONTENT
		// hi, the markup becomes a in the font colour, then :hi in the TextView's default colour.
		holder.content.setText(Html.fromHtml("<font color='#009'>"
				+ reply.NICKNAME + "</font>:" + reply.CONTENT));
		holder.date.setText("时间:" + reply.CREATEDTIME);
		return convertView;
	}

	static class ViewHolder {
		ImageView avatar;
		TextView content;
		TextView date;
	}
}
