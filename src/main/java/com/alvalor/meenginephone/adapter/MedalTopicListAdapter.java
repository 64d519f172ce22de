/*
 * Lists answered challenge questions and marks each as right or wrong by comparing the stored
 * answer QANSWER with the user's ANSWER after SpecialWordConvertUtil has normalised both. QTYPE
 * "1" answers go through the JSON-element converter and are compared trimmed, while other types
 * are converted from their toString text. A similar comparison runs again on a tap. The tap
 * serialises the question with Gson as intent.eqlist and starts EQContentActivity_MedalTopic,
 * adding intent.is_setanswer only for a matching answer.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.EQContentActivity_MedalTopic;
import com.alvalor.meenginephone.bean.TopicWrong;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.SpecialWordConvertUtil;

import java.util.ArrayList;

/**
 * 闯关中己做题错题列表适配器
 */
public class MedalTopicListAdapter extends BaseAdapter {
	
	private LayoutInflater myInflater = null;
	private ArrayList<TopicWrong> list;
	private Context context;

	public MedalTopicListAdapter(Context context,ArrayList<TopicWrong> list) {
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
			convertView = myInflater.inflate(R.layout.listitem_medaltopic,null);
			holder.root = (LinearLayout) convertView.findViewById(R.id.medaltopic_item_root);
			holder.isCorrect = (ImageView)convertView.findViewById(R.id.medaltopic_isok);
			holder.title = (TextView) convertView.findViewById(R.id.medaltopic_title_tv);
			holder.redo = (TextView) convertView.findViewById(R.id.medaltopic_redo_or_recheck);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Starts false, so any answer that fails to match or to convert counts as wrong.
		boolean isCorrent = false;// 是否是对题
		TopicWrong topic = list.get(position);
		if ("1".equals(topic.QTYPE)) {// 替换特殊字符后去掉首尾空白再比较
			try {
				String qAnswer = SpecialWordConvertUtil.replaceSpecialCharacterInJsonElement(topic.QANSWER);
				String myAnswer = SpecialWordConvertUtil.replaceSpecialCharacterInJsonElement(topic.ANSWER);
				L.i("QTYPE 1 时判定--"+qAnswer+"---"+myAnswer+"--");
				if(qAnswer.trim().equals(myAnswer.trim())){// 答案一致即为对题
					isCorrent = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isCorrent= false;
			}
		} else {// 其他题型同样替换特殊字符后比较
			// For other types the JSON texts of both answers must match; an array answer (multiple
			// choice) cannot be read as one string.
			String qAnswer = SpecialWordConvertUtil.replaceSpecialCharacter(topic.QANSWER.toString());
			String myAnswer = SpecialWordConvertUtil.replaceSpecialCharacter(topic.ANSWER.toString());
			if(qAnswer.equals(myAnswer)){// 答案一致即为对题
				isCorrent = true;
			}
		}
		
		if (isCorrent) {
			holder.isCorrect.setImageResource(R.drawable.ico_correct);
		} else {
			holder.isCorrect.setImageResource(R.drawable.ico_wrong);
		}
		
		// Questions are numbered from one, e.g. position 0 shows PNAME followed by (第1题).
		holder.title.setText(topic.PNAME+("(第"+(position+1)+"题)"));
		// The action text follows the result: the explanation for right answers, redo for wrong
		// ones.
		if (isCorrent) {
			holder.redo.setText("查看解析");
		} else {
			holder.redo.setText("重做错题");
		}
		
		holder.root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final TopicWrong cur = list.get(position);
				// The whole TopicWrong taken from the list at click time is serialised with Gson.
				String eqlist = new Gson().toJson(cur,TopicWrong.class);
				Intent intent = new Intent(context,EQContentActivity_MedalTopic.class);
				intent.putExtra("intent.eqlist", eqlist);
				
				if ("1".equals(cur.QTYPE)) {// 替换特殊字符后去掉首尾空白再比较
					try {
						String qAnswer = SpecialWordConvertUtil.replaceSpecialCharacterInJsonElement(cur.QANSWER);
						String myAnswer = SpecialWordConvertUtil.replaceSpecialCharacterInJsonElement(cur.ANSWER);
						L.i("QTYPE 1 时判定--"+qAnswer+"---"+myAnswer);
						// Here the trimmed texts are compared, and a failed conversion caught
						// below simply leaves the extra unset.
						if(qAnswer.trim().equals(myAnswer.trim())){// 对题时带上答案
							intent.putExtra("intent.is_setanswer", true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {// 其他题型同样替换特殊字符后比较
					String qAnswer = SpecialWordConvertUtil.replaceSpecialCharacter(cur.QANSWER.toString());
					String myAnswer = SpecialWordConvertUtil.replaceSpecialCharacter(cur.ANSWER.toString());
					L.i("QTYPE 其他时判定--"+qAnswer+"---"+myAnswer);
					// This branch compares the trimmed texts before putting the extra.
					if(qAnswer.trim().equals(myAnswer.trim())){// 对题时带上答案
						intent.putExtra("intent.is_setanswer", true);
					}
				}
				
				
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row views found once at inflation and reused through the view's tag.
	 */
	static class ViewHolder {
		LinearLayout root;
		ImageView isCorrect;
		TextView title;
		TextView redo;
	}
}
