/*
 * Loads the user's private messages page by page into a pull-to-refresh list and opens the reply
 * screen for a tapped message. The page counter is shared by every caller. Refresh, resume and
 * retry reset it to 1 and replace the list, while reaching the last item increments it and
 * appends, and a failed append decrements it back. One of three detached placeholder views
 * (loading, failed, empty) is set as the list's empty view according to request state. Scrolling
 * hides the back-to-top button at the top of the list.
 */
package com.alvalor.meenginephone.fragment.zjmodule.privatemsg;

import android.content.Intent;
import android.os.Bundle;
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
import com.alvalor.meenginephone.activity.ReplyPrivateMsgActivity;
import com.alvalor.meenginephone.adapter.PrivateMsgListAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.MyPrivateMsgs;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ToastUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_ZJ_Sub_PrivateMsg_MyPrivateMsg extends FragmentBase {

	View fragView;
	PullToRefreshListView mLV;
	ListView actualListView;
	ImageView mBackTop;
	ArrayList<MyPrivateMsgs.PrivMsg> mData;
	PrivateMsgListAdapter mAdapter;
	View loading;
	View loadFailed;
	View loadEmptyData;
	TextView loadFailedText;
	/**
	 * Holds the page to request, starting at 1; callers change it before calling
	 * getPrivateMsgList, which reads it when building the request.
	 */
	int page = 1;
	final int PAGESIZE = 10;

	public Fragment_ZJ_Sub_PrivateMsg_MyPrivateMsg() {

	}

	/**
	 * Reloads from page 1 every time the fragment resumes, so coming back from the reply screen
	 * shows a fresh list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		page = 1;
		getPrivateMsgList(true, false);
	}

	public void refreshMsg() {
		page = 1;
		getPrivateMsgList(true, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(
				R.layout.fragment_czzj_sub_privatemsg_fun_myprivatemsg,
				container, false);

		mLV = (PullToRefreshListView) fragView
				.findViewById(R.id.privatemsg_item_listview);
		mLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				L.i("刷新但非不是加载更多");
				getPrivateMsgList(true, false);
			}
		});
		mLV.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Advances before the request; if it fails, onFailure takes it back, e.g. page 3
				// failing leaves page at 2, so the next scroll to the end asks for 3 again.
				page++;
				L.i("加载更多");
				getPrivateMsgList(true, true);
			}
		});

		// The adapter is built on this same list object, so later clear and addAll calls on mData
		// followed by notifyDataSetChanged update what is shown.
		mData = new ArrayList<MyPrivateMsgs.PrivMsg>();
		mAdapter = new PrivateMsgListAdapter(getActivity(), mData);
		actualListView = mLV.getRefreshableView();
		actualListView.setAdapter(mAdapter);
		actualListView.setSelector(android.R.color.transparent);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// pos - 1 skips the pull-to-refresh header row
				L.i(mData.get(pos - 1).toString());
				Intent mIntent = new Intent(getActivity(),
						ReplyPrivateMsgActivity.class);
				mIntent.putExtra("target", mData.get(pos - 1).SNICKNAME);
				mIntent.putExtra("suserid", mData.get(pos - 1).SUSERID);
				startActivity(mIntent);
			}
		});

		mBackTop = (ImageView) fragView
				.findViewById(R.id.listview_back_top);
		mBackTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 actualListView.setSelection(0);
			}
		});

		/**
		 * 列表在顶部时隐藏返回顶部按钮，否则显示
		 */
		mLV.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {


			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Any position below the first row shows the button; the bottom case and the
				// middle case act the same and differ only in what they log.
				if (firstVisibleItem == 0) {
					L.e("滑到顶部");
					mBackTop.setVisibility(View.GONE);
				} else if (visibleItemCount + firstVisibleItem == totalItemCount) {
					L.e("滑到底部");
					mBackTop.setVisibility(View.VISIBLE);
				} else {
					mBackTop.setVisibility(View.VISIBLE);
				}
			}
		});

		// Placeholders are inflated without a parent and shown only by passing them to
		// setEmptyView, so one appears only while the adapter is empty.
		loading = inflater.inflate(R.layout.list_loading_with_text, null);
		loadFailed = inflater.inflate(R.layout.empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
		loadEmptyData = inflater
				.inflate(R.layout.list_loading_dataempty_with_text, null);

		return fragView;
	}

	/**
	 * isFresh decides whether the pull-to-refresh indicator is stopped, and isGetMore decides
	 * whether rows are appended and whether the loading placeholder is shown; every call shown
	 * here passes isFresh as true.
	 */
	public void getPrivateMsgList(final boolean isFresh,
			final boolean isGetMore) {
		L.i(isGetMore + " isGetMore");
		String token = mainApp.getToken();
		new Api(getActivity(), new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				// Loading more keeps the current rows in view, so only a full reload swaps in the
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
				if (isGetMore) {
					page--;
				}
				if (isFresh) {// 刷新更多完成
					mLV.onRefreshComplete();
				}
				// The failed placeholder, with a tap-to-retry listener that reloads page 1,
				// replaces the list only when nothing was loaded; with rows already on screen only
				// the toast shows.
				if (mData.size() == 0) {
					loadFailed.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							page = 1;
							L.i("刷新但非不是加载更多");
							getPrivateMsgList(true, false);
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
				MyPrivateMsgs msgs = JSONUtils.fromJson(t.toString(),
						MyPrivateMsgs.class);
				// A response without a message array leaves the list unchanged and skips
				// onRefreshComplete, but still reaches the empty check below.
				if (msgs.MyPrivateMsgs != null) {
					L.i(msgs.size() + "");
					// A reload clears old rows before adding page 1; a load-more appends, so page
					// 2's ten items follow page 1's ten.
					if (isFresh && !isGetMore) {
						mData.clear();
					}
					mData.addAll(msgs.MyPrivateMsgs);
					mAdapter.notifyDataSetChanged();
					if (isFresh) {// 刷新更多完成
						mLV.onRefreshComplete();
					}
				}
				// With zero rows after a successful response, the empty placeholder is shown
				// instead of the loading one.
				if (mData.size() == 0) {
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.GONE);
					loadEmptyData.setVisibility(View.VISIBLE);
					mLV.setEmptyView(loadEmptyData);
				}

			}
		}).getPrivateMsgs(token, page + "", PAGESIZE + "", "", "");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
