/*
 * Shows the user's wrong-answer records for one grade, term, subject and unit as a pull-to-refresh
 * list that loads 20 records per page. onCreateView builds the list and its state views through
 * listViewImpl, then calls getTopicList for page 1. Pulling down reloads page 1, and reaching the
 * last item asks for the next page. getTopicList shares page and mData with these listeners: its
 * callback replaces or appends rows and switches the list's empty view between the loading, failed
 * and empty states. Tapping a record opens a detail screen with the record as JSON and a flag set
 * when the user's answer matched.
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

/**
 * 我的学习-所有错题记录页面.
 */

public class Fragment_WrongTopic_AllRecord extends FragmentBase {
	View fragView;
	PullToRefreshListView mPTRListview;
	ListView actualListView;

	View loading;
	View loadFailed;
	TextView loadFailedText;
	View loadEmptyData;

	ImageView mBackTop;

	WrongTopicAllRecordAdapter mAdapter;
	ArrayList<TopicExtend> mData;

	/**
	 * Page number sent with each request, starting at 1. The load-more listener increments it
	 * before asking, and a failed load-more decrements it again, so the next try asks for the same
	 * page.
	 */
	int page = 1;
	final int PAGESIZE = 20;

	String gradecode;
	String term;
	String subject;
	/**
	 * The four filters go unchanged into every request; the no-argument constructor leaves them
	 * null.
	 */
	String unitcode;

	public Fragment_WrongTopic_AllRecord() {
		super();
	}

	public Fragment_WrongTopic_AllRecord(String gradecode, String term,
			String subject, String unitcode) {
		super();
		this.gradecode = gradecode;
		this.term = term;
		this.subject = subject;
		this.unitcode = unitcode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_wrongtopic_allrecord,
				container, false);

		// listViewImpl must run before the first request: it creates mData, the adapter and the
		// loading, failed and empty views that the callbacks touch.
		listViewImpl(inflater, container);
		page = 1;
		getTopicList(false, false);

		return fragView;
	}

	/**
	 * isRefresh marks a call whose pull indicator must be closed; isGetMore marks a next-page
	 * load. Only isRefresh without isGetMore clears mData before adding, and every other case
	 * appends. For example, the load-more listener passes (true, true), so page 2 is appended
	 * after page 1 and the indicator is then completed.
	 */
	private void getTopicList(final boolean isRefresh, final boolean isGetMore) {
		String token = mainApp.getToken();
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// A next-page load keeps the current rows on screen, so only first loads and
				// refreshes switch to the loading view.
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
				TopicsExtend topics = JSONUtils.fromJson(t.toString(),
						TopicsExtend.class);
				// A reply without SubjectErrorRecord leaves the rows as they are; only the empty
				// check below runs.
				if (topics.SubjectErrorRecord != null) {
					L.i(topics.size() + "");

					if (isRefresh && !isGetMore) {
						mData.clear();
					}
					mData.addAll(topics.SubjectErrorRecord);
					mAdapter.notifyDataSetChanged();
					if (isRefresh) {
						mPTRListview.onRefreshComplete();
					}
				}

				// The empty view appears only when nothing has been loaded at all, such as a first
				// page with zero records. An empty later page keeps the rows already shown.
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
				if (isGetMore) {
					page--;
				}
				if (isRefresh) {
					mPTRListview.onRefreshComplete();
				}
				// The failed view and its retry handler appear only when the list is empty; retry
				// reloads from page 1 as a refresh.
				if (mData.size() == 0) {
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
		api.getMyErrorRecordExtend(token, gradecode, term, subject,
				unitcode, page, PAGESIZE);
	}

	/**
	 * The three state views are inflated without a parent so they can be handed to the list as its
	 * empty view.
	 */
	private void listViewImpl(final LayoutInflater inflater,
			final ViewGroup container) {
		mPTRListview = (PullToRefreshListView) fragView
				.findViewById(R.id.wrongtopic_allrecord_listview);

		mData = new ArrayList<TopicExtend>();
		mAdapter = new WrongTopicAllRecordAdapter(getActivity(), mData);

		mPTRListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						page = 1;
						getTopicList(true, false);
					}
				});

		mPTRListview
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						page++;
						L.i("加载更多");
						getTopicList(true, true);
					}
				});
		actualListView = mPTRListview.getRefreshableView();
		L.i("might be empty");
		actualListView.setAdapter(mAdapter);

		actualListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// The pull-to-refresh header occupies position 0
				L.i(pos + " " + mData.get(pos - 1).TITLE);
				TopicExtend cur = mData.get(pos - 1);
				// The whole record travels to the detail screen as a JSON string under
				// intent.eqlist.
				String eqlist = new Gson().toJson(cur, TopicExtend.class);
				Intent intent = new Intent(getActivity(), EQContentActivity_ErrorTopic.class);
				intent.putExtra("intent.eqlist", eqlist);
				// Type "1" answers go through the JSON-element conversion inside a try block, and
				// an exception there leaves the match flag unset. Other types are converted as
				// plain strings. In both branches the flag is added only when the converted
				// answers are equal after trimming, so "A " and "A" count as a match.
				if ("1".equals(cur.QTYPE)) {
					String qAnswer;
					String myAnswer;
					try {
						qAnswer = SpecialWordConvertUtil
								.replaceSpecialCharacterInJsonElement(cur.QANSWER);
						myAnswer = SpecialWordConvertUtil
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
					String qAnswer = SpecialWordConvertUtil
							.replaceSpecialCharacter(cur.QANSWER.toString()
									.trim());
					String myAnswer = SpecialWordConvertUtil
							.replaceSpecialCharacter(cur.UANSWER.toString()
									.trim());

					L.i("QTYPE 其他时判定--" + qAnswer + "---" + myAnswer);
					if (qAnswer.trim().equals(myAnswer.trim())) {
						intent.putExtra("intent.is_setanswer", true);
					}
				}

				startActivity(intent);
			}
		});

		mBackTop = (ImageView) fragView.findViewById(R.id.listview_back_top);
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
				// The back-to-top button is hidden while item 0 is the first visible one and shown
				// once the list has scrolled past it.
				if (firstVisibleItem == 0) {
					L.e("滑到顶部");
					mBackTop.setVisibility(View.GONE);
				} else {
					if (firstVisibleItem + visibleItemCount == totalItemCount) {
						L.e("滑到底部");
					}
					mBackTop.setVisibility(View.VISIBLE);
				}
			}
		});

		loading = inflater.inflate(R.layout.list_loading_with_text, null);
		loadFailed = inflater.inflate(R.layout.empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
		loadEmptyData = inflater.inflate(R.layout.list_loading_dataempty_with_text, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports resume and pause of this screen to the statistics service.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
