/*
 * Shows the signed-in user's system messages as a paged pull-to-refresh list, ten per request.
 * getSystemMsgList is the single loader; pull-down, the failure retry and a successful delete call
 * it for a full reload from page 1. Reaching the last row calls it to append the next page. The
 * fields page and mData are shared by all these callbacks. loading, loadFailed and loadEmptyData
 * are swapped in as the list's empty view to show progress, error or no data. Tapping a message
 * marks it read on the server and offers to delete it.
 */
package com.alvalor.meenginephone.fragment.otherfunction;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.alvalor.meenginephone.adapter.SystemMsgAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Messages;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_SystemMsg extends FragmentBase {

	View fragView;

	PullToRefreshListView mPTRListview;
	View loading, loadFailed, loadEmptyData;
	TextView loadFailedText, loadEmptyText;
	SystemMsgAdapter mAdapter;
	ArrayList<Messages.Message> mData;
	ImageView mBackTop;
	ListView actualListView;
	/**
	 * One-based page number sent with each request; set back to 1 before every full reload and
	 * stepped by one for load-more, so it names the page most recently requested.
	 */
	int page = 1;
	final int PAGESIZE = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_systemmsg, container,
				false);
		// Must run before the first request, because the request callbacks use loading, mData,
		// mAdapter and mPTRListview, which are all created there.
		this.listViewImpl(inflater, container);
		page = 1;
		// Initial load: shows the loading view, appends without clearing and does not call
		// onRefreshComplete, since no pull gesture is active.
		getSystemMsgList(false, false);
		return fragView;
	}

	/**
	 * isRefresh with !isGetMore is a full reload that replaces mData; isGetMore appends the
	 * current page, skips the loading view and rolls page back on failure; both false is the first
	 * load.
	 */
	private void getSystemMsgList(final boolean isRefresh,
			final boolean isGetMore) {
		String token = mainApp.getToken();
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				if (!isGetMore) {// 加载更多时不显示加载视图;
					loading.setVisibility(View.VISIBLE);
					loadFailed.setVisibility(View.GONE);
					loadEmptyData.setVisibility(View.GONE);
					// The empty view is shown only while the adapter has no rows, so on a full
					// reload with existing data the loading view stays hidden behind the old list.
					mPTRListview.setEmptyView(loading);
				}

			}

			@Override
			public void onSuccess(Object t) {

				L.i(t.toString());
				Messages messages = JSONUtils.fromJson(t.toString(),
						Messages.class);
				// A response with no MESSAGES leaves mData and the list unchanged, even on a full
				// reload.
				if (messages.MESSAGES != null) {
					L.i(messages.size() + "");
					if (isRefresh && !isGetMore) {
						mData.clear();
					}
					mData.addAll(messages.MESSAGES);
					mAdapter.notifyDataSetChanged();
				}
				if (isRefresh) {
					mPTRListview.onRefreshComplete();// 下拉刷新的话需要调用此方法;
				}
				// For example, a refresh that returns an empty MESSAGES list clears mData, adds
				// nothing and lands here, so the empty-data view replaces the list.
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
					page--;// 加载更多失败时回退页码;
				}
				if (isRefresh) {
					mPTRListview.onRefreshComplete();// 下拉刷新的话需要调用此方法;
				}
				if (mData.size() == 0) {// 如果列表数据项为0才可以点击刷新;
					// The retry resets page to 1 and runs a full reload. It is attached only when
					// there is nothing to show, matching the only time the error view is visible.
					loadFailed.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							page = 1;
							L.i("刷新但非不是加载更多");
							getSystemMsgList(true, false);
						}
					});

					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.VISIBLE);
					loadEmptyData.setVisibility(View.GONE);
					mPTRListview.setEmptyView(loadFailed);
				}
			}
		});
		// page is read when the request is sent, so a change made by a later call before this one
		// returns does not alter this request.
		api.getSysMessage(token, page, PAGESIZE);
	}

	private void listViewImpl(final LayoutInflater inflater,
			ViewGroup container) {
		mPTRListview = (PullToRefreshListView) fragView
				.findViewById(R.id.message_item_listview);
		mData = new ArrayList<Messages.Message>();

		mAdapter = new SystemMsgAdapter(getActivity(), mData);

		mPTRListview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Update the LastUpdatedLabel
						String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(), System
								.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// 联网请求数据，或作其他操作
						page = 1;
						getSystemMsgList(true, false);
					}
				});

		mPTRListview
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Incremented before the request. For example, after page 1 is shown this
						// asks for page 2; if that fails, onFailure sets page back to 1.
						page++;
						L.i("加载更多");
						getSystemMsgList(true, true);// 是刷新, 但非不是加载更多!; 其实也就是加载更多了!;
					}
				});

		actualListView = mPTRListview.getRefreshableView();
		L.i("might be empty");

		actualListView.setAdapter(mAdapter);
		actualListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The code takes list positions as one ahead of mData indexes. The message is
				// marked read on tap, before and whatever the user answers in the dialog.
				final Messages.Message message = mData.get(pos - 1);
				// 设置信息读取状态
				setMessageReadStatus(message.msgid);
				// 询问是否要删除这条信息
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("确定要删除这条消息吗?");
				builder.setMessage(message.title);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								String token = mainApp.getToken();
								Api api = new Api(getActivity(),
										new AjaxCallBack<Object>() {
											@Override
											public void onSuccess(Object t) {
												super.onSuccess(t);
												// 直接转到第一页并刷新
												page = 1;
												// After a delete the whole list is reloaded from
												// page 1, so mData is cleared and rebuilt rather
												// than having the one item removed.
												getSystemMsgList(true, false);
											}
										});
								api.delSysMessage(token, message.msgid);
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
				builder.show();
			}
		});
		// totop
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

				// The back-to-top button is hidden only while the first row is at the top; at any
				// other scroll position it is shown.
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

		// 加载前背景图片
		loading = inflater.inflate(
				R.layout.list_loading_with_text, null);

		// 加载出错
		loadFailed = inflater.inflate(R.layout.empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
		// 没有更多数据
		loadEmptyData = inflater.inflate(
				R.layout.list_loading_dataempty_with_text, null);
		// These three views are inflated without a parent and are only ever attached through
		// setEmptyView in the request callbacks.
		loadEmptyText = (TextView) loadEmptyData
				.findViewById(R.id.loading_message_empty);
		loadEmptyText.setText("暂时没有消息");
	}

	public void setMessageReadStatus(String msgid) {
		String token = mainApp.getToken();
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object response) {
			}
		});
		// The result is ignored; the list is not reloaded, so the message's read state on screen
		// changes only on the next load.
		api.setSysMessageReadStatus(token, msgid);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page-view tracking for the statistics library; the call here pairs with the one in
		// onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
