/*
 * Shows a paged list of dynamics fetched from the server, with pull-to-refresh, load-more when the
 * last row becomes visible, a back-to-top button and loading, failed and empty placeholders. The
 * list listeners and getDyncList share the page counter: listeners set or advance it, and the
 * request reads it. The request callbacks fill mDyncListData, which the adapter reads. Each
 * request takes two flags: isFresh says whether the pull-to-refresh animation must be completed,
 * and isGetMore says whether results are appended and the page rolled back on failure.
 */
package com.alvalor.meenginephone.fragment.zjmodule.dynamic;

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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.DynamicDetailViewActivity;
import com.alvalor.meenginephone.adapter.DyncListAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Dynamics;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_ZJ_Sub_Dynamic_FriendDync extends FragmentBase {
	View fragView;
	ImageLoader imageLoader;
	DyncListAdapter mDyncListAdapter;
	PullToRefreshListView mLV;
	ImageView mBackTop;
	
	ArrayList<Dynamics.Dynamic> mDyncListData;

	View loading, loadFailed, loadEmptyData;
	TextView loadFailedText;
	ListView actualListView;

	/**
	 * Page numbers start at 1. Load-more advances this before the request, and a failed load-more
	 * moves it back.
	 */
	int page = 1;
	/**
	 * Sent as the page size with every request.
	 */
	final int PAGESIZE = 10;

	public Fragment_ZJ_Sub_Dynamic_FriendDync() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(
				R.layout.fragment_czzj_sub_dynamic_fun_frienddynamic,
				container, false);

		imageLoader = ImageLoader.getInstance();
		// The shared loader is initialised with the default configuration each time the view is
		// created.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		
		mLV = (PullToRefreshListView) fragView
				.findViewById(R.id.dync_item_listview);
		mLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Resetting to the first page, together with isFresh true and isGetMore false,
				// makes a successful response replace the whole list.
				page = 1;
				L.i("刷新但非不是加载更多");
				getDyncList(true, false);
			}
		});
		mLV.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Incremented before the request is sent. onFailure undoes it, so a failed page is
				// asked for again on the next load-more.
				page += 1;
				L.i("加载更多");
				getDyncList(true, true);
			}
		});

		// The fragment owns this list and hands the same instance to the adapter. onSuccess
		// mutates it in place and then notifies the adapter.
		mDyncListData = new ArrayList<Dynamics.Dynamic>();

		mDyncListAdapter = new DyncListAdapter(getActivity(), mDyncListData);
		actualListView = mLV.getRefreshableView();
		actualListView.setAdapter(mDyncListAdapter);
		actualListView.setSelector(android.R.color.transparent);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// position is offset by the pull-to-refresh header row
				Dynamics.Dynamic dynamic  =mDyncListData.get(pos - 1);
				Intent mIntent = new Intent(getActivity(),DynamicDetailViewActivity.class);
				// Passing the item as an extra requires Dynamics.Dynamic to be Serializable or
				// Parcelable.
				mIntent.putExtra("dynamic", dynamic);
				startActivity(mIntent);
			}
		});
		mBackTop = (ImageView)fragView.findViewById(R.id.listview_back_top);
		mBackTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actualListView.setSelection(0);
			}
		});

		mLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The back-to-top button is hidden only while the first visible position is 0. It
				// shows for any other position.
				if(firstVisibleItem==0){
					L.e("滑到顶部");
					mBackTop.setVisibility(View.GONE);
				}else {
					if(visibleItemCount + firstVisibleItem == totalItemCount){
						L.e("滑到底部");
					}
					mBackTop.setVisibility(View.VISIBLE);
				}
			}
		});

		// These placeholders are inflated without a parent. The callbacks swap them in as the
		// list's empty view, which appears only while the adapter has no rows.
		loading = inflater.inflate(R.layout.list_loading_with_text, null);
		loadFailed = inflater.inflate(R.layout.empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
		loadEmptyData = inflater.inflate(
				R.layout.list_loading_dataempty_with_text, null);
		page = 1;
		// The first load passes both flags false, so it appends to the new empty list and
		// completes no refresh animation.
		getDyncList(false, false);

		return fragView;
	}

	public void getDyncList(final boolean isFresh, final boolean isGetMore) {
		L.i(isGetMore + " isGetMore");
		String token = mainApp.getToken();
		new Api(getActivity(), new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();

				// A load-more keeps the existing rows on screen, so only other loads swap in the
				// loading placeholder.
				if (!isGetMore) {
					L.i("start getDyncList");
					loading.setVisibility(View.VISIBLE);
					loadFailed.setVisibility(View.GONE);
					loadEmptyData.setVisibility(View.GONE);
					mLV.setEmptyView(loading);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

				ToastUtil.ToastMessage(getActivity(), "获取失败");

				// For example, if page 3 fails it drops back to 2, and the next load-more requests
				// 3 again.
				if (isGetMore)
					page--;
				if (isFresh)
					mLV.onRefreshComplete();
				// The error placeholder appears only when no rows are shown. Tapping it retries
				// from page 1 as a refresh.
				if (mDyncListData.size() == 0) {
					loadFailed.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							page = 1;
							L.i("刷新但非不是加载更多");
							getDyncList(true, false);
						}
					});

					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.VISIBLE);
					loadEmptyData.setVisibility(View.GONE);
					mLV.setEmptyView(loadFailed);
				}
			}

			@Override
			public void onSuccess(Object result) {
				super.onSuccess(result);
				L.i(result.toString());
				Dynamics dynamics = JSONUtils.fromJson(result.toString(),
						Dynamics.class);
				// Rows are added and the refresh is completed only when the response carries a
				// list.
				if (dynamics.Dynamic != null) {
					L.i(dynamics.size() + "");
					
					// Only a pull refresh clears old rows. Load-more and the first load append.
					if (isFresh&&!isGetMore)
						mDyncListData.clear();
					mDyncListData.addAll(dynamics.Dynamic);
					mDyncListAdapter.notifyDataSetChanged();
					if (isFresh)
						mLV.onRefreshComplete();
				}

				// For example, if the first page returns zero items, the empty-data placeholder
				// replaces the loading one.
				if (mDyncListData.size() == 0) {
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.GONE);
					loadEmptyData.setVisibility(View.VISIBLE);
					mLV.setEmptyView(loadEmptyData);
				}

			}
		}).getAllDynamic(token, page, PAGESIZE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Forwards the lifecycle to the Baidu statistics service so page visits are recorded. The
		// matching call is in onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
