/*
 * Shows a single question from the wrong-answer list in a one-page pager. onCreate decodes the
 * question from the "intent.eqlist" JSON extra, reads the display flags, and maps extended
 * question types onto basic ones. It then picks a content fragment for the type and fills its
 * arguments with the page position and the user's earlier answer taken from UANSWER. That fragment
 * is stored in allFragments, which the inner adapter reads, so it must be added before the adapter
 * is set. A missing extra or undecodable JSON finishes the activity.
 */
package com.alvalor.meenginephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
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
import com.alvalor.meenginephone.bean.TopicExtend;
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

public class EQContentActivity_ErrorTopic extends SherlockFragmentActivityBase {
	
	ActionBar actionBar;
	
	/**
	 * bmid and psid default to empty strings and are handed only to the video fragment.
	 */
	String eqlist,bmid="",psid="",pstitle;
	TopicExtend topic;
	/**
	 * comeFrom stays true unless the "from" extra equals "yicuoti", and in that case isSetAnswer
	 * is forced to false.
	 */
	boolean isSetAnswer = false,isCancelNextAndPrevious=false,comeFrom=true;
	
	CustomViewPager pager;
	/**
	 * Backs EQContentAdapter; here it only ever receives the one fragment built in onCreate.
	 */
	ArrayList<FragmentBase> allFragments = new ArrayList<FragmentBase>();
	
	ProgressBar mActionBarProgressBar;
	TextView mActionBarCurrentQuestionPos, mActionBarTimes, mActionBarPercent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		Log.i("不知道是不是这里的啊", "onCreate--->");
		setContentView(R.layout.activity_eqcontent);
		
		actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		final Intent mIntent = getIntent();
		if(mIntent.hasExtra("intent.eqlist")) {
		
			eqlist = mIntent.getStringExtra("intent.eqlist");
			
			if(mIntent.hasExtra("from")){
				// The constant is compared first so a null extra simply yields false.
				if("yicuoti".equals(mIntent.getStringExtra("from")))
					comeFrom=false;
			}
			
			if(mIntent.hasExtra("intent.bmid")) {
				bmid = mIntent.getStringExtra("intent.bmid");
			}
			if(mIntent.hasExtra("intent.psid")) {
				psid = mIntent.getStringExtra("intent.psid");
			}
			if(mIntent.hasExtra("intent.pstitle")) {
				pstitle = mIntent.getStringExtra("intent.pstitle");
				actionBar.setTitle(pstitle);
			}
			// Without this extra, isSetAnswer keeps its default of false.
			if(mIntent.hasExtra("intent.is_setanswer")) {
				//从我的错题过来时，不显示答案
				if(comeFrom)
					isSetAnswer = mIntent.getBooleanExtra("intent.is_setanswer", false);
				else
					isSetAnswer=false;
				Log.i("issetanswer", isSetAnswer+"");
			}
			if(mIntent.hasExtra("intent.iscancelnextandprevious")) {
				isCancelNextAndPrevious = mIntent.getBooleanExtra("intent.iscancelnextandprevious", false);
			}
			
			// A null result means the JSON could not be turned into a TopicExtend, and the screen
			// closes.
			topic = JSONUtils.fromJson(eqlist.toString(), TopicExtend.class);
			if(topic == null) {
				finish();
			} else {
				L.i(" topic--->" + topic.toString());
				
				// Map extended question types onto the basic ones
				if(topic.QTYPE == 10) {
					// Example: a type 10 question becomes 4 and is shown by the fill fragment. No
					// target value (4, 3, 1, 6, 7) is itself remapped, so the order of these
					// checks does not matter.
					topic.QTYPE = 4;
				}
				if(topic.QTYPE == 11) {
					topic.QTYPE = 3;
				}
				if(topic.QTYPE == 12) {
					topic.QTYPE = 1;
				}
				if(topic.QTYPE == 8) {
					topic.QTYPE = 6;
				}
				if(topic.QTYPE == 9) {
					topic.QTYPE = 7;
				}
				
				Bundle bundle = new Bundle();
				bundle.putInt("pageIndex", 0);
				bundle.putInt("pageCount", 1);
				
				// The text fragment is the fallback for type 6 and for any type the switch does
				// not match, such as 0 or 13.
				FragmentContentBase cur = new Fragment_Content_Text(topic);
				
				switch(topic.QTYPE) {
				case 6:
					cur = new Fragment_Content_Text(topic);
					break;
				case 1:
				{
					cur = new Fragment_Content_SingleChoose(topic);
					Log.i("allanswer", ""+isSetAnswer);
					bundle.putBoolean("isSetAnswer", isSetAnswer);
					String answer="";
					// If UANSWER is missing or cannot be read as a single string, the exception is
					// caught and the answer stays empty.
					try{
						answer = topic.UANSWER.getAsString();
					}catch(Exception e){
						e.printStackTrace();
					}
					
					bundle.putString("myAnswer", answer);
					break;
				}
				case 2:
				{
					cur = new Fragment_Content_MultipleChoose(topic);
					bundle.putBoolean("isSetAnswer", isSetAnswer);
					
					Gson json = new Gson();
					// Gson turns the UANSWER JSON array into a list, for example ["A","C"] for two
					// chosen options.
					ArrayList<String> list = json.fromJson(topic.UANSWER,
							ArrayList.class);
					
					L.i("answer--->" + list.toString());
					
					bundle.putStringArrayList("myAnswer", list);
					break;
				}
				case 4:
				{
					cur = new Fragment_Content_Fill(topic);
					bundle.putBoolean("isSetAnswer", isSetAnswer);
					
					Gson json = new Gson();
					ArrayList<String> list = json.fromJson(topic.UANSWER, ArrayList.class);
					// An empty answer list becomes [""] so the fill fragment always receives at
					// least one blank entry.
					if(list.size() == 0) {
						list.add("");
					}
					bundle.putStringArrayList("myAnswer", list);
					break;
				}
				case 3:
				{
					cur = new Fragment_Content_Whether(topic);
					bundle.putBoolean("isSetAnswer", isSetAnswer);
				
					String answer = "";
					try {
						answer = topic.UANSWER.getAsString();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					bundle.putString("myAnswer", answer);
					break;
				}
				case 5:
					// Video questions get only the page index and count, with no answer keys.
					cur = new Fragment_Content_Video(bmid, psid, topic);
					break;
				case 7://主观作文
					// Subjective questions get the isSetAnswer flag but no myAnswer value.
					cur = new Fragment_Content_Subjective(topic);
					bundle.putBoolean("isSetAnswer", isSetAnswer);
					break;
				default:
					break;
				}
				
				// Always true here, matching the pager's single page rather than the intent's
				// iscancelnextandprevious value.
				cur.setCancelNextAndPrevious(true);
				
				// Arguments must be attached before the pager adds the fragment, because
				// setArguments fails on a fragment that is already active.
				cur.setArguments(bundle);
				cur.setCallback(new MyOnContentActionCallback());
				allFragments.add(cur);
				
				FragmentStatePagerAdapter adapter = new EQContentAdapter(getSupportFragmentManager());
				pager = (CustomViewPager) findViewById(R.id.eqcontent_viewpager);
				pager.setAdapter(adapter);
                // The page listener and the callback are both no-ops, so moving between pages or
                // answering changes no state here.
                pager.setOnPageChangeListener(new PageChangeListener());
				pager.setIsCanScroll(true);
			}
			
		} else {
			finish();
		}
	}

	/**
	 * Serves the prebuilt instances from allFragments by position instead of creating new
	 * fragments, so getCount is 1 for this screen.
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
	
	/**
	 * Every method is empty, so answers and next/previous requests from the fragment are ignored.
	 */
	class MyOnContentActionCallback implements OnContentActionCallback {

		@Override
		public void onCallbackResult(String answer) {
			
		}

		@Override
		public void onNext() {
			
		}

		@Override
		public void onPrevious() {
			
		}	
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
			
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate closes this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
