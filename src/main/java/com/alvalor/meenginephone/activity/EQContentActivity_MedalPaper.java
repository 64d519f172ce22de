/*
 * Runs a paged quiz built from a JSON list of topics passed in the intent, with one content
 * fragment per valid topic placed in a pager and shown in order. Each fragment reports through a
 * shared callback: answers go into questionRecordMap keyed by topic EQID, and moving forward past
 * the last page sends all answers to the server. Swiping is disabled until the last page has been
 * selected, so pages are normally changed only through the fragments' previous and next actions.
 * The action bar's custom view shows the percentage, the question position and a progress bar,
 * refreshed on each page change.
 */
package com.alvalor.meenginephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.base.FragmentContentBase;
import com.alvalor.meenginephone.base.SherlockFragmentActivityBase;
import com.alvalor.meenginephone.bean.QuestionRecord;
import com.alvalor.meenginephone.bean.Topic;
import com.alvalor.meenginephone.bean.Topics;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_Fill;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_MultipleChoose;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_SingleChoose;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_Subjective;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_Text;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_Video;
import com.alvalor.meenginephone.fragment.course.Fragment_Content_Whether;
import com.alvalor.meenginephone.fragment.course.OnContentActionCallback;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class EQContentActivity_MedalPaper extends SherlockFragmentActivityBase {

	/**
	 * Raw JSON text of the topic list; bmid and psid start empty so they can be passed on even
	 * when the intent omits them.
	 */
	String eqlist;
	String bmid = "", psid = "";
	String pstitle;
	Topics topics;

	CustomViewPager pager;
	TextView mActionBarPercent, mActionBarCurrentQuestionPos,
			mActionBarTimes;
	ProgressBar mActionBarProgressBar;
	ActionBar actionBar;

	// 所有fragment
	ArrayList<FragmentBase> allFragments = new ArrayList<FragmentBase>();

	/**
	 * Latest answer per topic EQID; answering the same topic again replaces the earlier value, so
	 * each topic is uploaded at most once.
	 */
	HashMap<String, String> questionRecordMap = new HashMap<String, String>();
	LinkedList<QuestionRecord> list = new LinkedList<QuestionRecord>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eqcontent);

		// 初始化view
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);

		// The custom view must be set before findActionBarCustomView runs, since that method reads
		// its widgets from actionBar.getCustomView().
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.actionbar_view_eqtitle);

		findActionBarCustomView();

		// 获取相应数据
		Intent mIntent = getIntent();
		// Without the eqlist extra the activity finishes at once and builds no pages.
		if (mIntent.hasExtra("intent.eqlist")) {
			eqlist = mIntent.getStringExtra("intent.eqlist");

			if (mIntent.hasExtra("intent.bmid")) {
				bmid = mIntent.getStringExtra("intent.bmid");
			}

			if (mIntent.hasExtra("intent.psid")) {
				psid = mIntent.getStringExtra("intent.psid");
			}

			if (mIntent.hasExtra("intent.pstitle")) {
				pstitle = mIntent.getStringExtra("intent.pstitle");
				actionBar.setTitle(pstitle);
			}

			topics = JSONUtils.fromJson(eqlist.toString(), Topics.class);
			// A list that fails to parse or is empty gives nothing to show, so the activity
			// closes.
			if (topics == null || topics.size() == 0) {
				finish();
			} else {
				for (int i = 0; i < topics.size(); i++) {
					Topic t = topics.get(i);
					L.i(i + " topic--->" + t.toString());

					// Types 10, 11, 12, 8 and 9 are folded onto 4, 3, 1, 6 and 7 so the switch
					// below only has to handle types 1 to 7.
					if (t.QTYPE == 10) {
						t.QTYPE = 4;
					}
					if (t.QTYPE == 11) {
						t.QTYPE = 3;
					}
					if (t.QTYPE == 12) {
						t.QTYPE = 1;
					}
					if (t.QTYPE == 8) {
						t.QTYPE = 6;
					}
					if (t.QTYPE == 9) {
						t.QTYPE = 7;
					}

					// Invalid topics get no page, but i still advances, so later pages keep their
					// original topic index in pageIndex.
					if (!t.isValidTopic()) {
						continue;
					}

					// Any QTYPE not matched by the switch keeps this plain text fragment.
					FragmentContentBase cur = new Fragment_Content_Text(t);

					switch (t.QTYPE) {
					case 1:
						// 单选题
						cur = new Fragment_Content_SingleChoose(t);
						break;
					case 2:
						// 多选题
						cur = new Fragment_Content_MultipleChoose(t);

						break;
					case 3:
						// 判断题
						cur = new Fragment_Content_Whether(t);
						break;
					case 4:
						// 填空题
						cur = new Fragment_Content_Fill(t);

						break;
					case 5:
						// 录像
						getActionBar().hide();
						mActionBarPercent.setVisibility(View.GONE);
						mActionBarTimes.setVisibility(View.GONE);

						mActionBarProgressBar.setVisibility(View.GONE);
						mActionBarCurrentQuestionPos.setVisibility(View.GONE);

						cur = new Fragment_Content_Video(bmid, psid, t);

						break;
					case 6:
						cur = new Fragment_Content_Text(t);
						break;
					case 7:
						cur = new Fragment_Content_Subjective(t);

						break;
					}

					Bundle bundle = new Bundle();
					bundle.putInt("pageIndex", i);
					// pageCount is the full topic count, skipped topics included.
					bundle.putInt("pageCount", topics.size());
					bundle.putBoolean("isTest", true);

					cur.setArguments(bundle);
					// 设置回调
					cur.setCallback(new MyOnContentActionCallback());

					// 添加到allFragments中
					allFragments.add(cur);
				}

				// 构造adapter
				FragmentStatePagerAdapter adapter = new EQContentAdapter(
						getSupportFragmentManager());

				// 设置adapter
				pager = (CustomViewPager) findViewById(R.id.eqcontent_viewpager);

				pager.setAdapter(adapter);
				pager.setOnPageChangeListener(new PageChangeListener());
				// Swiping is off, so the pager moves only through MyOnContentActionCallback until
				// onPageSelected reaches the last page.
				pager.setIsCanScroll(false);
				
				// The limit covers every topic, so the pager keeps all of its pages around instead
				// of destroying those far from the current one.
				pager.setOffscreenPageLimit(topics.size());

				// Fills the bar for the first page before any page change fires.
				setActionBarCustomViewData();
			}
		} else {
			finish();
		}

	}

	private void findActionBarCustomView() {
		View view = actionBar.getCustomView();

		// 显示进度
		mActionBarPercent = (TextView) view
				.findViewById(R.id.actionbar_tv_percentage);

		// 显示当前题目位置
		mActionBarCurrentQuestionPos = (TextView) view
				.findViewById(R.id.actionbar_tv_current_question);

		mActionBarTimes = (TextView) view.findViewById(R.id.actionbar_tv_times);
		mActionBarTimes.setVisibility(View.INVISIBLE);
		// 显示当前进度
		mActionBarProgressBar = (ProgressBar) view
				.findViewById(R.id.actionbar_progressBar);
	}

	/**
	 * Position is 1-based and divided by the full topic count, with integer division; on page
	 * index 2 of 8 topics this gives 3 * 100 / 8 = 37, shown as 37% and "3/8".
	 */
	private void setActionBarCustomViewData() {
		int percentage = (pager.getCurrentItem() + 1) * 100 / topics.size();
		mActionBarPercent.setText("进度:" + percentage + "%");
		mActionBarCurrentQuestionPos.setText("题目：" + (pager.getCurrentItem() + 1)
				+ "/" + topics.size());
		mActionBarProgressBar.setProgress(percentage);
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		public void onPageSelected(int pos) {
			L.i("onPageSelected --- " + pos);

			// Reaching the last page turns swiping back on, so the user can swipe back through the
			// answered pages.
			if (pos == allFragments.size() - 1) {
				pager.setIsCanScroll(true);
			}

			setActionBarCustomViewData();
		}

	}

	/**
	 * Returns the fragments already built in onCreate by position instead of creating new ones.
	 */
	class EQContentAdapter extends FragmentStatePagerAdapter {

		public EQContentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			L.i(position + " position");
			return allFragments.get(position);
		}

		@Override
		public int getCount() {
			return allFragments.size();
		}

	}

	class MyOnContentActionCallback implements OnContentActionCallback {

		public void onPrevious() {
			int curPager = pager.getCurrentItem();

			// On the first page a previous action is ignored.
			if (curPager != 0) {
				pager.setCurrentItem(pager.getCurrentItem() - 1);
			}

		}

		public void onNext() {
			int curPager = pager.getCurrentItem();

			// On the last page, next submits the answers instead of moving, and this is the only
			// path in this class that triggers the upload.
			if (curPager != allFragments.size() - 1) {
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			} else {
				uploadQuestionRecord();
			}
		}

		public void onCallbackResult(String answer) {
			saveQuestionRecord(answer);
		}

	}

	private void saveQuestionRecord(String answer) {

		// pageIndex holds the topic's index in topics, so the EQID is found through it rather than
		// through the pager position.
		int pos = allFragments.get(pager.getCurrentItem()).getArguments()
				.getInt("pageIndex");
		// The answer is stored under the topic shown on the pager's current page.
		String key = topics.get(pos).EQID;
		String value = answer;

		questionRecordMap.put(key, value);

	}

	/**
	 * 将Hashmap 转换成 LinkedList
	 */
	private void conventMap2List(HashMap<String, String> map) {
		// Entries come out in HashMap iteration order, which is unspecified, so the order of
		// records in the upload is not the order of the pages.
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();

		while (iter.hasNext()) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) iter
					.next();
			Object key = entry.getKey();
			Object val = entry.getValue();

			QuestionRecord record = new QuestionRecord(key + "", val + "");
			list.add(record);

			L.i("key:" + key + "   val:" + val);

		}
	}

	private void uploadQuestionRecord() {
		if (list != null) {
			// Emptying the list first means a second upload rebuilds it from the map rather than
			// appending the same records twice.
			list.clear();
		}
		conventMap2List(questionRecordMap);
		
		
		Gson gson = new Gson();
		// Gson turns the list of QuestionRecord objects into a JSON array that is sent as a single
		// string.
		String result = gson.toJson(list);
		L.i("result json--->" + result);

		// 封装到result中，传送给后台
		Api api = new Api(this, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);

				L.i("medalpaper--->" + t);

				Intent mIntent = new Intent(EQContentActivity_MedalPaper.this,
						ResultShowActivity.class);
				mIntent.putExtra("intent.is.show.sjresult", false);
				mIntent.putExtra("intent.bmid", bmid);
				mIntent.putExtra("intent.psid", psid);

				startActivity(mIntent);
				finish();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				L.i("failed--->" + strMsg);

				Intent mIntent = new Intent(EQContentActivity_MedalPaper.this,
						ResultShowActivity.class);
				mIntent.putExtra("intent.is.show.sjresult", false);
				mIntent.putExtra("intent.bmid", bmid);
				mIntent.putExtra("intent.psid", psid);

				startActivity(mIntent);
				finish();
			}
		});
		api.setErrorOff();
		String token = mainApp.getToken();
		// The token comes from the application object, and bmid is the one taken from the intent.
		api.saveSTResult(token, bmid, result, "2");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Going up closes the quiz without uploading any answers recorded so far.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void onResume() {
		super.onResume();
		// StatService is called in onResume and onPause so each visit to this screen is measured
		// as a start and an end.
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
