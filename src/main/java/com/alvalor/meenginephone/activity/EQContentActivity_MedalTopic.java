/*
 * Shows one stored question, parsed from JSON in the intent, in a one-page pager, optionally with
 * the user's earlier answer filled in. The QTYPE is folded onto types 1 to 7, the matching content
 * fragment is chosen, and for answerable types the bundle carries isSetAnswer plus the stored
 * answer under myAnswer. Its callback and page listener do nothing, so answers given here are
 * neither recorded nor sent.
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
import com.alvalor.meenginephone.bean.TopicWrong;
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

public class EQContentActivity_MedalTopic extends SherlockFragmentActivityBase {

	String eqlist;
	String bmid = "", psid = "";
	String pstitle;

	CustomViewPager pager;

	/**
	 * Read from the intent and passed to answerable fragments under the key isSetAnswer; it stays
	 * false when the extra is absent.
	 */
	boolean isSetAnswer = false;

	ActionBar actionBar;
	TextView mActionBarPercent, mActionBarCurrentQuestionPos,
			mActionBarTimes;

	ProgressBar mActionBarProgressBar;
	TopicWrong topic;

	// 所有fragment
	ArrayList<FragmentBase> allFragments = new ArrayList<FragmentBase>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eqcontent);

		// 初始化view
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		// 获取相应数据
		Intent mIntent = getIntent();
		if (mIntent.hasExtra("intent.eqlist")) {
			eqlist = mIntent.getStringExtra("intent.eqlist");
			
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
			
			if(mIntent.hasExtra("intent.is_setanswer")){
				isSetAnswer = mIntent.getBooleanExtra("intent.is_setanswer", false);
			}
			// The extra holds one TopicWrong object, not a list; a parse that yields null closes
			// the activity.
			topic = JSONUtils.fromJson(eqlist.toString(), TopicWrong.class);
			if (topic == null) {
				finish();
			} else {
				
				L.i( " topic--->" + topic.toString());

				// The same folding as the quiz screen: 10, 11, 12, 8 and 9 become 4, 3, 1, 6 and
				// 7.
				if (topic.QTYPE == 10) {
					topic.QTYPE = 4;
				}
				if (topic.QTYPE == 11) {
					topic.QTYPE = 3;
				}
				if (topic.QTYPE == 12) {
					topic.QTYPE = 1;
				}
				if (topic.QTYPE == 8) {
					topic.QTYPE = 6;
				}
				if (topic.QTYPE == 9) {
					topic.QTYPE = 7;
				}
				
				Bundle bundle = new Bundle();

				// The single question is always page 0 of 1.
				bundle.putInt("pageIndex", 0);
				bundle.putInt("pageCount",  1);
				
				FragmentContentBase cur = new Fragment_Content_Text(topic);
				
				switch (topic.QTYPE) {
				case 1:
					// 单选题
					cur = new Fragment_Content_SingleChoose(topic);
					bundle.putBoolean("isSetAnswer", isSetAnswer);
				
					String answer ;
					try{
						 // If ANSWER cannot be read as a single string, the fragment gets an empty
						 // answer instead of the activity crashing.
						 answer = topic.ANSWER.getAsString();
					}catch(Exception e){
						e.printStackTrace();
						answer = "";
					}
					
					bundle.putString("myAnswer", answer);
					break;
				case 2:
					// 多选题
					cur = new Fragment_Content_MultipleChoose(topic);
					 
					bundle.putBoolean("isSetAnswer", isSetAnswer);
					
					Gson json = new Gson();
					
					 // For multiple choice, ANSWER is parsed by Gson into a list of strings, one
					 // per chosen option, and passed as a string list.
					 ArrayList<String> list =  (ArrayList<String>) json.fromJson(topic.ANSWER, ArrayList.class);
					 L.i("answer--->" + list.toString());
					bundle.putStringArrayList("myAnswer", list);

					break;
				case 3:
					// 判断题
					cur = new Fragment_Content_Whether(topic);

					bundle.putBoolean("isSetAnswer", isSetAnswer);
					
					String answer2 ;
					try{
						answer2 = topic.ANSWER.getAsString();
					}catch(Exception e){
						e.printStackTrace();
						answer2 = "";
					}
					bundle.putString("myAnswer", answer2);
					break;
				case 4:
					// 填空题
					cur = new Fragment_Content_Fill(topic);

					bundle.putBoolean("isSetAnswer", isSetAnswer);
					
					Gson js = new Gson();
					
					 ArrayList<String> l =  (ArrayList<String>) js.fromJson(topic.ANSWER, ArrayList.class);
					 
					 // An empty stored answer list becomes one empty string, so the fill fragment
					 // always receives at least one entry.
					 if (l.size() == 0){
						 l.add("");
					 }
					 
					bundle.putStringArrayList("myAnswer", l);
					break;
				case 5:
					// 录像
					getActionBar().hide();
					mActionBarPercent.setVisibility(View.GONE);
					mActionBarTimes.setVisibility(View.GONE);

					mActionBarProgressBar.setVisibility(View.GONE);
					mActionBarCurrentQuestionPos.setVisibility(View.GONE);

					cur = new Fragment_Content_Video(bmid, psid,topic);
				
					break;
				case 6:
					cur = new Fragment_Content_Text(topic);
					break;
				case 7:
					cur = new Fragment_Content_Subjective(topic);
					
					bundle.putBoolean("isSetAnswer", isSetAnswer);
					break;
				}
				
				cur.setCancelNextAndPrevious(true);
				cur.setArguments(bundle);

				// 设置回调
				cur.setCallback(new MyOnContentActionCallback());
				// 添加到allFragments中
				allFragments.add(cur);
				
				// 构造adapter
				FragmentStatePagerAdapter adapter = new EQContentAdapter(
						getSupportFragmentManager());

				pager = (CustomViewPager) findViewById(R.id.eqcontent_viewpager);
				// 设置adapter
				pager.setAdapter(adapter);
				pager.setOnPageChangeListener(new PageChangeListener());
				// With only one page there is nothing to swipe to, so enabling scrolling does not
				// move the view.
				pager.setIsCanScroll(true);
				
			}
		} else {
			finish();
		}
		
		
	}
	
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
			
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}

		/**
		 * No page change can happen with one page, so selection needs no handling.
		 */
		public void onPageSelected(int pos) {
		
		}

	}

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

		/**
		 * All three actions are no-ops: there is no next page, and answers given on this screen
		 * are not stored.
		 */
		public void onPrevious() {
		}

		public void onNext() {
		}

		public void onCallbackResult(String answer) {

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Going up simply closes the screen, since nothing here needs saving.
		case android.R.id.home:

			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void onResume() {
		super.onResume();
		// Same StatService pairing as the quiz screen, so each visit is measured from resume to
		// pause.
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
