/*
 * Binds study records to list rows that show the name with PSNAME, the creation date and the
 * user's score, reusing row views through a ViewHolder stored as the tag.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.bean.StudyRecord;

import java.util.ArrayList;

public class AnalysisHistoryListAdapter extends BaseAdapter{
	
	private Context context;

	private LayoutInflater myInflater = null;

	private ArrayList<StudyRecord.StudyRecordItem> list;
	
	/**
	 * The list is kept by reference, so later changes to it appear once the adapter is notified.
	 */
	public AnalysisHistoryListAdapter(Context context,ArrayList<StudyRecord.StudyRecordItem> list){
		this.context=context;
		this.list=list;
		myInflater=LayoutInflater.from(context);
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
			holder=new ViewHolder();
			convertView=myInflater.inflate(R.layout.listitem_analysis_history,null);
			holder.title=(TextView) convertView.findViewById(R.id.analysishistory_title_tv);
			holder.time=(TextView) convertView.findViewById(R.id.analysishistory_time_tv);
			holder.score=(TextView) convertView.findViewById(R.id.analysishistory_score_tv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Each row reads the record at its position. The title joins NAME and PSNAME with "--",
		// and the date and score get their labels, so a USERSCORE of 90 shows as 成绩：90分.
		StudyRecord.StudyRecordItem record=list.get(position);
		holder.title.setText(record.NAME+"--"+record.PSNAME);
		holder.time.setText("日期："+record.CREATEDTIME);
		holder.score.setText("成绩："+record.USERSCORE+"分");
		return convertView;
	}
	
	static class ViewHolder {
		TextView title, time, score;
	}
}
