/*
 * Lists system messages, one row per Messages.Message, showing its title, its content and a sender
 * line. The list is held by reference. Rows are inflated from adapter_system_msg once and recycled
 * through a ViewHolder tag holding the three TextViews, each rewritten on every bind.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.bean.Messages;

import java.util.ArrayList;

/**
 * 系统消息列表：标题、内容、发信人与时间
 */
public class SystemMsgAdapter extends BaseAdapter {

	private ArrayList<Messages.Message> list;
	private LayoutInflater inflater;

	public SystemMsgAdapter(Context context, ArrayList<Messages.Message> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(R.layout.adapter_system_msg, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.system_msg_title);
			holder.content = (TextView) convertView.findViewById(R.id.system_msg_content);
			holder.from = (TextView) convertView.findViewById(R.id.system_msg_from);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Messages.Message message = list.get(position);
		holder.title.setText(message.title);
		holder.content.setText(message.content);
		// Sender and time share one TextView, joined by two spaces: snickname A with rcreatedtime
		// T becomes A  T, and a null part appears as the text null.
		holder.from.setText(message.snickname + "  " + message.rcreatedtime);
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView content;
		TextView from;
	}
}
