/*
 * Shows the user's friends in a pull-to-refresh list that loads pages of ten, with an optional
 * keyword search, using the token from mainApp. Pull-down refresh, the search button and onResume
 * reset page to 1 and replace the list, while reaching the last row bumps page and appends. Both
 * fetch methods share page, isSearchMode, keyword, mData and the three status views. Their
 * callbacks choose which status view is the list's empty view. onCreateView must run before any
 * fetch, since the callbacks use the views it inflates.
 */
package com.alvalor.meenginephone.fragment.zjmodule.friend;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.adapter.FriendListAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.MyFriend;
import com.alvalor.meenginephone.bean.MyFriends;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ToastUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 我的好友页面
 */
public class Fragment_ZJ_Sub_Friend_MyFriend extends FragmentBase {
	PullToRefreshListView mLV;
	FriendListAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; fetch callbacks clear or append to it, then notify the
	 * adapter.
	 */
	ArrayList<MyFriend> mData;
	View fragView;
	ListView actualListView;

	// 刷新时page重置为1，上拉加载更多时page加1
	int page = 1;
	/**
	 * Page size sent as text by the search request; the plain list request passes the same value
	 * 10 as a literal.
	 */
	final int PAGESIZE = 10;
	ImageView mBackTop;
	// 加载提示页面
	View loading, loadFailed,loadEmptyData;
	TextView loadFailedText;
	// 搜索相关
	// 标记搜索模式
	boolean isSearchMode = false;
	/**
	 * Last text taken from the search box; refresh and load-more in search mode reuse it rather
	 * than re-reading the box.
	 */
	String keyword = "";
	EditText searchET;
	ImageView searchBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_czzj_sub_friend_fun_myfriend, container,
				false);
		// 初始化控件
		searchET = (EditText) fragView.findViewById(R.id.friend_search_edittext);
		searchBtn = (ImageView) fragView.findViewById(R.id.friend_search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty box leaves search mode and reloads the plain list; otherwise the search
				// restarts at page 1 with the typed text.
				keyword  = searchET.getText().toString();
				if(TextUtils.isEmpty(keyword)){
					isSearchMode = false;
					page = 1;
					getFriendList(true, false);
				}else{
					isSearchMode = true;
					page = 1;
					getFriendSearchList(keyword,true, false);
				}
			}
		});
		mLV = (PullToRefreshListView) fragView
				.findViewById(R.id.myfriend_item_listview);
		mLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新
				page = 1;
				if(!isSearchMode){
					L.i("普通模式刷新");
					getFriendList(true, false);
				}else{
					L.i("搜索模式刷新");
					getFriendSearchList(keyword,true, false);
				}
				
			}
		});
		mLV.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Page is incremented before the request so it names the next page; on failure the
				// callback decrements it, e.g. 2 back to 1, so the next trigger asks for page 2
				// again.
				page++;
				// 加载更多
				L.i("加载更多");
				if(isSearchMode)
				{
					L.i("搜索模式加载更多");
					getFriendSearchList(keyword,true, true);
				}else{
					getFriendList(true, true);
				}
				
			}
		});

		// 加载初始化数据
		mData = new ArrayList<MyFriend>();
		mAdapter = new FriendListAdapter(getActivity(), mData);
		actualListView = mLV.getRefreshableView();
		actualListView.setAdapter(mAdapter);
		actualListView.setSelector(android.R.color.transparent);

		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int pos, long lng) {
				// Subtracts one from the position to index mData, so it assumes one row precedes
				// the data in the underlying ListView.
				L.i(mData.get(pos - 1).toString());
			}
		});

		mBackTop = (ImageView) fragView.findViewById(R.id.listview_back_top);
		mBackTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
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
				// The back-to-top button hides only when the first row is at the top; both other
				// branches show it.
				if (firstVisibleItem == 0) {
					L.e("滑到顶部");
					mBackTop.setVisibility(View.GONE);
				} else if (firstVisibleItem + visibleItemCount == totalItemCount) {
					L.e("滑到底部");
					mBackTop.setVisibility(View.VISIBLE);
				} else {
					mBackTop.setVisibility(View.VISIBLE);
				}

			}
		});

		// 初始化数据状态的各种页面元素
		loading = inflater.inflate(R.layout.list_loading_with_text, null);
		// Status views are inflated without a parent and shown by passing them to setEmptyView,
		// which the list displays only while its adapter is empty.
		loadFailed = inflater.inflate(R.layout.empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
		loadEmptyData = inflater.inflate(R.layout.list_loading_dataempty_with_text,
				null);
		
		return fragView;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Each resume drops search mode and reloads page 1, so a search does not survive leaving
		// the fragment.
		refreshFriendList();

	}

	public void refreshFriendList() {
		isSearchMode = false;
		page = 1;
		getFriendList(true, false);
	}

	// 获取好友列表
	public void getFriendList(final boolean isFresh, final boolean isGetMore) {
		// isFresh lets the callbacks end the pull-to-refresh animation, and isGetMore decides
		// whether results append and whether status views change; every caller passes isFresh as
		// true.
		L.i(isGetMore + " isGetMore");
		String token = mainApp.getToken();
		Api apiFriend = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// Only a first-page load switches the empty view to the loading view; a load-more
				// leaves the status views as they are.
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
				// Rolls back the page bumped by the last-item listener.
				if (isGetMore) {
					page--;
				}
				if (isFresh) {
					mLV.onRefreshComplete();
				}
				// The failure view and its retry click are set only when nothing is listed;
				// otherwise the old rows stay and only the toast appears.
				if (mData.size() == 0) {
					loadFailed.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							page = 1;
							L.i("刷新但非不是加载更多");
							getFriendList(true, false);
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

				MyFriends tempMyFriends = JSONUtils.fromJson(
						t.toString(), MyFriends.class);
				// A null MyFriends leaves mData and the refresh animation untouched, but the empty
				// check below still runs.
				if (tempMyFriends.MyFriends != null) {
					L.i(tempMyFriends.size() + "");

					// A fresh first-page load replaces the rows; a load-more appends to them.
					if (isFresh && !isGetMore) {
						mData.clear();
					}

					mData.addAll(tempMyFriends.MyFriends);
					mAdapter.notifyDataSetChanged();
					if (isFresh) {
						mLV.onRefreshComplete();
					}
				}

				// The empty state is judged on the merged list, so an empty later page does not
				// hide rows already shown.
				if (mData.size() == 0) {
					// 数据空的状态
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.GONE);
					loadEmptyData.setVisibility(View.VISIBLE);
					mLV.setEmptyView(loadEmptyData);
				}
			}

		});
		// Sends page and size as strings; the two trailing arguments are left empty.
		apiFriend.getMyFriends(token, page + "", "10", "","");
	}

	// 按关键字搜索好友列表
	public void getFriendSearchList(final String keyword,final boolean isFresh, final boolean isGetMore) {
		// Works like getFriendList, but sends the keyword parameter, which shadows the field, to
		// the search request.
		L.i(isGetMore + " isGetMore");
		String token = mainApp.getToken();
		Api apiFriend = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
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
				if (isGetMore) {
					page--;
				}
				if (isFresh) {
					mLV.onRefreshComplete();
				}
				if (mData.size() == 0) {
					loadFailed.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							page = 1;
							L.i("刷新但非不是加载更多");
							getFriendList(true, false);
						}
					});
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.VISIBLE);
					loadEmptyData.setVisibility(View.GONE);
					mLV.setEmptyView(loadFailed);
				}
			}

			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				L.i(obj.toString());

				MyFriends tempMyFriends = JSONUtils.fromJson(
						obj.toString(), MyFriends.class);
				if (tempMyFriends.MyFriends != null) {
					L.i(tempMyFriends.size() + "");

					if (isFresh && !isGetMore) {
						mData.clear();
					}

					mData.addAll(tempMyFriends.MyFriends);
					mAdapter.notifyDataSetChanged();
					if (isFresh) {
						mLV.onRefreshComplete();
					}
				}

				if (mData.size() == 0) {
					// 数据空的状态
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.GONE);
					loadEmptyData.setVisibility(View.VISIBLE);
					mLV.setEmptyView(loadEmptyData);
				}
			}

		});
		// Uses the shared page, so load-more in search mode pages through results for the same
		// keyword.
		apiFriend.searchFriendInMyList(token, keyword, page + "", PAGESIZE + "");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with StatService.onResume so the statistics library records when the page leaves
		// view.
		StatService.onPause(this);
	}

}
