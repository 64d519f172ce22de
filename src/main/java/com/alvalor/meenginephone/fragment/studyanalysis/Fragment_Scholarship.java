/*
 * Shows a paged, pull-to-refresh list of scholarship coin rows followed by a synthetic 总计 total
 * row. getScholarshipList requests one page of PAGESIZE rows for the current page. Its callback
 * replaces or extends mData, fills the two header text views and re-adds the total row at the end.
 * The fields page, isLoading and hasMore are shared between the callback and the list listeners.
 * The last-item listener advances page, a failed load-more steps it back, and a refresh or retry
 * resets it to 1.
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
import com.alvalor.meenginephone.adapter.ScholarshipListAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Scholarships;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_Scholarship extends FragmentBase {

	// View list
	View fragView;
	TextView mMyAllCoin,mThisMonthCoin;
	PullToRefreshListView mPTRListview;
	ListView actualListView;
	ScholarshipListAdapter mAdapter;
	ImageView mBackTop;

	View loading, loadFailed, loadEmptyData;
	TextView loadFailedText;

	ArrayList<Scholarships.ScholarShipCoin> mData;

	/**
	 * 1-based; the request sends it and PAGESIZE as strings.
	 */
	int page = 1;
	boolean isLoading = false;
	/**
	 * Stays true only while pages come back full: with PAGESIZE 20, a page of 20 rows allows
	 * another load-more, while a page of 12 stops further ones.
	 */
	boolean hasMore = true;
	final int PAGESIZE = 20;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_scholarship, container, false);		

		mMyAllCoin = (TextView) fragView.findViewById(R.id.my_all_coin);
		mThisMonthCoin =(TextView) fragView.findViewById(R.id.thismonth_all_coin);
		
		listViewImpl(inflater, container);
		page = 1;
		getScholarshipList(false, false);
		return fragView;
	}

	private void getScholarshipList(final boolean isRefresh, final boolean isGetMore) {
		String token = mainApp.getToken();

		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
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
				isLoading = false;
				Scholarships sss = JSONUtils.fromJson(t.toString(), Scholarships.class);
				hasMore = sss.ScholarShipCoin != null && sss.ScholarShipCoin.size() >= PAGESIZE;
				if (sss.ScholarShipCoin != null) {
					// Worked example: page 1 returns 20 rows, so the list holds 20 rows plus the
					// total row, 21 in all. A load-more for page 2 returns 5 rows; the total row
					// is removed, leaving 25, and a new total row makes 26. A refresh clears
					// everything. The first load takes neither branch and appends to the list,
					// which starts empty.
					if (isRefresh && !isGetMore) {
						mData.clear();
					} else if (isGetMore && mData.size() > 0) {
						// The 总计 row goes, to come back after the new page's rows.
						mData.remove(mData.size() - 1);
					}
					mData.addAll(sss.ScholarShipCoin);
					mAdapter.notifyDataSetChanged();
				}
				if (isRefresh) {
					mPTRListview.onRefreshComplete();
				}
				// With no rows from this or earlier responses, the empty-data view replaces the
				// loading view.
				if (mData.size() == 0) {
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.GONE);
					loadEmptyData.setVisibility(View.VISIBLE);
					mPTRListview.setEmptyView(loadEmptyData);
					
				} 
				
				if(mData.size() > 0)
				{
					// The overall figure comes from the response's total, and the monthly one from
					// the first row of mData.
					mMyAllCoin.setText(sss.total);
					mThisMonthCoin.setText(mData.get(0).TOTALCOIN);
					
					//设置是否展示详情
					for(int i =0 ;i< mData.size();i++){
						mData.get(i).isShowDetail = true;
					}
					mAdapter.notifyDataSetChanged();				
					
					// ScholarShipCoin is an inner class, so creating it needs an enclosing
					// Scholarships instance.
					Scholarships.ScholarShipCoin allCoin = new Scholarships().new ScholarShipCoin(); 
					allCoin.YEARS = "总计";
					allCoin.MONTHS = "";
					allCoin.TOTALCOIN = sss.total;
					allCoin.isShowDetail = false;
					mData.add(allCoin);
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				isLoading = false;
				// Undoes the page++ from the last-item listener, so the next load-more asks for
				// the same page again.
				if (isGetMore) {
					page--;
				}
				if (isRefresh) {
					mPTRListview.onRefreshComplete();
				}
				// 如果列表为空，显示加载失败、点击重新加载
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
		// Set before the request so the last-item listener ignores further triggers until a
		// callback clears it.
		isLoading = true;
		api.getUserScholarShipCoin(token,page+"",PAGESIZE+"");
	}

	private void listViewImpl(LayoutInflater inflater, ViewGroup container) {
		mPTRListview = (PullToRefreshListView) fragView.findViewById(R.id.scholarship_listview);
		mData = new ArrayList<Scholarships.ScholarShipCoin>();
		mAdapter = new ScholarshipListAdapter(getActivity(), mData);

		mPTRListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				page = 1;
				getScholarshipList(true, false);
			}
		});
		mPTRListview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener (){
			@Override
			public void onLastItemVisible() {
				// Load-more is skipped while a request is in flight, after a short page, or during
				// a pull-to-refresh.
				if (isLoading || !hasMore || mPTRListview.isRefreshing()) {
					return;
				}
				page++;
				L.i("加载更多");
				getScholarshipList(true, true);
			}
		});
		actualListView = mPTRListview.getRefreshableView();
		L.i("might be empty");
		actualListView.setAdapter(mAdapter);
		// The back-to-top button jumps to row 0; the scroll listener below shows it only while the
		// first visible row is not 0.
		mBackTop = (ImageView) fragView.findViewById(R.id.listview_back_top);
		mBackTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actualListView.setSelection(0);
			}
		});

		mPTRListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) { }

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0) {
					L.e("滑到顶部");
					mBackTop.setVisibility(View.GONE);
				} else {
					if (visibleItemCount + firstVisibleItem == totalItemCount) {
						L.e("滑到底部");
					}
					mBackTop.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Created at the end of listViewImpl, which onCreateView runs before the first request
		// whose callbacks change their visibility.
		loading = inflater.inflate(R.layout.list_loading_with_text, null);
		loadFailed = inflater.inflate(R.layout.empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
		loadEmptyData = inflater.inflate(R.layout.list_loading_dataempty_with_text, null);
	
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below for this fragment's statistics.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
