/*
 * Shows scholarship coin detail entries, one row per CoinDetails.CoinDetail, each with a type
 * icon, the coin value, the object name and the creation time. A row is inflated only when none
 * can be recycled, and its child views are cached in a ViewHolder on the view's tag. The coin
 * value is shown in a ScrollForeverTextView from the app's widget package.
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
import com.alvalor.meenginephone.bean.CoinDetails;
import com.alvalor.meenginephone.widget.ScrollForeverTextView;

import java.util.ArrayList;

/**
 * 奖学金货币明细
 */
public class ScholarshipDetailListAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<CoinDetails.CoinDetail> list;

	private LayoutInflater myInflater = null;

	public ScholarshipDetailListAdapter(Context context,
			ArrayList<CoinDetails.CoinDetail> list) {
		super();
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(
					R.layout.listitem_scholarship_detail, null);
			holder.type = (ImageView) convertView
					.findViewById(R.id.scholarshipdetail_viewimg);
			holder.coin = (ScrollForeverTextView) convertView
					.findViewById(R.id.scholarshipdetail_coin_value);
			holder.content = (TextView) convertView
					.findViewById(R.id.scholarshipdetail_coin_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.scholarshipdetail_coin_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CoinDetails.CoinDetail coin = list.get(position);

		// The icon is chosen by exact match on TYPE: 视频 gets the video icon and 试卷 the paper icon,
		// while any other value makes no call to setImageResource.
		if ("视频".equals(coin.TYPE)) {
			holder.type.setImageResource(R.drawable.scholarship_video_icon);
		} else if ("试卷".equals(coin.TYPE)) {
			holder.type.setImageResource(R.drawable.scholarship_paper_icon);
		}

		// The value follows a fixed label and a space, e.g. a COINVALUE of "20" shows 奖学金币 20.
		holder.coin.setText("奖学金币 " + coin.COINVALUE);
		holder.time.setText(coin.CREATEDTIME);
		holder.content.setText(coin.OBJNAME);

		return convertView;
	}

	/**
	 * Caches the four child views of one row, so rebinding a recycled row needs no further
	 * findViewById lookups.
	 */
	static class ViewHolder {

		ImageView type;
		ScrollForeverTextView coin;
		TextView content;
		TextView time;
	}
}
