/*
 * Runs a timed paper test: it parses the topic list passed in the Intent, builds one content
 * fragment per valid topic, and pages through them in a CustomViewPager. The action bar shows
 * progress, position and elapsed seconds. Fragments report back through MyOnContentActionCallback,
 * which stores each answer in questionRecordMap keyed by paper and question ID. Next on the last
 * page turns the map into QuestionRecord objects, serializes them with Gson and submits them with
 * the elapsed time via Api.saveSJResult. A successful reply is parsed into SJResult and handed to
 * ResultShowActivity, and the seconds count runs only between onResume and onPause.
 */
package com.alvalor.meenginephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.alvalor.meenginephone.bean.SJResult;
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
import com.alvalor.meenginephone.utils.FormatDate;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 试题具体内容类(测试 -- 真题测试，试卷测试)
 */
public class EQContentActivity_Paper_Backup extends SherlockFragmentActivityBase {

	/**
	 * Its custom view holds the four progress widgets looked up in findActionBarCustomView; the
	 * whole bar is hidden once a type-5 topic is built.
	 */
	ActionBar actionBar;

	/**
	 * 课程的编码
	 */
	String bmid = "";

	/**
	 * 试卷ID - 真题
	 */
	String psid = "";

	/**
	 * eqlist is the raw JSON of the topic list from the Intent; pstitle, when present, becomes the
	 * action bar title.
	 */
	String eqlist, pstitle;

	/**
	 * Parsed topics in Intent order, indexed by each fragment's pageIndex argument; the first
	 * topic's PID is the paper ID used in record keys and in the upload.
	 */
	Topics topics;

	TextView mActionBarPercent, mActionBarCurrentQuestionPos,
			mActionBarTimes;
	ProgressBar mActionBarProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eqcontent);

		actionBar = getSupportActionBar();
		actionBar
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.content_actionbar_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.actionbar_view_eqtitle);

		// Must run after setCustomView and before the topic loop, because case 5 in that loop
		// hides these views.
		findActionBarCustomView();

		Intent mIntent = getIntent();

		// eqlist, bmid and psid are all required here; if any one is missing the activity finishes
		// before anything is built.
		if (mIntent.hasExtra("intent.eqlist")) {
			eqlist = mIntent.getStringExtra("intent.eqlist");
		} else {
			finish();
			return;
		}

		if (mIntent.hasExtra("intent.bmid")) {
			bmid = mIntent.getStringExtra("intent.bmid");
		} else {
			finish();
			return;
		}

		if (mIntent.hasExtra("intent.psid")) {
			psid = mIntent.getStringExtra("intent.psid");
		} else {
			finish();
			return;
		}

		if (mIntent.hasExtra("intent.pstitle")) {
			pstitle = mIntent.getStringExtra("intent.pstitle");
			actionBar.setTitle(pstitle);
		}

		topics = JSONUtils.fromJson(eqlist.toString(), Topics.class);

		// Null means the JSON could not be parsed; an empty list would also make
		// setActionBarCustomViewData divide by zero.
		if (topics == null || topics.size() == 0) {
			finish();
			return;
		}

		for (int i = 0; i < topics.size(); i++) {
			Topic t = topics.get(i);
			L.i(i + " topic--->" + t.toString());
			// Extended type codes are folded onto codes the switch handles, e.g. QTYPE 10 becomes
			// 4 and gets a Fragment_Content_Fill. The change is written into the Topic itself, so
			// later reads of QTYPE see the mapped value.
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

			// Invalid topics get no page, so page positions can fall behind topic indexes: if
			// topic 1 is skipped, page 1 shows topic 2 with pageIndex 2.
			if (t.isValidTopic()) {
				// Code 6 and any code not listed in the switch keep this text fragment.
				FragmentContentBase cur = new Fragment_Content_Text(t);
				switch (t.QTYPE) {
				case 1:
					cur = new Fragment_Content_SingleChoose(t);
					break;
				case 2:
					cur = new Fragment_Content_MultipleChoose(t);
					break;
				case 3:
					cur = new Fragment_Content_Whether(t);
					break;
				case 4:
					cur = new Fragment_Content_Fill(t);
					break;
				case 5:
					// Hides the action bar and its progress widgets for the whole activity, not
					// just for this page.
					actionBar.hide();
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
				default:
					break;
				}
				Bundle bundle = new Bundle();
				bundle.putInt("pageIndex", i);
				bundle.putInt("pageCount", topics.size());
				// Paper pages carry isTest true; EQContentActivity_Study leaves the flag out.
				bundle.putBoolean("isTest", true);
				cur.setArguments(bundle);
				// Each fragment gets its own callback instance, but all of them act on the same
				// pager and record map.
				cur.setCallback(new MyOnContentActionCallback());
				allFragments.add(cur);
			}
		}
		FragmentStatePagerAdapter adapter = new EQContentAdapter(
				getSupportFragmentManager());

		pager = (CustomViewPager) findViewById(R.id.eqcontent_viewpager);

		pager.setAdapter(adapter);

		pager.setOnPageChangeListener(new PageChangeListener());
		// Pages as far away as the topic count stay attached, so every built fragment is kept
		// alive instead of being recreated while swiping.
		pager.setOffscreenPageLimit(topics.size());

		// Needs pager to be set, because it reads the current item.
		setActionBarCustomViewData();
	}

	private void findActionBarCustomView() {
		View view = actionBar.getCustomView();
		mActionBarPercent = (TextView) view
				.findViewById(R.id.actionbar_tv_percentage);
		mActionBarCurrentQuestionPos = (TextView) view
				.findViewById(R.id.actionbar_tv_current_question);
		mActionBarTimes = (TextView) view.findViewById(R.id.actionbar_tv_times);
		mActionBarProgressBar = (ProgressBar) view
				.findViewById(R.id.actionbar_progressBar);
	}

	private void setActionBarCustomViewData() {
		// Integer progress over all parsed topics: on the first of 3 topics, (0+1)*100/3 = 33.
		int percentage = (pager.getCurrentItem() + 1) * 100 / topics.size();
		mActionBarPercent.setText("进度:" + percentage + "%");
		mActionBarCurrentQuestionPos.setText("题目：" + (pager.getCurrentItem() + 1)
				+ "/" + topics.size());
		mActionBarProgressBar.setProgress(percentage);
	}

	/**
	 * 启动计数，统计用时秒数
	 */
	private void startTimeHandler() {
		// The first post runs at once, so secondCount reaches 1 as soon as the screen resumes and
		// then rises once per second.
		timeHandler.post(timeRunnable);
	}

	/**
	 * Elapsed seconds; nothing resets it, so it accumulates across pauses and is sent with the
	 * upload.
	 */
	int secondCount = 0;

	/**
	 * Each what=1 message adds a second, updates the label and schedules timeRunnable again after
	 * 1000 ms. This keeps the loop going until cancelTimeHandler removes the pending runnable.
	 */
	Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				secondCount++;
				mActionBarTimes.setText("用时：" + secondCount + "秒");
				timeHandler.postDelayed(timeRunnable, 1000);
				break;
			}
		}
	};

	Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			timeHandler.sendMessage(message);
		}
	};

	/**
	 * 中断计数
	 */
	private void cancelTimeHandler() {
		timeHandler.removeCallbacks(timeRunnable);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		// Timing stops when the screen pauses and starts again when it resumes.
		cancelTimeHandler();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Receives navigation and answer events from the page fragments.
	 */
	class MyOnContentActionCallback implements OnContentActionCallback {

		@Override
		public void onPrevious() {
			int curPager = pager.getCurrentItem();
			if (curPager != 0) {
				pager.setCurrentItem(pager.getCurrentItem() - 1);
				// After the move, onPause is called directly on the page that was left.
				allFragments.get(curPager).onPause();
			}
		}

		@Override
		public void onNext() {
			int curPager = pager.getCurrentItem();
			// On the last page, Next submits instead of moving.
			if (curPager != allFragments.size() - 1) {
				pager.setCurrentItem(pager.getCurrentItem() + 1);
				allFragments.get(curPager).onPause();
			} else {
				// 封装JSON字符串上传试卷测试结果
				uploadQuestionRecord();
			}
		}

		@Override
		public void onCallbackResult(String answer) {
			// Each answer overwrites any earlier one for the same question.
			saveQuestionRecord(answer);
		}

	}

	class EQContentAdapter extends FragmentStatePagerAdapter {

		public EQContentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			L.i(position + " position");
			// Returns the prebuilt instance rather than a new fragment, so pager positions must
			// line up with allFragments.
			return allFragments.get(position);
		}

		@Override
		public int getCount() {
			return allFragments.size();
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int pos) {
			L.i("onPageSelected --- " + pos);
			// Scrolling is switched on only once the last page is selected; onCreate does not
			// enable it in this activity.
			if (pos == allFragments.size() - 1) {
				pager.setIsCanScroll(true);
			}
			setActionBarCustomViewData();
		}

	}

	CustomViewPager pager;

	/**
	 * 已经加载完成的题目数据集合
	 */
	ArrayList<FragmentBase> allFragments = new ArrayList<FragmentBase>();

	/**
	 * 题目键与答案的映射，上传前转换为 QuestionRecord 列表
	 */
	HashMap<String, String> questionRecordMap = new HashMap<String, String>();
	/**
	 * Rebuilt from questionRecordMap on every upload; it is cleared first so entries from an
	 * earlier submit are not doubled.
	 */
	LinkedList<QuestionRecord> list = new LinkedList<QuestionRecord>();

	private void saveQuestionRecord(String answer) {
		// The topic shown on the current page; pages of skipped topics do not exist.
		int pos = allFragments.get(pager.getCurrentItem()).getArguments().getInt("pageIndex");
		// The paper ID comes from the first topic, and every answer is keyed under it.
		String pid = "";
		if (topics.size() > 0) {
			Topic topic = topics.get(0);
			pid = topic.PID;
			L.i("topic_pid:" + pid);
		}

		// The key is paperId_questionId, e.g. PID "P" and EQID "E" give "P_E".
		String k = pid + "_" + topics.get(pos).EQID;
		String v = answer;
		questionRecordMap.put(k, v);
	}

	/**
	 * 转换为 QuestionRecord 列表
	 * 
	 * @param map
	 */
	private void conventMap2List(HashMap<String, String> map) {
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			// Key and value are copied into a QuestionRecord in HashMap iteration order, which
			// need not match the order answers were given.
			QuestionRecord p = new QuestionRecord("" + key, "" + val);
			list.add(p);
			L.i("key:" + key + "   val:" + val);
		}
	}

	/**
	 * 提交结果
	 */
	private void uploadQuestionRecord() {
		if (list != null) {
			list.clear();
		}

		conventMap2List(questionRecordMap);

		Gson gson = new Gson();
		// Serializes the records as a JSON array for the upload.
		String result = gson.toJson(list);
		L.i("result json--->" + result);

		Api api = new Api(EQContentActivity_Paper_Backup.this, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object data) {
				super.onSuccess(data);
				// The reply's string form is parsed as SJResult and passed on together with bmid
				// and psid; this screen then finishes.
				SJResult result = JSONUtils.fromJson(
						data.toString(), SJResult.class);

				L.i("试卷结果--" + result);

				Intent mIntent = new Intent(
						EQContentActivity_Paper_Backup.this, ResultShowActivity.class);
				mIntent.putExtra("intent.sjresult", result);
				mIntent.putExtra("intent.is.show.sjresult", true);
				mIntent.putExtra("intent.bmid", bmid);
				mIntent.putExtra("intent.psid", psid);
				startActivity(mIntent);
				finish();
			}
		});
		api.setErrorOff();
		String token = mainApp.getToken();
		String pid = "";
		if (topics.size() > 0) {
			Topic topic = topics.get(0);
			pid = topic.PID;
			L.i("topic_pid:" + pid);
		}

		// Sends the token, course code, paper ID, answers JSON, the first topic's PID, the fixed
		// "1", elapsed seconds as text and the current time.
		api.saveSJResult(token, bmid, psid, result, pid, "1",
				secondCount + "", FormatDate.getCurrentTime());
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Restarts the seconds loop that onPause stopped.
		startTimeHandler();
	}
}
