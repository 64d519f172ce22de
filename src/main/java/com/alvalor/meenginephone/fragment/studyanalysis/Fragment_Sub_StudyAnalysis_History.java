/*
 * Shows a paged list of study records for one grade code, term and subject, loaded through
 * Api.getStudyRecordExtend. onCreateView builds the list and placeholder views, then requests page
 * 1. Pulling down reloads page 1 and replaces the rows, and reaching the last item fetches the
 * next page and appends it. A single page counter is shared by the refresh, load-more and retry
 * paths and is rolled back when a load-more fails. Loading, empty and failed placeholders are set
 * as the list's empty view to reflect the request state.
 */
package com.alvalor.meenginephone.fragment.studyanalysis;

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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.adapter.AnalysisHistoryListAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.StudyRecord;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_Sub_StudyAnalysis_History extends FragmentBase {
	/**
	 * One-based page number read when getStudyRecord builds its request, so callers set it first.
	 */
	int page = 1;
	final int PAGESIZE = 20;

	PullToRefreshListView mPTRListview;
	ListView actualListView;
	ArrayList<StudyRecord.StudyRecordItem> mData;
	AnalysisHistoryListAdapter mAdapter;
	View fragView, loadFailed, loadEmptyData, loading;
	TextView loadFailedText;
	ImageView mBackTop;

	/**
	 * These three are set only by the three-argument constructor; with the no-argument constructor
	 * they stay null when sent.
	 */
	String gradecode;
	String term;
	String subject;

	public Fragment_Sub_StudyAnalysis_History() {

	}

	public Fragment_Sub_StudyAnalysis_History(String gradecode, String term,
			String subject) {
		this.gradecode = gradecode;
		this.term = term;
		this.subject = subject;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_xxfx_analysis_history, container, false);
		// Must run before the first request, since the callbacks use loading, mPTRListview and
		// mData, which are created there.
		listViewImpl(inflater, container);
		page = 1;
		getStudyRecord(false, false);
		return fragView;
	}

	/**
	 * Callers pass (false, false) for the first load, (true, false) for a refresh or retry, and
	 * (true, true) for load-more.
	 */
	private void getStudyRecord(final boolean isRefresh,
			final boolean isGetMore) {
		final String token = mainApp.getToken();
		final Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// During load-more the current rows stay visible instead of the full loading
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
				StudyRecord records = JSONUtils.fromJson(t.toString(),
						StudyRecord.class);
				// A null record list leaves mData unchanged, and in that case the refresh spinner
				// is not stopped here.
				if (records.StudyRecords != null) {
					L.i(records.size() + "");
					// A refresh clears first, so page 1 replaces the rows; load-more appends after
					// them.
					if (isRefresh && !isGetMore)
						mData.clear();
					mData.addAll(records.StudyRecords);
					mAdapter.notifyDataSetChanged();
					// Ends the pull-to-refresh spinner, which only a refresh or load-more started.
					if (isRefresh)
						mPTRListview.onRefreshComplete();
				}
				// The empty placeholder appears only when nothing has been loaded after this
				// response.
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
				// Takes back the page++ from onLastItemVisible, so a failed request for page 2
				// leaves page at 1 and the next attempt asks for 2 again.
				if (isGetMore)
					page--;
				if (isRefresh)
					mPTRListview.onRefreshComplete();
				// The error view with its retry handler is shown only when the list is empty; a
				// failed load-more keeps the existing rows.
				if (mData.size() == 0) {
					loadFailed.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Retry starts over from page 1 as a refresh, so any rows are
							// replaced.
							page = 1;
							L.i("刷新但非不是加载更多");
							getStudyRecord(true, false);
						}
					});
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.VISIBLE);
					loadEmptyData.setVisibility(View.GONE);
					mPTRListview.setEmptyView(loadFailed);
				}
			}
		});

		// Page and size are passed as ints, with subject before term.
		api.getStudyRecordExtend(token, gradecode, subject, term,
				page, PAGESIZE);
	}

	private void listViewImpl(final LayoutInflater inflater,
			ViewGroup container) {
		mPTRListview = (PullToRefreshListView) fragView
				.findViewById(R.id.analysis_history_listview);
		mData = new ArrayList<StudyRecord.StudyRecordItem>();
		mAdapter = new AnalysisHistoryListAdapter(getActivity(), mData);

		// 绑定刷新事件
		mPTRListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Formats the current date and time in abbreviated form as the
						// last-updated label of the pull header.
						String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(), System
								.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Reset before the call because getStudyRecord reads page when it builds
						// the request.
						page = 1;
						getStudyRecord(true, false);
					}
				});

		// 上拉加载更多
		mPTRListview
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Incremented before the request; onFailure undoes it if the load fails.
						page++;
						L.i("加载更多");
						getStudyRecord(true, true);
					}
				});
		actualListView = mPTRListview.getRefreshableView();
		L.i("might be empty");
		actualListView.setAdapter(mAdapter);
		// Single choice mode lets the list mark one row as checked.
		actualListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {

			}
		});

		mBackTop = (ImageView) fragView.findViewById(R.id.listview_back_top);
		mBackTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps the list back to its first row.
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
				// once the list is scrolled away from it.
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

		// Inflated without a parent, so these views appear only through setEmptyView.
		loading = inflater.inflate(R.layout.list_loading_with_text, null);
		loadFailed = inflater.inflate(R.layout.empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
		loadEmptyData = inflater.inflate(
				R.layout.list_loading_dataempty_with_text, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts page-view tracking for this fragment, ended by the paired call in onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
