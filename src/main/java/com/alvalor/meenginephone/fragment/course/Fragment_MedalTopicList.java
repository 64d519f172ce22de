/*
 * Shows a pull-to-refresh list of topic records for one bmid and kid pair, fetched with
 * Api.getStudySectionKnowledgeRecordContent and the user's token. When isShowAll is false, only
 * topics whose status is "0" are kept, so the list can show fewer rows than the server sent.
 * onCreateView wires the list, adapter, back-to-top button and three status views (loading,
 * failed, empty), then starts the first load. Pulling the list or tapping the failed view reloads
 * with isFresh true. Rows accumulate in mData, which the adapter reads directly, and the request
 * callback picks which status view the list shows as its empty view.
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
import com.alvalor.meenginephone.adapter.MedalTopicListAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.TopicWrong;
import com.alvalor.meenginephone.bean.TopicsWrongExtend;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ToastUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_MedalTopicList extends FragmentBase {

	View fragView;

	PullToRefreshListView mLV;
	MedalTopicListAdapter mAdapter;
	/**
	 * The adapter is given this same list, and the callback changes it in place, so
	 * notifyDataSetChanged is enough to refresh the screen.
	 */
	ArrayList<TopicWrong> mData;
	
	ListView actualListView;
	ImageView mBackTop;

	// 加载 & 加载错误 & 加载为无记录时的View
	View loading, loadFailed, loadEmptyData;
	TextView loadFailedText;

	String bmid;
	String kid;
	
	/**
	 * When false, each response is filtered down to rows whose status equals "0".
	 */
	boolean isShowAll;

	public Fragment_MedalTopicList() {
	}

	// isShowAll标识是全部显示还是错题显示
	public Fragment_MedalTopicList(String bmid, String kid,boolean isShowAll) {
		this.bmid = bmid;
		this.kid = kid;
		this.isShowAll = isShowAll;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		fragView = inflater.inflate(R.layout.fragment_medaltopic_list,
				container, false);

		// ListView
		mLV = (PullToRefreshListView) fragView
				.findViewById(R.id.medaltopic_item_listview);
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
				// isFresh true makes a successful reply replace the old rows and stop the refresh
				// spinner.
				getMedalTopic(true, false);
			}
		});

		// Must exist before the adapter is built, because the adapter holds this list.
		mData = new ArrayList<TopicWrong>();
		mAdapter = new MedalTopicListAdapter(getActivity(), mData);
		actualListView = mLV.getRefreshableView();
		actualListView.setAdapter(mAdapter);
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

				// Only the top position hides the button. Every other position, including the last
				// screen, shows it.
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
		// These status views have no parent and appear only when the request callback passes one
		// to setEmptyView.
		loadFailed = inflater.inflate(R.layout.empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
		loadEmptyData = inflater.inflate(
				R.layout.list_loading_dataempty_with_text, null);

		// First load: isFresh false, so nothing is cleared and no refresh completion is sent,
		// while mData is still empty.
		getMedalTopic(false, false);

		return fragView;
	}

	private void getMedalTopic(final boolean isFresh,final boolean isGetMore){
		// The callback captures isFresh and isGetMore. The request goes out only at the end of the
		// method, once the callback exists.
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// Loading more keeps the current rows visible. Other requests switch the empty
				// view to the loading indicator.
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
				// Ends the spinner started by the pull gesture. The first load never starts one.
				if (isFresh)
					mLV.onRefreshComplete();

				// A failure with rows already shown only raises the toast. With none, the failed
				// view appears and a tap retries as a refresh.
				if (mData.size() == 0) {
					loadFailed.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							L.i("刷新但非不是加载更多");
							getMedalTopic(true, false);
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
				L.i("返回结果集："+t.toString());
				
				// If the reply has no WrongTopic data, mData is left as it was.
				TopicsWrongExtend topics = JSONUtils.fromJson(
						t.toString(), TopicsWrongExtend.class);
				if (topics.WrongTopic != null) {
					L.i(topics.size()+"");

					// Only a refresh that is not loading more clears the old rows before the new
					// ones are added.
					if (isFresh) {
						if (!isGetMore) {
							mData.clear();
						}
					}
					
					// With statuses "0", "1", "0" in the reply, isShowAll true adds 3 rows and
					// isShowAll false adds 2. The comparison uses "0".equals, so a null status is
					// simply skipped.
					for(int i=0;i<topics.size();i++){
						if(isShowAll){
							mData.add(topics.get(i));
						}else{
							if("0".equals(topics.get(i).status)){
								mData.add(topics.get(i));
							}
						}
					}
					
					L.i("medal---->"+mData.toString());
					mAdapter.notifyDataSetChanged();

					if (isFresh) {
						mLV.onRefreshComplete();
					}
				}

				// Checked after filtering, so a reply whose rows all have a status other than "0"
				// still ends on the empty-data view when isShowAll is false.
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

		String token = mainApp.getToken();
		// mainApp is inherited from FragmentBase. The token, bmid and kid are the only request
		// inputs.
		api.getStudySectionKnowledgeRecordContent(token, bmid, kid);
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
