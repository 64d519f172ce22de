/*
 * Lists scholarship coin totals per month, one row per Scholarships.ScholarShipCoin showing year,
 * month and total. A row may also show a button that opens ScholarshipDetailActivity for that
 * month. Rows are recycled through a ViewHolder tag, and each bind sets the button's visibility
 * and listener from the item's isShowDetail flag.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.ScholarshipDetailActivity;
import com.alvalor.meenginephone.bean.Scholarships;

import java.util.ArrayList;

public class ScholarshipListAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<Scholarships.ScholarShipCoin> list;

	private LayoutInflater myInflater = null;

	public ScholarshipListAdapter(Context context,
			ArrayList<Scholarships.ScholarShipCoin> list) {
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
			convertView = myInflater.inflate(R.layout.listitem_scholarship,
					null);
			holder.year = (TextView) convertView
					.findViewById(R.id.scholarship_item_year);
			holder.month = (TextView) convertView
					.findViewById(R.id.scholarship_item_month);
			holder.value = (TextView) convertView
					.findViewById(R.id.scholarship_item_value);
			holder.op = (Button) convertView
					.findViewById(R.id.scholarship_item_operation);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The item is declared final so the click listener created below can capture this row's
		// item.
		final Scholarships.ScholarShipCoin ssc = list.get(position);

		holder.year.setText(ssc.YEARS);
		holder.month.setText(ssc.MONTHS);
		holder.value.setText(ssc.TOTALCOIN);
		
		// The button is shown and wired only when isShowDetail is true; otherwise GONE hides it
		// and removes its space from the row.
		if (ssc.isShowDetail) {
			holder.op.setVisibility(View.VISIBLE);
			// A new listener is attached on every bind, so a recycled button opens the month of
			// the row it currently shows.
			holder.op.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(context,ScholarshipDetailActivity.class);
					// The detail screen receives this row's year and month under the keys "year"
					// and "month".
					mIntent.putExtra("year",ssc.YEARS);
					mIntent.putExtra("month",ssc.MONTHS);
					context.startActivity(mIntent);
				}
				
			});
		}else {
			holder.op.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the year, month, total and button views of one row, so a recycled row can be rebound
	 * without looking them up again.
	 */
	static class ViewHolder {
		TextView year;
		TextView month;
		TextView value;
		Button op;
	}
}
