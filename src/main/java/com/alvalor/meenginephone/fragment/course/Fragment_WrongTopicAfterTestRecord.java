/*
 * Shows the user's wrong-answer records for one bmid/psid pair in a pull-to-refresh list with a
 * back-to-top button. mData is the single list behind the adapter: getTopicList replaces its
 * contents from the server response, and the item click handler reads from it. listViewImpl must
 * run before the first getTopicList call, because the response callback writes into mData and
 * notifies mAdapter. Tapping a row serialises that record with Gson, compares the stored correct
 * answer with the user's answer, and opens EQContentActivity_ErrorTopic with the result.
 */
package com.alvalor.meenginephone.fragment.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.EQContentActivity_ErrorTopic;
import com.alvalor.meenginephone.adapter.WrongTopicAfterTestRecordListAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.TopicExtend;
import com.alvalor.meenginephone.bean.TopicsExtend;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.SpecialWordConvertUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_WrongTopicAfterTestRecord extends FragmentBase{
	View fragView;
	/**
	 * Set only through the two-argument constructor; the no-arg constructor leaves both null, and
	 * they are sent as they are in the request.
	 */
	String bmid,psid;
	WrongTopicAfterTestRecordListAdapter mAdapter;
	PullToRefreshListView mPTRListview;
	ListView actualListView;
	ArrayList<TopicExtend> mData;
	public Fragment_WrongTopicAfterTestRecord(){
	}
	public Fragment_WrongTopicAfterTestRecord(String bmid,String psid){
		this.bmid = bmid;
		this.psid = psid;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_wrongtopic_aftertestrecord, container, false);
		listViewImpl(inflater,container);
		
		// false marks the first load, so there is no pull indicator to close.
		getTopicList(false);
		return fragView;
	}
	
	/**
	 * isRefresh is true only when called from the pull gesture; it decides whether the pull
	 * indicator is closed when the request finishes, on success or on failure.
	 */
	private void getTopicList(final boolean isRefresh) {
		String token = mainApp.getToken();
		        Api api = new Api(getActivity(), new AjaxCallBack<Object>(){
		        	
			@Override
			public void onSuccess(Object t) {
				
				L.i(t.toString());
				Log.i("answer", t.toString());
				//将Object转成实体类
				TopicsExtend topics = JSONUtils.fromJson(t.toString(),TopicsExtend.class);
				L.i(topics.toString());
				
				// An empty response leaves mData unchanged, so the rows from the previous load
				// stay on screen.
				if(topics.size() >0){
					// The list is cleared and refilled in place rather than replaced, because the
					// adapter holds this same list instance.
					mData.clear();
					mData.addAll(topics.SubjectErrorRecord);
					mAdapter.notifyDataSetChanged();
				}
				if(isRefresh)
					mPTRListview.onRefreshComplete();
				}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {			
				super.onFailure(t, errorNo, strMsg);
				if(isRefresh)
					mPTRListview.onRefreshComplete();
			}
		});
	api.getMyErrorRecordByBmidAndPsidExtend(token, bmid, psid);
	}
	ImageView mBackTop;
	private void listViewImpl(LayoutInflater inflater, ViewGroup container){
		mPTRListview = (PullToRefreshListView)fragView.findViewById(R.id.wrongtopic_aftertestrecord_listview);
		mData = new ArrayList<TopicExtend>();
		mAdapter = new WrongTopicAfterTestRecordListAdapter(getActivity(), mData);
		actualListView = mPTRListview.getRefreshableView();
		L.i("might be empty");
		actualListView.setAdapter(mAdapter);
		actualListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mPTRListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
	        @Override
	        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	            // Update the LastUpdatedLabel
	            String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
	                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	            // The label shows the time of this pull, not of the last successful load, since it
	            // is set before the request starts.
	            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	            getTopicList(true);
	        }
	    });
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			// Click positions are one ahead of mData indexes, so pos 1 maps to mData index 0.
			L.i(pos + " " + mData.get(pos-1).TITLE);
			TopicExtend cur = mData.get(pos-1);
			String eqlist = new Gson().toJson(cur, TopicExtend.class);
			Intent intent = new Intent(getActivity(),EQContentActivity_ErrorTopic.class);
			intent.putExtra("intent.eqlist", eqlist);
			// Answers of QTYPE "1" go through the JSON-element conversion inside a try block, so a
			// failed conversion leaves intent.is_setanswer unset; every other type uses the
			// plain-string conversion.
			if("1".equals(cur.QTYPE)){
				try{
					String qAnswer = SpecialWordConvertUtil.replaceSpecialCharacterInJsonElement(cur.QANSWER);
					String myAnswer = SpecialWordConvertUtil.replaceSpecialCharacterInJsonElement(cur.UANSWER);
					L.i("QTYPE 1 时判定--"+ qAnswer+"---"+myAnswer);
					// is_setanswer is added only when both converted, trimmed answers match
					// exactly; otherwise the extra is absent.
					if(qAnswer.trim().equals(myAnswer.trim()))
						intent.putExtra("intent.is_setanswer",true);

				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				String qAnswer = SpecialWordConvertUtil.replaceSpecialCharacter(cur.QANSWER.toString().trim());
				String myAnswer = SpecialWordConvertUtil.replaceSpecialCharacter(cur.UANSWER.toString().trim());
				L.i("QTYPE 其他时判定--"+ qAnswer+"---"+myAnswer);
				if(qAnswer.trim().equals(myAnswer.trim()))
					intent.putExtra("intent.is_setanswer",true);
			}
			intent.putExtra("intent.iscancelnextandprevious", true);
			startActivity(intent);
		}
	});
	mBackTop = (ImageView)fragView.findViewById(R.id.listview_back_top);
	mBackTop.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			actualListView.setSelection(0);
		}
	});
	actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The button hides only at the very top and shows everywhere else. For example,
			// firstVisibleItem 3, visibleItemCount 5 and totalItemCount 8 take the bottom branch
			// and show it, just as a middle position does.
			if(firstVisibleItem == 0){
				L.e("滑到顶部");
				mBackTop.setVisibility(View.GONE);
			}else if ((firstVisibleItem + visibleItemCount) == totalItemCount){
				L.e("滑到底部");
				mBackTop.setVisibility(View.VISIBLE);
			}else{
				mBackTop.setVisibility(View.VISIBLE);
			}
		}
	});
}
@Override
public void onResume() {
    super.onResume();
    // Paired with StatService.onPause so the statistics SDK records this fragment's visible time.
    StatService.onResume(this);
  }
  @Override
public void onPause() {
    super.onPause();
    StatService.onPause(this);
  }
}
