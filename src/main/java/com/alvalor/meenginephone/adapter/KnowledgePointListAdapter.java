/*
 * Shows one row per knowledge point with its name, a percentage bar and a correct/total count,
 * plus three buttons that lead to answer lists or a challenge paper. The bmid given to the
 * constructor is shared by every row and forwarded in each intent or request. The done and wrong
 * buttons both open MedalTopicListActivity with the point's kid, differing only in the isShowAll
 * flag. The challenge button asks the Api for a paper and starts EQContentActivity_MedalPaper only
 * from the success callback. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvalor.meenginephone.MyApplication;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.EQContentActivity_MedalPaper;
import com.alvalor.meenginephone.activity.MedalTopicListActivity;
import com.alvalor.meenginephone.bean.KnowledgePoints;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ToastUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 知识点列表适配器
 */
public class KnowledgePointListAdapter extends BaseAdapter {
	
	private LayoutInflater myInflater = null;
	private ArrayList<KnowledgePoints.KnowledgePoint> list;
	private Context context;
	/** bmid */
	private String bmid;

	public KnowledgePointListAdapter(Context context,
			ArrayList<KnowledgePoints.KnowledgePoint> list, String bmid) {
		this.context = context;
		this.list = list;
		this.bmid = bmid;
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
			convertView = myInflater.inflate(
					R.layout.listitem_knowledgepoint_impl2, null);

			holder.title = (TextView) convertView.findViewById(R.id.kp_title);
			holder.precentProgressBar = (ProgressBar) convertView
					.findViewById(R.id.kp_precent_progressbar);
			holder.precentValue = (TextView) convertView
					.findViewById(R.id.kp_precent_value);
			holder.rightAndTotalValue = (TextView) convertView
					.findViewById(R.id.kp_right_wrong_total);
			holder.allDoneQuestion = (Button) convertView
					.findViewById(R.id.kp_alldone_question);
			holder.allWrongQuestion = (Button) convertView
					.findViewById(R.id.kp_error_question);
			holder.medalQuestion = (Button) convertView
					.findViewById(R.id.kp_medal_question);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String correctCountStr = list.get(position).correct;// 正确数量
		String totalStr = list.get(position).total;// 总数量
		// Both counts must be decimal integer strings: Integer.valueOf throws
		// NumberFormatException on null or other text, and then the row cannot be bound.
		final int correctCount = Integer.valueOf(correctCountStr);
		final int total = Integer.valueOf(totalStr);
		String tips = "做对/总题：" + correctCount + "/" + total;
		int progress = 0;
		// Progress stays 0 unless both counts are positive, which also avoids dividing by zero;
		// integer division truncates, e.g. 7 correct of 9 gives 700 / 9 = 77.
		if (correctCount > 0 && total > 0) {
			progress = correctCount * 100 / total;
		}
		holder.title.setText(list.get(position).kname);
		holder.precentProgressBar.setProgress(progress);
		holder.precentValue.setText("进度：" + progress + "%");
		holder.rightAndTotalValue.setText(tips);

		/** 已做题列表按钮 */
		holder.allDoneQuestion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// total was captured when the row was bound, so this check uses the counts shown
				// at that time.
				if (total <= 0) {
					ToastUtil.ToastMessage(context, "暂无己做题");
				} else {
					KnowledgePoints.KnowledgePoint cur = list.get(position);
					L.i(cur.toString());

					Intent intent = new Intent();
					intent.setClass(context, MedalTopicListActivity.class);
					intent.putExtra("intent.kid", cur.kid);// 知识点id
					intent.putExtra("intent.bmid", bmid);
					intent.putExtra("isShowAll", true);
					context.startActivity(intent);
				}
			}
		});
		
		/** 错题列表按钮 */
		holder.allWrongQuestion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The wrong list opens only when some answers are wrong; e.g. 9 correct of 9, or a
				// total of 0, shows the toast instead.
				if (total > 0 && correctCount < total) {
					KnowledgePoints.KnowledgePoint cur = list.get(position);
					L.i(cur.toString());

					Intent intent = new Intent();
					intent.setClass(context, MedalTopicListActivity.class);
					intent.putExtra("intent.kid", cur.kid);// 知识点id
					intent.putExtra("intent.bmid", bmid);
					intent.putExtra("isShowAll", false);
					context.startActivity(intent);
				} else {
					ToastUtil.ToastMessage(context, "暂无答错题");
				}
			}
		});
		
		/** 闯关按钮 */
		holder.medalQuestion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final KnowledgePoints.KnowledgePoint cur = list.get(position);
				// The token is read from the application object at click time and sent with bmid
				// and the point's kid to getStudySectionMFCGExtend.
				MyApplication mainApp = (MyApplication) context.getApplicationContext();
				String token = mainApp.getToken();
				new Api(context, new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						L.i("闯关---" + t.toString());
						Intent intent = new Intent();
						intent.setClass(context,EQContentActivity_MedalPaper.class);
						intent.putExtra("intent.bmid", bmid);
						intent.putExtra("intent.pstitle", "闯关:"+ cur.kname);
						intent.putExtra("intent.eqlist", t.toString());
						context.startActivity(intent);
					}
					
				}).getStudySectionMFCGExtend(token, bmid, cur.kid);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView title;            // 标题
		ProgressBar precentProgressBar; // 进度条
		TextView precentValue;     // 进度
		TextView rightAndTotalValue; // 做对/总题
		Button allDoneQuestion;    // 全部已做的
		Button allWrongQuestion;   // 全部做错的
		Button medalQuestion;      // 闯关
	}
}
