/*
 * Shows a pull-to-refresh list of friends fetched from the server one page at a time, with a
 * back-to-top button and loading, failed and empty placeholder views. onCreateView connects
 * pull-to-refresh (reset to page 1) and last-item-visible (next page) to getFriendList, which
 * sends one request per call. Its callbacks either replace or append to mData, the list the
 * adapter shares, and a failed load-more moves the page counter back. onResume reloads the first
 * page each time the fragment resumes. The placeholder views are inflated in onCreateView, so
 * getFriendList must not run before that.
 */
package com.alvalor.meenginephone.fragment.zjmodule.friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.adapter.FriendDelListAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.MyFriend;
import com.alvalor.meenginephone.bean.MyFriends;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.fragment.zjmodule.friend.callback.OnRefreshFriendCallback;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ToastUtil;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_ZJ_Sub_Friend_DelFriend extends FragmentBase{
	View fragView;
	PullToRefreshListView mLV;
	/**
	 * One-based page number sent with the next request. Callers change it before requesting, and
	 * onFailure moves it back after a failed load-more.
	 */
	int page=1;
	final int PAGESIZE=10;
	ListView actualListView;
	ArrayList<MyFriend> mData;
	FriendDelListAdapter mAdapter;
	ImageView mBackTop;
	View loading;
	View loadFailed;
	TextView loadFailedText;
	View loadEmptyData;
	/**
	 * Set only by the one-argument constructor. callRefreshMyFrindList dereferences it, so an
	 * instance built with the no-argument constructor must not call that method.
	 */
	OnRefreshFriendCallback callback;
	public Fragment_ZJ_Sub_Friend_DelFriend() {
		super();
	}
	public Fragment_ZJ_Sub_Friend_DelFriend(OnRefreshFriendCallback c) {
		super();
		this.callback=c;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView=inflater.inflate(R.layout.fragment_czzj_sub_friend_fun_delfriend, container, false);
		mLV=(PullToRefreshListView)fragView.findViewById(R.id.delfriend_item_listview);
		mLV.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes the request fetch the first page, and with isGetMore
				// false onSuccess clears mData before adding the results.
				page=1;
				getFriendList(true, false);
			}
		});
		mLV.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Increments before requesting. For example, page 2 becomes 3, and if the request
				// fails onFailure sets it back to 2 so the next scroll retries the same page.
				page++;
				getFriendList(true, true);
			}
		});
		mData = new ArrayList<MyFriend>();
		// The adapter is given mData itself, so later clear/addAll on that list followed by
		// notifyDataSetChanged is what updates the rows.
		mAdapter=new FriendDelListAdapter(getActivity(), this, mData);
		actualListView=mLV.getRefreshableView();
		actualListView.setAdapter(mAdapter);
		
		// 点击好友项，记录日志
		actualListView.setSelector(android.R.color.transparent);
		actualListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts one because the refreshable ListView counts a leading header row, so
				// the first friend arrives as position 1.
				L.i(mData.get(position-1).toString());
			}
		});
		
		// 点击返回顶部
		mBackTop = (ImageView) fragView.findViewById(R.id.listview_back_top);
		mBackTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				actualListView.setSelection(0);
			}
		});
		// 监听ListView
		mLV.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
					
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The button shows once the first row scrolls out of view and hides again at the
				// top; the bottom check only logs.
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

		/* 设置空的ListView */
		loading = inflater.inflate(R.layout.list_loading_with_text, null);
		loadFailed=inflater.inflate(R.layout.empty_error, null);
		loadFailedText=(TextView)loadFailed.findViewById(R.id.message);
		loadEmptyData = inflater.inflate(R.layout.list_loading_dataempty_with_text, null);
		return fragView;
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);//统计页面
		// Because this runs on every resume, returning to the fragment drops extra loaded pages
		// and shows page 1 again.
		refreshFriendList();
	}

	public void refreshFriendList(){
		page=1;
		getFriendList(true, false);
	}
	
	public void callRefreshMyFrindList(){
		callback.onRefreshFriendCallback();
	}
	
	//下载好友
	   public void getFriendList(boolean isFresh, boolean isGetMore){
		    L.i(isGetMore+" isGetMore");
	        // Final copies so the anonymous callback can read the arguments.
	        final int mFresh = (isFresh?1:0);
	        final boolean isGetM=isGetMore;
	        String token = mainApp.getToken();
	        Api mApi = new Api(getActivity(), new AjaxCallBack<Object>() {
	            @Override
	            public void onStart() {
	                super.onStart();
	                // The loading placeholder is used only for first-page loads; load-more keeps
	                // the current rows on screen.
	                if(!isGetM){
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
	                if(isGetM){
	                    page--;
	                }
	                if(mFresh == 1){
	                    mLV.onRefreshComplete();
	                }
	                // The failure placeholder appears only when no rows are shown, and tapping it
	                // reloads page 1.
	                if(mData.size()==0){
            			loadFailed.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								page=1;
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
	                MyFriends result = JSONUtils.fromJson(t.toString(), MyFriends.class);
	                // When the server's list is null, mData is left unchanged and this branch does
	                // not stop the refresh indicator.
	                if(result.MyFriends !=null){
	                	L.i(result.size()+"");
		                // Only a fresh first-page load clears, so load-more appends; for example,
		                // 10 rows plus a 10-row page gives 20.
		                if(mFresh == 1 && !isGetM){
		                    mData.clear();
		                }
		                mData.addAll(result.MyFriends);
		                mAdapter.notifyDataSetChanged();
		                if(mFresh == 1){
		                    mLV.onRefreshComplete();//取消刷新
		                }
	                }
	                if(mData.size()==0){
	                	loading.setVisibility(View.GONE);
	                	loadFailed.setVisibility(View.GONE);
	                	loadEmptyData.setVisibility(View.VISIBLE);
	                	mLV.setEmptyView(loadEmptyData);
	                }
	            }
	        });
	        // Page is read here at call time, after the listeners changed it; page size is fixed
	        // at 10.
	        mApi.getMyFriends(token, String.valueOf(page), String.valueOf(PAGESIZE), "", "");
	    }
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
