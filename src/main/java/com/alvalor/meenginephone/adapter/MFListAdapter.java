/*
 * Lists textbook sections and opens the knowledge-point list for a tapped section. Rows with
 * TYPECODE "2" are indented and have a transparent background, while others get the unit
 * background. The completion rate shows only when bookType is 1, the section has PSNames, and its
 * title is not one of the listed review or composition headings. cur_pos remembers the last tapped
 * row for highlighting. A tap sets it, redraws the list, then starts KnowledgePointListActivity
 * with the section's BMID.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.KnowledgePointListActivity;
import com.alvalor.meenginephone.bean.Sections;
import com.alvalor.meenginephone.utils.L;

import java.util.ArrayList;

/**
 * 教材内容适配器
 *
 */
public class MFListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater myInflater = null;
	private ArrayList<Sections.Section> list;
	/**
	 * Stays -1 until a row is tapped, so no row is highlighted at first; only rows with TYPECODE
	 * "2" ever show the highlight.
	 */
	int cur_pos = -1;//点击的下标
	/**
	 * Left at 0 by the two-argument constructor, which hides the rate and the arrow on every row
	 * that has PSNames.
	 */
	private int bookType;//教材类型

	public MFListAdapter(Context context, ArrayList<Sections.Section> list) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(context);
	}

	/**此构造方法添加了 bookType，即教材的类型
	 * 为1时显示完成率
	 * */
	public MFListAdapter(Context context, ArrayList<Sections.Section> list, int bookType) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(context);
		this.bookType = bookType;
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
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.listitem_course_impl2, null);
			holder.root = (LinearLayout) convertView.findViewById(R.id.course_item_root);
			holder.rootForPress = (RelativeLayout) convertView.findViewById(R.id.course_item_selected_root);
			holder.title = (TextView) convertView.findViewById(R.id.course_title_tv);
			holder.mfrateRoot = (LinearLayout)convertView.findViewById(R.id.course_mfrate_root);
			holder.mfrate = (TextView) convertView.findViewById(R.id.course_mfrate_precent);
			holder.arrow = (ImageView)convertView.findViewById(R.id.course_arrow_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// TITLE must be non-null here and in the title checks below, since trim is called on it.
		holder.title.setText(list.get(position).TITLE.trim());
		
		/** 数据整理替换 */
		String TYPECODE = list.get(position).TYPECODE;
		if (!"2".equals(TYPECODE)) {
			holder.title.setPadding(0, 0, 0, 0);
			holder.root.setBackgroundResource(R.drawable.course_unit_bg);
		} else {
			// Padding is in pixels, so the indent of type "2" rows does not scale with screen
			// density.
			holder.title.setPadding(20, 0, 0, 0);
			holder.root.setBackgroundColor(android.R.color.transparent);
		}
		
		/**
		 * 点击条目后没要显示-1%这里判断 
		 * 如果PSNames的列表数为0，则不显示-1%，和箭头
		 */
		if(list.get(position).getPSNames().size() == 0){//表示没有可做习题
			holder.mfrateRoot.setVisibility(View.GONE);
			holder.arrow.setVisibility(View.GONE);
			holder.mfrate.setText("");
		}else{
			/** 仅 bookType 为1时显示完成率 */
			if(bookType == 1){
				// These titles keep the arrow but hide the rate; titles are compared after trim,
				// and composition entries are matched by prefix.
				if("单元复习".equals(list.get(position).TITLE.trim())){//类似：“单元复习” 这个条目需要隐藏
					holder.mfrateRoot.setVisibility(View.GONE);
					holder.arrow.setVisibility(View.VISIBLE);
					holder.mfrate.setText("");
				}else if("期中复习".equals(list.get(position).TITLE.trim())){
					holder.mfrateRoot.setVisibility(View.GONE);
					holder.arrow.setVisibility(View.VISIBLE);
					holder.mfrate.setText("");
				}else if("期末复习".equals(list.get(position).TITLE.trim())){
					holder.mfrateRoot.setVisibility(View.GONE);
					holder.arrow.setVisibility(View.VISIBLE);
					holder.mfrate.setText("");
				}else if(list.get(position).TITLE.trim().startsWith("习作")){
					holder.mfrateRoot.setVisibility(View.GONE);
					holder.arrow.setVisibility(View.VISIBLE);
					holder.mfrate.setText("");
				}else{
					holder.mfrateRoot.setVisibility(View.VISIBLE);
					holder.arrow.setVisibility(View.VISIBLE);
					// MFRATE is shown as is with a percent sign, e.g. 45 becomes "45%".
					holder.mfrate.setText(list.get(position).MFRATE+"%");
				}
			}else{
				holder.mfrateRoot.setVisibility(View.GONE);
				holder.arrow.setVisibility(View.GONE);
				holder.mfrate.setText("");
			}
		}
		
		// Both branches set the press background, so a recycled row never keeps the previous row's
		// highlight.
		if(cur_pos==position && "2".equals(TYPECODE)){
			holder.rootForPress.setBackgroundColor(Color.parseColor("#e6e6e6"));
		}else{
			holder.rootForPress.setBackgroundColor(android.R.color.transparent);
		}
		
		holder.rootForPress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Storing position before notifyDataSetChanged makes the rebind paint the
				// highlight on this row and clear it on the row tapped before.
				cur_pos=position;
				notifyDataSetChanged();
				L.i(list.get(position).toString());
				Intent mIntent = new Intent(context, KnowledgePointListActivity.class);
				mIntent.putExtra("bmid", list.get(position).BMID);// 知识点列表，只要传递bmid就可以了
				context.startActivity(mIntent);
			}
		});
		
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		LinearLayout mfrateRoot;
		TextView mfrate;
		LinearLayout root;
		RelativeLayout rootForPress;
		ImageView arrow;
	}
}
