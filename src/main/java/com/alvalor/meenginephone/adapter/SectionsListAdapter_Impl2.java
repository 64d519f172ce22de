/*
 * Binds a list of course sections to rows that show the title, an indent or a unit background
 * chosen by TYPECODE, a free badge and a highlight for the selected row. The selected index lives
 * in cur_pos. The five-argument constructor seeds it from the study history stored for bkid
 * through initSelection, and row clicks overwrite it before telling the fragment callback and
 * redrawing. Getters expose the selected section's UNITCODE or BMID to callers.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.KnowledgePointListActivity;
import com.alvalor.meenginephone.bean.PSNames;
import com.alvalor.meenginephone.bean.Sections;
import com.alvalor.meenginephone.bean.StudyHistoryPosition;
import com.alvalor.meenginephone.fragment.course.Fragment_Course_Impl2;
import com.alvalor.meenginephone.sqlite.DBStudyHistoryPos;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.widget.BadgeView;

import java.util.ArrayList;

public class SectionsListAdapter_Impl2 extends BaseAdapter  {
	private Context context;
	private LayoutInflater myInflater = null;
	private ArrayList<Sections.Section> list;
	private Fragment_Course_Impl2.OnSectionItemSelectedCallBack callback;
	/**
	 * Index of the selected row in list, or -1 when none; getView highlights it and the selection
	 * getters read it.
	 */
	int cur_pos = -1;
	private int bookType;
	String bkid;
	
	public SectionsListAdapter_Impl2(Context context,ArrayList<Sections.Section> list) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(context);
	}

	/**
	 * Only this constructor stores the callback and runs initSelection, which needs the callback.
	 * The two-argument form therefore leaves cur_pos at -1 and restores no history.
	 */
	public SectionsListAdapter_Impl2(Context context,ArrayList<Sections.Section> list, Fragment_Course_Impl2.OnSectionItemSelectedCallBack callback,int bookType,String bkid) {
		this.context = context;
		this.list = list;
		myInflater = LayoutInflater.from(context);
		this.callback = callback;
		this.bookType=bookType;
		this.bkid=bkid;
		initSelection(bkid);
		Log.i("iamin", "iamin");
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
		// Rows are recycled: the ViewHolder caches the child lookups once per inflated view, so
		// every visual property below must be set on each call or a reused row keeps the previous
		// section's state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.listitem_course_impl2,null);
			holder.root = (LinearLayout) convertView.findViewById(R.id.course_item_root);
			holder.rootForPress = (RelativeLayout) convertView.findViewById(R.id.course_item_selected_root);
			holder.title = (TextView) convertView.findViewById(R.id.course_title_tv);
			holder.mfrateRoot=(LinearLayout) convertView.findViewById(R.id.course_mfrate_root);
			holder.mfrate = (TextView) convertView.findViewById(R.id.course_mfrate_precent);
			holder.arrow = (ImageView) convertView.findViewById(R.id.course_arrow_iv);
			holder.badgeView=(BadgeView) convertView.findViewById(R.id.badgeview);
			holder.frame=(FrameLayout) convertView.findViewById(R.id.frame);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(list.get(position).TITLE.trim());
		String TYPECODE = list.get(position).TYPECODE;

		// TYPECODE "2" rows are drawn as indented sub-items with 20 px of left padding; every
		// other code gets the unit background and no padding.
		if (!"2".equals(TYPECODE)) {
			holder.title.setPadding(0, 0, 0, 0);
			holder.root.setBackgroundResource(R.drawable.course_unit_bg);
		} else {
			holder.title.setPadding(20,0, 0, 0);
			holder.root.setBackgroundColor(android.R.color.transparent);
		}
		
		// Sections with no PSNames show neither rate nor arrow. For bookType 1, the three review
		// titles and titles starting with 习作 show the arrow with empty rate text, while other
		// titles get MFRATE followed by %, e.g. MFRATE 80 gives 80%. Other book types hide both.
		if(list.get(position).getPSNames().size()==0){
			holder.mfrateRoot.setVisibility(View.GONE);
			holder.arrow.setVisibility(View.GONE);		
			holder.mfrate.setText("");
		}else if(bookType==1){
			if("单元复习".equals(list.get(position).TITLE.trim())){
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
				holder.mfrateRoot.setVisibility(View.GONE);
				holder.arrow.setVisibility(View.VISIBLE);
				holder.mfrate.setText(list.get(position).MFRATE+"%");
			}
		}else{
			holder.mfrateRoot.setVisibility(View.GONE);
			holder.arrow.setVisibility(View.GONE);		
			holder.mfrate.setText("");
		}
		
		
		
		//选中设置背景颜色
		if (cur_pos == position && "2".equals(TYPECODE)) {
			holder.rootForPress.setBackgroundColor(Color.parseColor("#e6e6e6"));
		} else {
			holder.rootForPress.setBackgroundColor(android.R.color.transparent);
		}
		
		//遍历PSNAME，设置免费标签
		ArrayList<PSNames> psnames = list.get(position).getPSNames();
		
		Log.i("psl", psnames.size()+"");
		// The badge shows as soon as one PSNames entry has IsCharge "0", and the isFree guard
		// skips the later entries; e.g. charges 1, 0, 0 set the badge once, on the second entry.
		boolean isFree=false;
		for(int i=0;i<psnames.size();i++){
			if(!isFree){
			PSNames ps=psnames.get(i);
			Log.i("ischarge", ps.IsCharge);
			if("0".equals(ps.IsCharge)){
				isFree=true;
				//显示免费标签
				holder.frame.setVisibility(View.VISIBLE);
				holder.badgeView.setText("免费");
				holder.badgeView.setTextSize(10);
				holder.badgeView.show();				
			}
			}			
		}
		// Hiding the frame when nothing is free clears a badge left over from a recycled row.
		if(!isFree){
			holder.frame.setVisibility(View.GONE);
		}
		

		
		// The callback receives the position first, then cur_pos is updated and
		// notifyDataSetChanged redraws all rows so the highlight moves to the tapped row.
		holder.rootForPress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callback.onSectionItemSelected(position);
				cur_pos = position;
				notifyDataSetChanged();
			}
		});

		// Opens the knowledge point list for this row's section, passing its BMID under the "bmid"
		// extra.
		holder.mfrateRoot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				L.i(list.get(position).toString());				
				Intent mIntent=new Intent(context,KnowledgePointListActivity.class);
				mIntent.putExtra("bmid", list.get(position).BMID);
				context.startActivity(mIntent);
			}
		});
		
		
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView mfrate;
		LinearLayout root;
		RelativeLayout rootForPress;
		LinearLayout mfrateRoot;
		ImageView arrow;
		BadgeView badgeView;
		FrameLayout frame;
	}

	/**
	 * 获取当前选中项的单元编号
	 */
	public String getCurrentSelectionUnitCode() {
		// Returns null while cur_pos is negative, otherwise the UNITCODE of the section at
		// cur_pos.
		if (cur_pos < 0) {
			return null;
		}
		Sections.Section section = list.get(cur_pos);
		String unitCode = section.UNITCODE;

		return unitCode;
	}

	/**
	 * Stores the index without redrawing; the highlight moves only on the next redraw of the list.
	 */
	public void setCurrentSelectionPosition(int selectedIndex) {
		cur_pos = selectedIndex;
	}
	
	public int getCurrentSelectionPosition(){
		return cur_pos;
	}
	
	/**
	 * An index below zero or past the end of the list yields an empty string here instead of null.
	 */
	public String getCurrentSelectionBMID() {
		if (cur_pos < 0) {
			return "";
		}else if(cur_pos>=list.size()){
			return "";
		}
		Sections.Section section = list.get(cur_pos);
		String unitCode = section.BMID;
		return unitCode;
	}
	
	/**
	 * 历史选中项初始化
	 */
	public void initSelection(String bkid){
		// Reads the stored position for bkid. A pos that fails to parse stays -1 and, like any
		// negative value, returns before the scroll and refresh. With no stored history, cur_pos
		// keeps its current value and the callback is still asked to scroll to it, which is -1 on
		// a new adapter.
		StudyHistoryPosition hpos=(new DBStudyHistoryPos(context)).getHistory(bkid);
		if(hpos!=null ){
			L.i("位置bean   "+hpos.toString());
			int pos=-1;
			try{
			pos=Integer.valueOf(hpos.pos);
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
			if(pos<0){
				return;
			}
				setCurrentSelectionPosition(pos);
		}	
		L.i("位置pos   "+cur_pos );
		callback.scrollToSelectedPosition(cur_pos);
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

}
