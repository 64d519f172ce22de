/*
 * Shows a paged, pull-to-refresh list of diaries fetched with the app's token, ten per request.
 * Pull-down, resume, retry and refreshDiary set page to 1 and reload, which clears the rows on
 * success. Reaching the last row advances page and appends the next batch. getDiaryList reads the
 * shared page field when it sends a request, and its callbacks swap the list's empty view between
 * loading, failure and no-data views. A long press offers delete, which reloads from page one, or
 * modify, which opens the edit screen.
 */
package com.alvalor.meenginephone.fragment.zjmodule.diary;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.alvalor.meenginephone.activity.DiaryDetailActivity;
import com.alvalor.meenginephone.activity.DiaryModifyActivity;
import com.alvalor.meenginephone.adapter.DiaryListAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Diary;
import com.alvalor.meenginephone.bean.Diarys;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ToastUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 我的日记列表
 * 
 */
public class Fragment_ZJ_Sub_Diary_MyDiary extends FragmentBase {


	PullToRefreshListView mLV;
	ArrayList<Diary> mData;
	DiaryListAdapter mAdapter;
	View loading;
	View loadFailed;
	TextView loadFailedText;
	View loadEmptyData;

	ImageView mBackTop;
	/**
	 * One-based page number sent with the next request; every full reload resets it to 1 and
	 * load-more advances it.
	 */
	int page=1;
	/**
	 * Set by load-more and cleared in either callback, so only one load-more request runs at a
	 * time.
	 */
	boolean loadingMore = false;
	final int PAGESIZE=10;
	ListView actualListView;

	/**
	 * 从第一页重新加载日记列表
	 */
	public void refreshDiary() {
		
		page=1;
		// Full reload: the loading view shows while it runs, and the old rows are cleared only
		// once the new page arrives.
		getDiaryList(true, false);
	}

	View fragView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_czzj_sub_diary_fun_mydiary,
				container, false);
		mLV = (PullToRefreshListView) fragView
				.findViewById(R.id.diary_item_listview);
		mLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				page = 1;
				L.i("刷新但非不是加载更多");
				getDiaryList(true, false);

			}
		});
		mLV.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Last-item events keep firing while scrolling, so they are ignored until the
				// current page's callback clears the flag.
				if (loadingMore)
					return;
				loadingMore = true;
				// page is advanced before the call because getDiaryList reads it; from page 2 this
				// requests page 3, and a failure steps back to 2.
				page += 1;
				L.i("加载更多");
				getDiaryList(true, true);

			}
		});

		mData = new ArrayList<Diary>();
		mAdapter = new DiaryListAdapter(getActivity(), mData);

		actualListView = mLV.getRefreshableView();
		actualListView.setAdapter(mAdapter);
		actualListView.setSelector(android.R.color.transparent);
		// 列表带有下拉刷新头部，位置需减一
		actualListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						L
								.i(mData.get(position - 1).toString());
						Intent mIntent = new Intent(getActivity(),
								DiaryDetailActivity.class);
						mIntent.putExtra("diary", mData.get(position - 1));
						startActivity(mIntent);
					}
				});
		actualListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						
						showActionDialog(mData.get(position - 1));

						// Consumed, so lifting the finger does not also open the diary.
						return true;
					}
				});

		mBackTop = (ImageView) fragView.findViewById(R.id.listview_back_top);
		mBackTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Position 0 is the pull-to-refresh header, so this scrolls to the very top.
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

				// The back-to-top button shows whenever the first visible row is anything but the
				// header.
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

		// State views are inflated with no parent; each is attached only when passed to
		// setEmptyView.
		loading = inflater.inflate(R.layout.list_loading_with_text, null);
		loadFailed = inflater.inflate(R.layout.empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
		loadEmptyData = inflater.inflate(
				R.layout.list_loading_dataempty_with_text, null);
		return fragView;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Each resume reloads from page one, so changes made in the opened detail or modify
		// screens appear on return.
		page=1;
		getDiaryList(true, false);
	}


	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	
	
	private void showActionDialog(final Diary diary){
		
		
		
		// Delete sends the removal request, modify opens the edit screen with this diary, and
		// cancel only closes the dialog.
		new AlertDialog.Builder(getActivity())
		.setTitle("操作")
		.setPositiveButton("删除", new AlertDialog.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delDiary(diary);
			}
		})
		.setNegativeButton("取消", new AlertDialog.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setNeutralButton("修改", new AlertDialog.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent mIntent=new Intent(getActivity(),DiaryModifyActivity.class);
				mIntent.putExtra("diary", diary);
				startActivity(mIntent);
			}
		})
		.create()
		.show();
		
	}

	protected void delDiary(Diary diary) {
		String token = mainApp.getToken();
		// Only success is handled here; it reloads from page one so the removed entry drops out of
		// the list.
		new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
			
				refreshDiary();
			}
		}).delDiary(token, diary.ID);
	}

	public void getDiaryList(final boolean isFresh, final boolean isGetMore) {
		L.i(isGetMore + " isGetMore");

		// Captures the page this request is for, so a failure can tell whether a later call has
		// already changed page.
		final int requestedPage = page;
		String token = mainApp.getToken();
		new Api(getActivity(), new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				// Load-more skips the loading view so the rows already shown stay in place.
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
					loadingMore = false;
					// Rolls back only if page was not changed since; e.g. page 3 fails while page
					// is still 3, so page becomes 2 and the next load-more asks for 3 again.
					if (page == requestedPage)
						page = requestedPage - 1;
				}
				if (isFresh)
					mLV.onRefreshComplete();
				// The failure view appears only when there are no rows to show; tapping it retries
				// from page one.
				if (mData.size() == 0) {
					loadFailed.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							page = 1;
							L.i("刷新但非不是加载更多");
							getDiaryList(true, false);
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
				Diarys diarys = JSONUtils.fromJson(t.toString(), Diarys.class);
				if (isGetMore)
					loadingMore = false;
				// A response without a Diarys list leaves mData and the adapter untouched.
				if (diarys.Diarys != null) {
					L.i(diarys.size() + "");
					// Only a full reload clears the rows; load-more appends after the existing
					// ones.
					if (isFresh && !isGetMore) {
						mData.clear();
					}
					mData.addAll(diarys.Diarys);
					mAdapter.notifyDataSetChanged();
					if (isFresh)
						mLV.onRefreshComplete();

				}

				// If no rows remain after the response, the no-data view replaces the loading
				// view.
				if (mData.size() == 0) {
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.GONE);
					loadEmptyData.setVisibility(View.VISIBLE);
					mLV.setEmptyView(loadEmptyData);

				}

			}
		}).getDiary(token, page + "", "10", "", "");
	}
	
	

}
