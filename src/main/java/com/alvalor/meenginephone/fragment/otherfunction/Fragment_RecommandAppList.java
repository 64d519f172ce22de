/*
 * Shows a pull-to-refresh list of recommended apps fetched from the server with the stored token.
 * onCreateView inflates the layout and lets listViewImpl wire the list, adapter, back-to-top
 * button and the three placeholder views before the first getAppList starts, since the request
 * callbacks touch those placeholders. Results are appended to mData, the same list the adapter was
 * built on, so notifyDataSetChanged is enough to redraw. While the list is empty, the loading,
 * failed or empty view is set as the list's empty view. Pulling down or tapping the failure view
 * reloads with isRefresh true.
 */
package com.alvalor.meenginephone.fragment.otherfunction;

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
import com.alvalor.meenginephone.adapter.RecommendAppAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Apps;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_RecommandAppList extends FragmentBase {

	PullToRefreshListView mPTRListview;
	RecommendAppAdapter mAdapter;
	ListView actualListView;
	ArrayList<Apps.App> mData;
	View fragView;

	View loading;
	View loadFailed;
	TextView loadFailedText;
	View loadEmptyData;
	TextView loadEmptyText;
	ImageView mBackTop;

	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_recommand_applist,
				container, false);
		// Must run before getAppList: it creates mData, mAdapter and the loading, loadFailed and
		// loadEmptyData views that the request callbacks use.
		listViewImpl(inflater, container);
		// 数据
		getAppList(false, false);
		return fragView;
	}

	/**
	 * isRefresh clears old rows on success and ends the pull-to-refresh animation; isGetMore keeps
	 * the loading placeholder from showing and keeps existing rows. The first load passes false,
	 * false, so rows are appended to the empty list without clearing.
	 */
	private void getAppList(boolean isRefresh, boolean isGetMore) {
		String token = mainApp.getToken();
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// 非加载更多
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
				Apps apps = JSONUtils.fromJson(t.toString(), Apps.class);
				// A response without an APPS list leaves mData untouched but still reaches the
				// refresh and empty checks below.
				if (apps.APPS != null) {
					L.i(apps.size() + "");
					// Example: a pull refresh (true, false) that returns 5 apps replaces the old
					// rows with those 5, while a first load (false, false) appends them.
					if (isRefresh && !isGetMore)
						mData.clear();
					mData.addAll(apps.APPS);
					mAdapter.notifyDataSetChanged();
				}

				// 刷新 关闭
				if (isRefresh)
					mPTRListview.onRefreshComplete();
				// 刷新--空--显示暂时为空页面
				if (mData.size() == 0) {
					// Reached only when no rows are shown at all; a non-empty list keeps its rows
					// and no placeholder appears.
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.GONE);
					loadEmptyData.setVisibility(View.VISIBLE);
					mPTRListview.setEmptyView(loadEmptyData);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// 刷新 关闭
				if (isRefresh)
					mPTRListview.onRefreshComplete();
				// 失败 - 空 - 显示加载失败页面
				if (mData.size() == 0) {
					// The listener is attached again each time a failure leaves the list empty; a
					// tap retries as a refresh, which clears any rows once it succeeds.
					loadFailed.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							L.i("刷新但非不是加载更多");
							// 刷新,false的话是加载更多
							getAppList(true, false);
						}
					});
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.VISIBLE);
					loadEmptyData.setVisibility(View.GONE);
					mPTRListview.setEmptyView(loadFailed);
				}
			}
		});
		api.getAPPList(token);
	}

	/**
	 * 列表公用事件
	 */
	private void listViewImpl(LayoutInflater inflater, ViewGroup container) {

		mPTRListview = (PullToRefreshListView) fragView
				.findViewById(R.id.recommendapp_item_listview);

		mData = new ArrayList<Apps.App>();
		mAdapter = new RecommendAppAdapter(getActivity(), mData);

		// 绑定对刷新的监听
		mPTRListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Formats the current time with abbreviated date and time as the label
						// shown in the pull header.
						String label = DateUtils.formatDateTime(
								getActivity().getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// 显示上一次刷新的时间
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						getAppList(true, false);// 刷新并非加载更多
					}
				});

		actualListView = mPTRListview.getRefreshableView();
		L.i("might be empty");
		actualListView.setAdapter(mAdapter);
		// 设置单选
		actualListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// The back-to-top button jumps the list to row 0 and is hidden by the scroll listener
		// while the first row is in view.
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
				// A first visible position of 0 means the top is in view; any other position shows
				// the button. The bottom check only logs.
				if (firstVisibleItem == 0) {
					// 滑动到顶部
					L.e("滑到顶部");
					mBackTop.setVisibility(View.GONE);
				} else {
					if (firstVisibleItem + visibleItemCount == totalItemCount) {
						// 滑动到底部
						L.e("滑到底部");
					}
					mBackTop.setVisibility(View.VISIBLE);
				}
			}
		});

		// The placeholders are inflated with no parent; they only appear once getAppList passes
		// one to setEmptyView.
		loading = inflater.inflate(R.layout.list_loading_with_text, null);

		loadFailed = inflater.inflate(R.layout.empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);

		loadEmptyData = inflater.inflate(
				R.layout.list_loading_dataempty_with_text, null);
		loadEmptyText = (TextView) loadEmptyData
				.findViewById(R.id.loading_message_empty);
		loadEmptyText.setText("暂时没有消息");

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so the statistics service sees the span in which this
		// fragment is visible.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
