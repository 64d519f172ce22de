/*
 * Shows a pull-to-refresh list of knowledge points for the bmid given at construction, fetched
 * with Api.getStudyKnowledgeList and the user's token. onCreateView wires up the list, adapter,
 * back-to-top button and three status views (loading, failed, empty), then starts the first load.
 * Pulling the list and tapping the failed view both reload with isFresh true. Loaded items live in
 * mData, which the adapter reads directly, so each change is followed by notifyDataSetChanged. The
 * request callback chooses which status view the list shows as its empty view.
 */
package com.alvalor.meenginephone.fragment.course;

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
import com.alvalor.meenginephone.adapter.KnowledgePointListAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.KnowledgePoints;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ToastUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_KnowledgePointList extends FragmentBase {

	View fragView;

	PullToRefreshListView mLV;
	KnowledgePointListAdapter mAdapter;
	/**
	 * The adapter is given this same list, and the callback changes it in place, which is what
	 * keeps the adapter in step with it.
	 */
	ArrayList<KnowledgePoints.KnowledgePoint> mData;
	ListView actualListView;
	ImageView mBackTop;

	// 加载 & 加载错误 & 加载为无记录时的View
	View loading, loadFailed, loadEmptyData;
	TextView loadFailedText;

	String bmid;

	public Fragment_KnowledgePointList() {
	}

	/**
	 * bmid is sent with every request and handed to the adapter.
	 */
	public Fragment_KnowledgePointList(String bmid) {
		this.bmid = bmid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		fragView = inflater.inflate(R.layout.fragment_knowledgepoint_list,
				container, false);

		// ListView
		mLV = (PullToRefreshListView) fragView
				.findViewById(R.id.knowledgepoint_item_listview);
		mLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 更新刷新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				L.i("刷新但非不是加载更多");
				// Passing isFresh true makes a successful reply replace the old items and stop the
				// refresh spinner.
				getKnowledgePoints(true, false);
			}
		});

		// Must exist before the adapter is built, because the adapter is handed this list.
		mData = new ArrayList<KnowledgePoints.KnowledgePoint>();
		mAdapter = new KnowledgePointListAdapter(getActivity(), mData,bmid);
		actualListView = mLV.getRefreshableView();
		actualListView.setAdapter(mAdapter);
		// A transparent selector removes the default press highlight from rows.
		actualListView.setSelector(android.R.color.transparent);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
			}
		});

		// 返回顶部按钮
		mBackTop = (ImageView) fragView.findViewById(R.id.listview_back_top);
		mBackTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actualListView.setSelection(0);
			}
		});

		// 因为需要根据第一条是否可见来判断是否需要显示回到顶部的按钮
		// 所以这里要实现OnScrollListener时间
		mLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// firstVisibleItem表示在现时屏幕第一个ListItem
			// (部分显示的ListItem也算)在整个ListView的位置(下标从0开始)
			// visibleItemCount表示在现时屏幕可以见到的ListItem(部分显示的ListItem也算)总数
			// totalItemCount表示ListView的ListItem总数
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Only the top position hides the button, and both other branches show it, so at
				// firstVisibleItem 3 the button appears whether or not the end is reached.
				if (firstVisibleItem == 0) {
					// 这是滑到顶部
					L.e("滑到顶部");
					mBackTop.setVisibility(View.GONE);
				} else if (visibleItemCount + firstVisibleItem == totalItemCount) {
					// 这是滑到底部
					L.e("滑到底部");
					// 不处理~~
					mBackTop.setVisibility(View.VISIBLE);
					return;
				} else {
					// 非第一个,也非最后一个
					// 显示回到顶部
					mBackTop.setVisibility(View.VISIBLE);
				}
			}
		});

		// 加载 & 加载错误 & 加载为无记录时的View
		loading = inflater.inflate(R.layout.list_loading_with_text, null);
		// These status views are built without a parent and appear only when the request callback
		// passes one to setEmptyView.
		loadFailed = inflater.inflate(R.layout.empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
		loadEmptyData = inflater.inflate(
				R.layout.list_loading_dataempty_with_text, null);

		// First load: isFresh is false, so nothing is cleared and no refresh completion is sent,
		// which is fine because mData is still empty.
		getKnowledgePoints(false, false);

		return fragView;
	}

	/**
	 * 
	 * @param isFresh
	 *            是否刷新
	 * @param isGetMore
	 *            是否获取更多数据
	 */
	private void getKnowledgePoints(final boolean isFresh,
			final boolean isGetMore) {
		// The callback captures isFresh and isGetMore. The request is sent only at the end of the
		// method, after the callback exists.
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// Loading more keeps the current list on screen. Any other request switches the
				// empty view to the loading indicator.
				if (!isGetMore) {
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
				// Stops the spinner that the pull gesture started. The first load never starts
				// one.
				if (isFresh)
					mLV.onRefreshComplete();

				// If items are already shown, a failure only raises the toast and the old list
				// stays. If there are none, the failed view appears and tapping it retries as a
				// refresh.
				if (mData.size() == 0) {
					loadFailed.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							L.i("刷新但非不是加载更多");
							getKnowledgePoints(true, false);
						}
					});
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.VISIBLE);
					loadEmptyData.setVisibility(View.GONE);
					mLV.setEmptyView(loadFailed);
				}
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				L.i(t.toString());

				// If the reply has no KNOWLEDGES array, the list is left untouched.
				KnowledgePoints points = JSONUtils.fromJson(t.toString(),
						KnowledgePoints.class);
				if (points.KNOWLEDGES != null) {
					L.i(points.size() + "");

					// Only a refresh that is not loading more replaces the list. With 4 items
					// shown and 6 returned, a refresh ends with 6 and a load-more with 10.
					if (isFresh) {
						if (!isGetMore) {
							mData.clear();
						}
					}
					mData.addAll(points.KNOWLEDGES);
					mAdapter.notifyDataSetChanged();

					if (isFresh) {
						mLV.onRefreshComplete();
					}
				}

				// Also runs when KNOWLEDGES was null, so an empty list after any successful reply
				// ends on the empty-data view.
				if (mData.size() == 0) {
					// 成功了~~
					// 但是--要显示为空~~
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.GONE);
					loadEmptyData.setVisibility(View.VISIBLE);
					mLV.setEmptyView(loadEmptyData);
				}
			}
		});

		// mainApp is inherited from FragmentBase. The reply comes back through the callback built
		// above.
		String token = mainApp.getToken();
		api.getStudyKnowledgeList(token, bmid);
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
