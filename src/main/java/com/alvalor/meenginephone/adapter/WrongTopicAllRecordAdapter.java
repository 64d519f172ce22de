/*
 * Lists every recorded wrong topic with its TITLE, PSNAME and QNUM and a fixed 重做错题 action.
 * Tapping the action serializes the topic with Gson and passes it under intent.eqlist to
 * EQContentActivity_ErrorTopic. It also sets intent.is_setanswer to true when the stored user
 * answer matches the correct one after normalization.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.EQContentActivity_ErrorTopic;
import com.alvalor.meenginephone.bean.TopicExtend;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.SpecialWordConvertUtil;

import java.util.ArrayList;

public class WrongTopicAllRecordAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater myInflater = null;
	private ArrayList<TopicExtend> list;

	public WrongTopicAllRecordAdapter(Context context, ArrayList<TopicExtend> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.listitem_wrongtopic_allrecord, null);
			holder.title = (TextView) convertView.findViewById(R.id.wrongtopic_title_tv);
			holder.redo = (TextView) convertView.findViewById(R.id.wrongtopic_redo_or_recheck);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		TopicExtend topic=list.get(position);	
		if("1".equals(topic.QTYPE)){
			try{
				String qAnswer=SpecialWordConvertUtil.replaceSpecialCharacter(topic.QANSWER.getAsString().trim());
				String myAnswer=SpecialWordConvertUtil.replaceSpecialCharacter(topic.UANSWER.getAsString().trim());
				L.i("QTYPE 1 时判定--"+qAnswer+"---"+myAnswer);
				qAnswer.trim().equals(myAnswer.trim());
			}catch(Exception e ){
				e.printStackTrace();
			}
		}else{
			String qAnswer=SpecialWordConvertUtil.replaceSpecialCharacter(topic.QANSWER.toString().trim());
			String myAnswer=SpecialWordConvertUtil.replaceSpecialCharacter(topic.UANSWER.toString().trim());
			if(qAnswer.equals(myAnswer)){
			}
		}
		
		// E.g. TITLE T, PSNAME P and QNUM 5 give T-P(第5题).
		holder.title.setText(topic.TITLE+"-"+topic.PSNAME+"(第"+topic.QNUM+"题)");
		holder.redo.setText("重做错题");
		
		// A listener is attached on every call and replaces the one set on a recycled row, so the
		// captured position matches the row being shown.
		holder.redo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				L.i(((TextView)v).getText().toString());
				// The topic is read when the row is clicked, not when it is bound, so the current
				// list contents at that index are used.
				TopicExtend cur=list.get(position);
				// The whole topic travels to the activity as a JSON string, so the activity gets a
				// serialized copy rather than this list entry.
				String eqlist=new Gson().toJson(cur, TopicExtend.class);
				Intent intent=new Intent(context, EQContentActivity_ErrorTopic.class);
				intent.putExtra("intent.eqlist", eqlist);				
				// For QTYPE "1" the comparison uses getAsString values, and any exception leaves
				// is_setanswer unset; other types compare their toString values. Either way the
				// extra is added only on a match, e.g. both answers normalizing to the same text.
				if("1".equals(cur.QTYPE)){
						try{
							String qAnswer=SpecialWordConvertUtil.replaceSpecialCharacter(cur.QANSWER.getAsString().trim());
							String myAnswer=SpecialWordConvertUtil.replaceSpecialCharacter(cur.UANSWER.getAsString().trim());
							L.i("QTYPE 1 时判定--"+qAnswer+"---"+myAnswer);
							if(qAnswer.trim().equals(myAnswer.trim())){
								intent.putExtra("intent.is_setanswer", true);
							}
						}catch(Exception e ){
							e.printStackTrace();
						}
					}else{
						String qAnswer=SpecialWordConvertUtil.replaceSpecialCharacter(cur.QANSWER.toString().trim());
						String myAnswer=SpecialWordConvertUtil.replaceSpecialCharacter(cur.UANSWER.toString().trim());
						L.i("QTYPE 其他时判定--"+qAnswer+"---"+myAnswer);
						if(qAnswer.trim().equals(myAnswer.trim())){
							intent.putExtra("intent.is_setanswer", true);
						}
					}	
				context.startActivity(intent);
			}
		});			
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView redo;
	}

}
