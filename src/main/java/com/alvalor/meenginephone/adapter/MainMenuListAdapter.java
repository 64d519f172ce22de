/*
 * Binds MainMenuItem entries to rows that show an icon from iconRes and a title from titleRes,
 * both resource ids. The row layout comes from the protected itemLayout field, which a subclass
 * may overwrite in its constructor before any getView call. Any such layout must contain the
 * mainmenu_item_icon and mainmenu_item_title views. Recycled rows carry their ViewHolder in the
 * view tag.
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
import com.alvalor.meenginephone.bean.MainMenuItem;

import java.util.ArrayList;

/**
 * 主菜单列表: 每行一个图标和标题
 */
public class MainMenuListAdapter extends BaseAdapter {

	private ArrayList<MainMenuItem> list;
	private LayoutInflater myInflater;
	/** The layout of one item; the grid uses its own. */
	protected int itemLayout = R.layout.listitem_mainmenu_list;

	public MainMenuListAdapter(Context context, ArrayList<MainMenuItem> list) {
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
			// Inflating against parent without attaching lets the layout root's size attributes
			// take effect, while the AdapterView adds the view itself.
			convertView = myInflater.inflate(itemLayout, parent, false);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.mainmenu_item_icon);
			viewHolder.title = (TextView) convertView.findViewById(R.id.mainmenu_item_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MainMenuItem item = list.get(position);
		viewHolder.icon.setImageResource(item.iconRes);
		viewHolder.title.setText(item.titleRes);
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
