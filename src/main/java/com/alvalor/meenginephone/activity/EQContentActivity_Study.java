/*
 * Shows after-class practice questions: it parses the topic list from the Intent, builds one
 * content fragment per valid topic and pages through them in a CustomViewPager. The action bar
 * shows progress and position. Unlike the paper screen, answers are not collected and no timer
 * runs, so the time label is hidden. Next on the last page either closes the screen or opens
 * ResultShowActivity without a paper result, depending on the last topic's type.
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
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.base.FragmentContentBase;
import com.alvalor.meenginephone.base.SherlockFragmentActivityBase;
import com.alvalor.meenginephone.bean.Topic;
import com.alvalor.meenginephone.bean.Topics;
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

/**
 * 试题具体内容类(学习 -- 课后训练)
 */
public class EQContentActivity_Study extends SherlockFragmentActivityBase {

	ActionBar actionBar;

	String eqlist, pstitle;

	/**
	 * Optional here: it stays empty when absent and is only passed to video fragments.
	 */
	String bmid = "";

	String psid = "";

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

		findActionBarCustomView();

		Intent mIntent = getIntent();

		// Only eqlist is required; pstitle, bmid and psid are optional.
		if (mIntent.hasExtra("intent.eqlist")) {
			eqlist = mIntent.getStringExtra("intent.eqlist");
		} else {
			finish();
			return;
		}
		if (mIntent.hasExtra("intent.pstitle")) {
			pstitle = mIntent.getStringExtra("intent.pstitle");
			actionBar.setTitle(pstitle);
		}

		if (mIntent.hasExtra("intent.bmid")) {
			bmid = mIntent.getStringExtra("intent.bmid");
		}
		if (mIntent.hasExtra("intent.psid")) {
			psid = mIntent.getStringExtra("intent.psid");
		}

		topics = JSONUtils.fromJson(eqlist.toString(), Topics.class);

		// Guards against a parse failure and an empty list; an empty list would make the progress
		// calculation divide by zero.
		if (topics == null || topics.size() == 0) {
			finish();
			return;
		}

		for (int i = 0; i < topics.size(); i++) {
			Topic t = topics.get(i);
			L.i(i + " topic--->" + t.toString());
			// Extended type codes are folded onto codes the switch handles, e.g. 8 becomes 6; the
			// mapped value is kept on the Topic and read again in onNext.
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

			// Invalid topics get no page, so page positions can fall behind topic indexes.
			if (t.isValidTopic()) {
				// Code 6 and any unlisted code keep this text fragment.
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
					// Hides the action bar and all progress widgets for the whole activity.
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
				// No isTest flag here, unlike EQContentActivity_Paper_Backup.
				bundle.putInt("pageCount", topics.size());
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
		// Swiping is enabled at once here, whereas the paper screen enables it only on the last
		// page.
		pager.setIsCanScroll(true);
		// Keeps every built page attached, so fragments are not recreated while swiping.
		pager.setOffscreenPageLimit(topics.size());
		setActionBarCustomViewData();
	}

	private void findActionBarCustomView() {
		View view = actionBar.getCustomView();
		mActionBarPercent = (TextView) view
				.findViewById(R.id.actionbar_tv_percentage);
		mActionBarCurrentQuestionPos = (TextView) view
				.findViewById(R.id.actionbar_tv_current_question);
		mActionBarTimes = (TextView) view.findViewById(R.id.actionbar_tv_times);
		// The time label is hidden but keeps its space, since this screen has no timer; case 5
		// later sets it GONE.
		mActionBarTimes.setVisibility(View.INVISIBLE);
		mActionBarProgressBar = (ProgressBar) view
				.findViewById(R.id.actionbar_progressBar);
	}

	private void setActionBarCustomViewData() {
		// Integer progress over all parsed topics, e.g. second of 4 gives (1+1)*100/4 = 50.
		int percentage = (pager.getCurrentItem() + 1) * 100 / topics.size();
		mActionBarPercent.setText("进度:" + percentage + "%");
		mActionBarCurrentQuestionPos.setText("题目：" + (pager.getCurrentItem() + 1)
				+ "/" + topics.size());
		mActionBarProgressBar.setProgress(percentage);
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

	class MyOnContentActionCallback implements OnContentActionCallback {

		@Override
		public void onPrevious() {
			int curPager = pager.getCurrentItem();
			if (curPager != 0) {
				// No onPause call on the page left behind, unlike the paper screen.
				pager.setCurrentItem(pager.getCurrentItem() - 1);
			}
		}

		@Override
		public void onNext() {
			int curPager = pager.getCurrentItem();
			if (curPager != allFragments.size() - 1) {
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			} else {
				// 判断最后一题类型，
				if (topics.get(topics.size() - 1).QTYPE == 6
						|| topics.get(topics.size() - 1).QTYPE == 7) {
					finish();
				} else {
					Intent mIntent = new Intent(EQContentActivity_Study.this,
							ResultShowActivity.class);
					mIntent.putExtra("intent.is.show.sjresult", false);
					startActivity(mIntent);
					finish();
				}
			}
		}

		@Override
		public void onCallbackResult(String answer) {

		}

	}

	class EQContentAdapter extends FragmentStatePagerAdapter {

		public EQContentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			L.i(position + " position");
			// Returns the prebuilt instance, so positions must match allFragments.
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
			L.i("onPageScrollStateChanged --- " + state);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int pos) {
			L.i("onPageSelected --- " + pos);
			// Scrolling is already on from onCreate, so this call changes nothing here.
			if (pos == allFragments.size() - 1) {
				pager.setIsCanScroll(true);
			}
			setActionBarCustomViewData();
		}

	}

	CustomViewPager pager;

	/**
	 * Pages in order, holding only valid topics.
	 */
	ArrayList<FragmentBase> allFragments = new ArrayList<FragmentBase>();

	@Override
	public void onResume() {
		super.onResume();
		// Only statistics hooks here, since there is no timer to start or stop.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
