/*
 * Shows one result row per topic of a finished test and marks it right or wrong by comparing the
 * correct answer with the user's answer after SpecialWordConvertUtil normalization. The same
 * verdict picks both the icon and the action text: 查看解析 for correct topics and 重做错题 for wrong
 * ones.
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
import com.alvalor.meenginephone.bean.TopicExtend;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.SpecialWordConvertUtil;

import java.util.ArrayList;

public class WrongTopicAfterTestRecordListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater myInflater = null;
	private ArrayList<TopicExtend> list;

	public WrongTopicAfterTestRecordListAdapter(Context context,ArrayList<TopicExtend> list) {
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
			convertView = myInflater.inflate(R.layout.listitem_wrongtopic_aftertestrecord, null);
			holder.isCorrect = (ImageView) convertView.findViewById(R.id.wrongtopic_isok);
			holder.title = (TextView) convertView.findViewById(R.id.wrongtopic_title_tv);
			holder.redo = (TextView) convertView.findViewById(R.id.wrongtopic_redo_or_recheck);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		boolean isCorrent=false;
		TopicExtend topic=list.get(position);	
		// QTYPE "1" answers are read with getAsString, and any exception counts as wrong; these
		// values are trimmed both before and after normalization. Other types compare their
		// toString forms, trimmed only before normalization.
		if("1".equals(topic.QTYPE)){
			try{
				String qAnswer=SpecialWordConvertUtil.replaceSpecialCharacter(topic.QANSWER.getAsString().trim());
				String myAnswer=SpecialWordConvertUtil.replaceSpecialCharacter(topic.UANSWER.getAsString().trim());
				L.i("QTYPE 1 时判定--"+qAnswer+"---"+myAnswer);
				isCorrent=qAnswer.trim().equals(myAnswer.trim());
			}catch(Exception e ){
				e.printStackTrace();
				isCorrent=false;
			}
		}else{
			String qAnswer=SpecialWordConvertUtil.replaceSpecialCharacter(topic.QANSWER.toString().trim());
			String myAnswer=SpecialWordConvertUtil.replaceSpecialCharacter(topic.UANSWER.toString().trim());
			if(qAnswer.equals(myAnswer)){
				isCorrent=true;
			}else{
				isCorrent=false;
			}
		}
		if(isCorrent){
			holder.isCorrect.setImageResource(R.drawable.ico_correct);
		}else{
			holder.isCorrect.setImageResource(R.drawable.ico_wrong);
		}
		
		// The title joins PSNAME and QNUMTMP; e.g. PSNAME X and QNUMTMP 3 give X(第3题).
		holder.title.setText(topic.PSNAME+"(第"+topic.QNUMTMP+"题)");
		
		if(isCorrent){
			holder.redo.setText("查看解析");	
		}else{
			holder.redo.setText("重做错题");
		}
		
		return convertView;
	}

	static class ViewHolder {
		ImageView isCorrect;
		TextView title;
		TextView redo;
	}

}
