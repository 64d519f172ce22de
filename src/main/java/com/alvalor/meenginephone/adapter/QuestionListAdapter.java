/*
 * Turns a list of Questions.QuestionBean items into question rows, each showing a type-prefixed
 * title, the creation time and the reply count. getView reuses recycled row views through a
 * ViewHolder kept in the view's tag, and reads each bean by position from the list held by
 * reference.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.bean.Questions;

import java.util.ArrayList;

public class QuestionListAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<Questions.QuestionBean> list;

	private LayoutInflater myInflater = null;

	public QuestionListAdapter(Context context,
			ArrayList<Questions.QuestionBean> list) {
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
		// A row is inflated and its three text views looked up only when there is no view to
		// recycle; otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = myInflater.inflate(R.layout.listitem_question, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.question_title_tv);
			holder.time = (TextView) convertView
					.findViewById(R.id.question_time_tv);
			holder.replySum = (TextView) convertView
					.findViewById(R.id.question_replysum_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Questions.QuestionBean question = list.get(position);

		String qType = question.QUSTYPE;
		// The label defaults to the other-questions text; only a QUSTYPE of exactly "1" switches
		// it to the subject label, so a null type also gets the default.
		String qTypeForShow = "[其他问题]";
		if ("1".equals(qType)) {
			qTypeForShow = "[学科问题]";
		}

		// The label is joined to the title without a space, e.g. type "1" and title "Fractions"
		// gives [学科问题]Fractions.
		holder.title.setText(qTypeForShow + question.TITLE);
		holder.time.setText(question.CREATEDTIME);
		holder.replySum.setText("回复数:" + question.RSUM);

		return convertView;
	}

	static class ViewHolder {

		TextView title;
		TextView time;
		TextView replySum;
	}
}
