/*
 * Shows a paged, pull-to-refresh list of error-record topics, filtered by the grade, term,
 * subject, unit and order given at construction, and opens a topic's detail screen when it is
 * tapped. onCreateView builds the list and its placeholder views through listViewImpl, then
 * requests page 1 through getTopicList. A pull-down resets page to 1 and reloads, and reaching the
 * last item increments page and appends. The shared page counter and mData list are updated by the
 * network callback, which clears, appends or rolls back page depending on the isRefresh and
 * isGetMore flags, and swaps the list's empty view between loading, failed and empty placeholders.
 */
package com.alvalor.meenginephone.fragment.studyanalysis;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.EQContentActivity_ErrorTopic;
import com.alvalor.meenginephone.adapter.WrongTopicAllRecordAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.TopicExtend;
import com.alvalor.meenginephone.bean.TopicsExtend;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.SpecialWordConvertUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

// 易错题库
public class Fragment_WrongTopic_Yicuotiku extends FragmentBase {

	View fragView;
	String gradecode;
	String term;
	String subject;
	String unitcode;
	String orderType;
	/**
	 * Page number sent with each request, starting at 1; it is advanced before a load-more request
	 * and stepped back if that request fails.
	 */
	int page = 1;
	/**
	 * Number of items requested per page.
	 */
	final int PAGESIZE = 30;

	PullToRefreshListView mPTRListview;
	ArrayList<TopicExtend> mData;
	WrongTopicAllRecordAdapter mAdapter;
	ListView actualListView;
	View loading, loadFailed, loadEmptyData;
	TextView loadFailedText;


	ImageView mBackTop;


	/**
	 * Leaves every filter field null; only the five-argument constructor sets them.
	 */
	public Fragment_WrongTopic_Yicuotiku() {

	}

	public Fragment_WrongTopic_Yicuotiku(String gradecode, String term,
			String subject, String unitcode,String orderType) {
		this.gradecode = gradecode;
		this.term = term;
		this.subject = subject;
		this.unitcode = unitcode;
		this.orderType=orderType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_wrongtopic_yicuotiku,
				container, false);
		listViewImpl(inflater, container);
		// Reset so a recreated view starts again from the first page rather than from the last
		// page loaded.
		page = 1;
		getTopicList(false, false);
		return fragView;
	}

	/**
	 * The flags pick the mode: (false, false) is the first load, (true, false) is a pull-down or
	 * retry that replaces mData, and (true, true) is a load-more that appends to mData. The
	 * request uses the current page field, so callers set page before calling.
	 */
	private void getTopicList(final boolean isRefresh, final boolean isGetMore) {

		String token = mainApp.getToken();

		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// A load-more keeps the existing rows visible instead of swapping in the loading
				// placeholder.
				if (!isGetMore) {
					loading.setVisibility(View.VISIBLE);
					loadFailed.setVisibility(View.GONE);
					loadEmptyData.setVisibility(View.GONE);
					mPTRListview.setEmptyView(loading);
				}
			}

			@Override
			public void onSuccess(Object t) {
				L.i(t.toString());

				TopicsExtend topics=JSONUtils.fromJson(t.toString(),
						TopicsExtend.class);
				// A null record list leaves mData and the adapter untouched, but the
				// refresh-complete call and the empty check below still run.
				if (topics.SubjectErrorRecord != null) {

					L.i("" + topics.size());

					// Only a full reload replaces the rows. A first load starts from an empty
					// list, and a load-more appends.
					if (isRefresh && !isGetMore)
						mData.clear();
					mData.addAll(topics.SubjectErrorRecord);

					mAdapter.notifyDataSetChanged();
				}


				// isRefresh is also true for load-more, so the indicator is reset after either
				// kind of request.
				if (isRefresh)
					// 完成下拉刷新
					mPTRListview.onRefreshComplete();

				// The empty placeholder appears only when nothing at all is loaded; an empty later
				// page leaves the earlier rows shown.
				if (mData.size() == 0) {
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.GONE);
					loadEmptyData.setVisibility(View.VISIBLE);
					mPTRListview.setEmptyView(loadEmptyData);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Undoes the increment made in onLastItemVisible, so the next attempt asks for the
				// same page again.
				if (isGetMore)
					page--;

				if (isRefresh)
					// 完成下拉刷新
					mPTRListview.onRefreshComplete();
				if (mData.size() == 0) {
					// The retry restarts from page 1 as a full reload.
					loadFailed.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							page = 1;
							L.i("刷新但非不是加载更多");
							getTopicList(true, false);
						}
					});

					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.VISIBLE);
					loadEmptyData.setVisibility(View.GONE);
					mPTRListview.setEmptyView(loadFailed);
				}
			}
		});

		api.setErrorOff();
		// An empty unit code is replaced by "1" and kept in the field, so later requests also send
		// "1".
		if ("".equals(unitcode))
			unitcode = "1";

		api.getSystemErrorRecordExtend(token, gradecode, term, subject,
				unitcode,orderType, page, PAGESIZE);
	}

	private void listViewImpl(LayoutInflater inflater, ViewGroup container) {
		mPTRListview = (PullToRefreshListView) fragView
				.findViewById(R.id.wrongtopic_yicuotiku_listview);
		mData = new ArrayList<TopicExtend>();
		mAdapter = new WrongTopicAllRecordAdapter(getActivity(), mData);

		mPTRListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getActivity().getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// A pull-down always reloads from page 1.
						page = 1;
						getTopicList(true, false);

					}
				});

		mPTRListview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Incremented before the request; onFailure decrements it if the load fails.
				page++;
				L.i("加载更多");
				getTopicList(true, true);
			}
		});

		actualListView = mPTRListview.getRefreshableView();

		// The placeholders are inflated without a parent; they are only attached as the list's
		// empty view.
		loading = inflater.inflate(R.layout.list_loading_with_text, null);
		loadFailed = inflater.inflate(R.layout.empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
		loadEmptyData = inflater.inflate(R.layout.list_loading_dataempty_with_text,
				null);

		L.i("might be empty");
		actualListView.setAdapter(mAdapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// List positions run one ahead of mData indices, so position 1 opens mData.get(0).
				L.i(pos + " " + mData.get(pos - 1).TITLE);

				TopicExtend cur = mData.get(pos - 1);
				// The whole topic is passed as JSON under "intent.eqlist", with "from" set to
				// "yicuoti".
				String eqlist = new Gson().toJson(cur, TopicExtend.class);
				Intent intent = new Intent(getActivity(),
						EQContentActivity_ErrorTopic.class);
				intent.putExtra("intent.eqlist", eqlist);
				intent.putExtra("from", "yicuoti");
				// For QTYPE "1", both answers go through replaceSpecialCharacterInJsonElement. Any
				// exception is printed and the detail screen still opens, without the
				// correct-answer flag.
				if ("1".equals(cur.QTYPE)) {
					// 判断答案是否正确
					try {
						String qAnswer = SpecialWordConvertUtil
								.replaceSpecialCharacterInJsonElement(cur.QANSWER);
						String myAnswer = SpecialWordConvertUtil
								.replaceSpecialCharacterInJsonElement(cur.UANSWER);
						L.i("QTYPE 1 时判定--" + qAnswer + "---"
								+ myAnswer);
						if (qAnswer.trim().equals(myAnswer.trim())) {
							intent.putExtra("intent.is_setanswer", true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Other types compare the trimmed answers after replaceSpecialCharacter;
					// "intent.is_setanswer" is set only when the two match exactly.
					String qAnswer = cur.QANSWER.toString().trim();
					qAnswer = SpecialWordConvertUtil
							.replaceSpecialCharacter(qAnswer);
					String myAnswer = cur.UANSWER.toString().trim();
					myAnswer = SpecialWordConvertUtil
							.replaceSpecialCharacter(myAnswer);
					L.i("QTYPE 其他时判定--" + qAnswer + "---" + myAnswer);
					if (qAnswer.trim().equals(myAnswer.trim())) {
						intent.putExtra("intent.is_setanswer", true);
					}
				}

				startActivity(intent);

			}
		});
		
		mBackTop=(ImageView) fragView.findViewById(R.id.listview_back_top);
		mBackTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actualListView.setSelection(0);
				
			}
		});
		
		mPTRListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The back-to-top button is hidden while the first row is at the top and shown
				// whenever the list is scrolled past it; the bottom check only logs.
				if(firstVisibleItem == 0){//滑到顶部
				L.e("滑到顶部");
					mBackTop.setVisibility(View.GONE);
				}
				else{
				if(firstVisibleItem + visibleItemCount == totalItemCount){//滑到底部
				L.e("滑到底部");
				}	
						mBackTop.setVisibility(View.VISIBLE);
					}	
				}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause so that visits to this fragment are reported.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
