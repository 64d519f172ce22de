/*
 * Runs an in-class test paper: on creation it reads the bmid and psid extras and requests the
 * paper from the server. Each valid topic becomes a question fragment of its type, and the user
 * pages through them in a view pager. Every fragment reports its answer through a shared callback,
 * which stores it in questionRecordMap keyed by the paper's PID and the topic's EQID. Moving past
 * the last page turns that map into a list of QuestionRecord objects and uploads it as JSON with
 * the elapsed seconds. A handler adds one to secondCount each second while the activity is
 * resumed, and a successful upload requests points and opens the result screen.
 */
package com.alvalor.meenginephone.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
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
import com.alvalor.meenginephone.client.CallBack;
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
 * 随堂测试出卷
 * 
 */
public class EQContentActivity_Paper extends SherlockFragmentActivityBase {
	ActionBar actionBar;
	TextView mActionBarPercent;
	TextView mActionBarCurrentQuestionPos;
	TextView mActionBarTimes;
	ProgressBar mActionBarProgressBar;
	String bmid = "";
	String psid = "";
	int secondCount = 0;
	/**
	 * Each message with what 1 adds one second, shows it in the action bar and posts timeRunnable
	 * again one second later, so the ticks continue until removeCallbacks drops the pending
	 * runnable.
	 */
	Handler timeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				secondCount++;
				mActionBarTimes.setText("用时：" + secondCount + "秒");
				timeHandler.postDelayed(timeRunnable, 1000);
			}
		}
	};
	/**
	 * The runnable only sends a what-1 message, so the counting itself always happens in
	 * handleMessage.
	 */
	Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			timeHandler.sendMessage(message);
		}
	};

	ArrayList<FragmentBase> allFragments = new ArrayList<FragmentBase>();
	/**
	 * Keys have the form PID_EQID; a later answer for the same topic replaces the earlier one, so
	 * only the last answer per topic is uploaded.
	 */
	HashMap<String, String> questionRecordMap = new HashMap<String, String>();
	/**
	 * Rebuilt from questionRecordMap before each upload; it is cleared first so that a second
	 * upload attempt does not send entries twice.
	 */
	LinkedList<QuestionRecord> list = new LinkedList<QuestionRecord>();
	Topics topics;
	/**
	 * Set while a submission is in flight so repeated next taps on the last page do not start
	 * another upload; cleared on both success and failure.
	 */
	private boolean isUploading = false;
	ProgressDialog progressDialog;
	CustomViewPager pager;
	String pstitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("iamhere", "iamhere");
		setContentView(R.layout.activity_eqcontent);
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.content_actionbar_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.actionbar_view_eqtitle);
		findActionBarCustomView();
		Intent mIntent = getIntent();
		// Both the bmid and psid extras are required, and without either one the activity closes
		// before any request; the title extra is optional.
		if (mIntent.hasExtra("intent.bmid")) {
			bmid = mIntent.getStringExtra("intent.bmid");
			if (mIntent.hasExtra("intent.psid")) {
				psid = mIntent.getStringExtra("intent.psid");
				if (mIntent.hasExtra("intent.pstitle")) {
					pstitle = mIntent.getStringExtra("intent.pstitle");
					actionBar.setTitle(pstitle);
				}
				getEQLIST();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	private void getEQLIST() {
		String token = mainApp.getToken();
		Api api = new Api(EQContentActivity_Paper.this,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
						L.i("生成试卷");
						// The dialog is created only when none exists, so a repeated start does
						// not stack dialogs.
						if (progressDialog == null) {
							progressDialog = ProgressDialog.show(
									EQContentActivity_Paper.this, "生成试卷中",
									"请稍等...");
						}
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						// An empty response body closes the activity rather than showing an empty
						// paper.
						if (!TextUtils.isEmpty(t.toString())) {
							bindData(t.toString());
						} else {
							finish();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (progressDialog != null) {
							progressDialog.dismiss();
							finish();
						}
					}
				});
		api.getStudyContentForPad_CancelOrder(token, bmid, psid);
	}

	/**
	 * 绑定题目内容
	 */
	private void bindData(String eqlist) {
		// The response is parsed into Topics; a null or empty result closes the activity.
		topics = JSONUtils.fromJson(eqlist.toString(), Topics.class);
		if (topics != null && topics.size() != 0) {
			for (int i = 0; i < topics.size(); i++) {
				Topic t = topics.get(i);
				L.i(i + " topic--->" + t.toString());
				// 将部分题型映射为已支持的题型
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
				// Topics failing isValidTopic get no page, so page positions can differ from topic
				// indices; pageIndex keeps the topic index, e.g. if topic 1 of 3 is invalid, page
				// 1 carries pageIndex 2.
				if (t.isValidTopic()) {
					// The text fragment is the fallback for any type the switch does not match.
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
						L.i("4");
						break;
					case 5:
						// A video topic hides the whole action bar together with its percentage,
						// time, progress and position views.
						actionBar.hide();
						mActionBarPercent.setVisibility(View.GONE);
						mActionBarTimes.setVisibility(View.GONE);
						mActionBarProgressBar.setVisibility(View.GONE);
						mActionBarCurrentQuestionPos.setVisibility(View.GONE);
						cur = new Fragment_Content_Video(bmid, psid, t);
						L.i("5");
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
					// pageCount is the number of topics, including any skipped as invalid.
					bundle.putInt("pageCount", topics.size());
					bundle.putBoolean("isTest", true);
					cur.setArguments(bundle);
					cur.setCallback(new MyOnContentActionCallback());
					allFragments.add(cur);
				}
			}
			FragmentStatePagerAdapter adapter = new EQContentAdapter(
					getSupportFragmentManager());
			pager = (CustomViewPager) findViewById(R.id.eqcontent_viewpager);
			pager.setAdapter(adapter);
			pager.setOnPageChangeListener(new PageChangeListener());
			// The offscreen limit equals the topic count, so every page stays alive and keeps its
			// state while the user moves between pages.
			pager.setOffscreenPageLimit(topics.size());
			setActionBarCustomViewData();
		} else {
			finish();
		}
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
		// Progress is the one-based current position over the topic count with integer division:
		// on page index 2 of 8 topics, (2+1)*100/8 gives 37.
		int percentage = (pager.getCurrentItem() + 1) * 100 / topics.size();
		mActionBarPercent.setText("进度:" + percentage + "%");
		mActionBarCurrentQuestionPos.setText("题目："
				+ (pager.getCurrentItem() + 1) + "/" + topics.size());
		mActionBarProgressBar.setProgress(percentage);

	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			L.i("onPageSelected --- " + pos);
			// Reaching the last page turns scrolling on for the custom pager.
			if (pos == allFragments.size() - 1) {
				pager.setIsCanScroll(true);
			}
			setActionBarCustomViewData();

		}
	}

	// 开启计时
	private void startTimeHandler() {
		// The runnable runs at once, so secondCount rises by one as soon as the timer starts and
		// then once per second.
		timeHandler.post(timeRunnable);
	}

	// 取消计时
	private void cancelTimeHandler() {
		// Removing the pending runnable ends the ticks, since each tick is scheduled only by the
		// one before it.
		timeHandler.removeCallbacks(timeRunnable);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		cancelTimeHandler();
	}

	class MyOnContentActionCallback implements OnContentActionCallback {
		@Override
		public void onPrevious() {
			// On the first page nothing happens; otherwise the pager moves back and the fragment
			// being left has onPause called directly.
			int curPager = pager.getCurrentItem();
			if (curPager == 0) {
				// 不做处理
			} else {
				pager.setCurrentItem(pager.getCurrentItem() - 1);
				allFragments.get(curPager).onPause();
			}
		}

		@Override
		public void onNext() {
			int curPager = pager.getCurrentItem();
			// On the last page, next submits instead of moving, and isUploading blocks a second
			// submission while one is pending.
			if (curPager == allFragments.size() - 1) {
				// 最后一题 提交
				if (!isUploading) {
					uploadQuestionRecord();
				}
			} else {
				pager.setCurrentItem(pager.getCurrentItem() + 1);
				allFragments.get(curPager).onPause();
			}
		}

		@Override
		public void onCallbackResult(String answer) {
			// The answer is stored for the topic of the page currently shown, not for a page index
			// passed by the fragment.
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
			// Returns the fragment built in bindData for that position instead of creating a new
			// one.
			return allFragments.get(position);
		}

		@Override
		public int getCount() {
			return allFragments.size();
		}
	}

	private void saveQuestionRecord(String answer) {
		// The topic shown on the current page; pages of skipped topics do not exist.
		int pos = allFragments.get(pager.getCurrentItem()).getArguments().getInt("pageIndex");
		String pid = "";
		// The paper id is always taken from the first topic; the key joins it with the current
		// topic's EQID, e.g. PID P1 and EQID 7 give P1_7.
		if (topics.size() > 0) {
			Topic topic = topics.get(0);
			pid = topic.PID;
			L.i("topic_pid:" + pid);

		}
		String k = pid + "_" + topics.get(pos).EQID;
		String v = answer;
		questionRecordMap.put(k, v);
	}

	private void conventMap2List(HashMap<String, String> map) {
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			// Each entry becomes a QuestionRecord of key and value; the order follows HashMap
			// iteration, not page order.
			QuestionRecord p = new QuestionRecord(key + "", val + "");
			list.add(p);
			L.i("key:" + key + "   val:" + val);
		}
	}

	private void uploadQuestionRecord() {
		isUploading = true;
		if (list != null) {
			list.clear();
		}
		conventMap2List(questionRecordMap);
		Gson gson = new Gson();
		// The whole record list is serialized with Gson and sent as one string parameter.
		String result = gson.toJson(list);
		L.i("result json--->" + result);
		Api api = new Api(EQContentActivity_Paper.this,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// On success, points are requested, then the parsed SJResult with bmid and
						// psid is passed to ResultShowActivity and this activity closes.
						isUploading = false;
						SJResult result = JSONUtils.fromJson(t.toString(),
								SJResult.class);
						L.i("试卷结果--" + result);
						addIntergral();
						Intent mIntent = new Intent(
								EQContentActivity_Paper.this,
								ResultShowActivity.class);
						mIntent.putExtra("intent.sjresult", result);
						mIntent.putExtra("intent.is.show.sjresult", true);
						mIntent.putExtra("intent.bmid", bmid);
						mIntent.putExtra("intent.psid", psid);
						startActivity(mIntent);
						EQContentActivity_Paper.this.finish();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// On failure the flag is cleared so the user can submit again from the
						// last page; the activity stays open.
						isUploading = false;
						L.i("failure" + strMsg);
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
		// Along with the answers it sends the paper id from the first topic, a constant "1", the
		// elapsed seconds and the current time.
		api.saveSJResult(token, bmid, psid, result, pid, "1", secondCount + "",
				FormatDate.getCurrentTime());
	}

	public void addIntergral() {
		
		Api api=new Api(this,new CallBack() {
			
			@Override
			public void onSuccess(String response) {
				Log.i("addsuccess",response);
			}
			
			@Override
			public void onFailure(String message) {
				Log.i("addfail",message);
			}
		});
		// The value "55" and the stored username are passed as given; both outcomes are only
		// logged, so this request does not affect the result screen.
		api.addIntergral("55", mainApp.getPreference("local.jxt.username"));
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button closes the activity without submitting, so answers not yet uploaded are
		// dropped.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * 页面开始
	 */
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// The timer runs from onResume and stops in onPause, so time spent in the background is
		// not counted.
		startTimeHandler();
	}
}
