/*
 * Shows a paged list of coin detail entries for one year and month, loaded through
 * Api.showCoinDetail. onCreateView builds the list and its placeholder views, then requests page
 * 1. Pulling down resets to page 1 and replaces the rows, and reaching the last item asks for the
 * next page and appends it. The page counter is shared by the refresh, load-more and retry paths.
 * The loading, empty and failed views are swapped in as the list's empty view to show the request
 * state.
 */
package com.alvalor.meenginephone.fragment.studyanalysis;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.adapter.ScholarshipDetailListAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.CoinDetails;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_Scholarship_Detail extends FragmentBase {

	/**
	 * One-based page number read by getScholarshipList at request time, so each caller sets it
	 * before calling.
	 */
	int page = 1;
	/**
	 * Rows asked for per request, sent as the string "20".
	 */
	final int PAGESIZE = 20;

	PullToRefreshListView mPTRListview;
	ListView actualListView;
	ArrayList<CoinDetails.CoinDetail> mData;
	ScholarshipDetailListAdapter mAdapter;
	/**
	 * Set only by the two-argument constructor and passed as-is to the request, so they stay null
	 * with the no-argument constructor.
	 */
	String year, month;
	View fragView, loadFailed, loadEmptyData, loading;
	TextView loadFailedText;
	ImageView mBackTop;

	public Fragment_Scholarship_Detail() {

	}

	public Fragment_Scholarship_Detail(String year, String month) {
		this.month = month;
		this.year = year;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_scholarship_detail,
				container, false);
		// Must run before the first request, because the callbacks use loading, mPTRListview and
		// mData, which are created there.
		listViewImpl(inflater, container);
		page = 1;
		getScholarshipList(false, false);
		return fragView;
	}

	/**
	 * Callers pass (false, false) for the first load, (true, false) for a refresh or retry, and
	 * (true, true) for load-more.
	 */
	private void getScholarshipList(final boolean isRefresh,
			final boolean isGetMore) {
		final String token = mainApp.getToken();
		final Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// Load-more leaves the current rows in view instead of showing the full loading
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
				CoinDetails cds = JSONUtils.fromJson(t.toString(),
						CoinDetails.class);
				// A null list leaves mData as it was, so a refresh that returns nothing keeps the
				// old rows.
				if (cds.CoinDetail != null) {
					// Only a refresh clears, so page 1 replaces the rows while load-more appends
					// after them.
					if (isRefresh && !isGetMore)
						mData.clear();
					mData.addAll(cds.CoinDetail);
					mAdapter.notifyDataSetChanged();
				}
				// Ends the pull-to-refresh spinner; the first load never started one.
				if (isRefresh)
					mPTRListview.onRefreshComplete();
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
				// Undoes the page++ from onLastItemVisible, so page 3 failing sets page back to 2
				// and the next attempt asks for 3 again.
				if (isGetMore)
					page--;
				if (isRefresh)
					mPTRListview.onRefreshComplete();
				// The error view and its retry click only appear when no rows are shown; a failed
				// load-more keeps the existing rows.
				if (mData.size() == 0) {
					loadFailed.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							page = 1;
							L.i("刷新但非不是加载更多");
							getScholarshipList(true, false);
						}
					});
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.VISIBLE);
					loadEmptyData.setVisibility(View.GONE);
					mPTRListview.setEmptyView(loadFailed);
				}
			}
		});

		// Page and size are sent as strings, with month before year.
		api.showCoinDetail(token, month, year, page + "", PAGESIZE + "");
	}

	private void listViewImpl(final LayoutInflater inflater,
			ViewGroup container) {
		mPTRListview = (PullToRefreshListView) fragView
				.findViewById(R.id.scholarship_listview);
		mData = new ArrayList<CoinDetails.CoinDetail>();
		mAdapter = new ScholarshipDetailListAdapter(getActivity(), mData);

		mPTRListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Builds an abbreviated date-and-time label shown as the last-updated text
						// in the pull header.
						String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(), System
								.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						page = 1;
						getScholarshipList(true, false);
					}
				});
		mPTRListview
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Incremented before the request reads it; onFailure takes it back if the
						// load fails.
						page++;
						L.i("加载更多");
						getScholarshipList(true, true);
					}
				});
		actualListView = mPTRListview.getRefreshableView();
		L.i("might be empty");
		actualListView.setAdapter(mAdapter);
		actualListView.setSelector(android.R.color.transparent);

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
				// The back-to-top button is hidden while the first row is at the top and shown
				// once the list is scrolled down.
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
		// Inflated with no parent; these views are shown only by passing them to setEmptyView.
		loading = inflater.inflate(R.layout.list_loading_with_text, null);
		loadFailed = inflater.inflate(R.layout.empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
		loadEmptyData = inflater.inflate(
				R.layout.list_loading_dataempty_with_text, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts page-view tracking for this fragment, ended by the matching call in onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
