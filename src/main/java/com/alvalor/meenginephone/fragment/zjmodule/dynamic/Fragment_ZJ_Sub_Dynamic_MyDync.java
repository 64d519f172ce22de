/*
 * Shows the signed-in user's own dynamics in a pull-to-refresh list that loads PAGESIZE items per
 * page. onCreateView wires the list's three triggers: pull-down reloads page 1, reaching the last
 * item appends the next page, and tapping a row opens the detail screen. The scroll listener shows
 * the back-to-top button whenever the first row is off screen. Every load, including refreshAction
 * from outside, goes through getDyncList. Its callback updates the shared list and page counter
 * and picks which placeholder (loading, failed or empty) is the list's empty view. Because the
 * request reads page when it is sent, callers set page before calling it.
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

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 动态模块 - 我的动态
 *
 */
public class Fragment_ZJ_Sub_Dynamic_MyDync extends FragmentBase {
    View fragView;
    PullToRefreshListView mLV;
    ListView actualListView;
    ImageView mBackTop;
    /**
     * The adapter is built with this same list object, and responses are added to it in place
     * before notifyDataSetChanged, so the adapter sees each change without being rebuilt.
     */
    ArrayList<Dynamics.Dynamic> mDyncListData;
    DyncListAdapter mDyncListAdapter;
    View loading;
    View loadFailed;
    TextView loadFailedText;//加载失败
    View loadEmptyData;
    /**
     * Starts at 1 and is read by getDyncList when the request is sent. Load-more raises it and a
     * failed load-more lowers it back.
     */
    int page = 1;//当前页
    final int PAGESIZE = 10;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragView = inflater.inflate(R.layout.fragment_czzj_sub_dynamic_fun_mydynamic, container, false);

        mLV = (PullToRefreshListView) fragView.findViewById(R.id.dync_item_listview);
        mLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Going back to page 1 with isFresh true and isGetMore false makes a successful
                // response clear the old rows instead of appending to them.
                page = 1;
                L.i("刷新但非不是加载更多");
                getDyncList(true, false);
            }
        });
        mLV.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The page is raised before the request, and onFailure undoes it. For example, 2
                // becomes 3 and returns to 2 if the load fails, so the next attempt asks for page
                // 3 again.
                page += 1;
                L.i("加载更多");
                getDyncList(true, true);
            }
        });
        mDyncListData = new ArrayList<Dynamics.Dynamic>();
        mDyncListAdapter = new DyncListAdapter(getActivity(), mDyncListData);
        actualListView = mLV.getRefreshableView();
        actualListView.setAdapter(mDyncListAdapter);
        actualListView.setSelector(android.R.color.transparent);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                //减去下拉刷新的 header
                Dynamics.Dynamic dynamic = mDyncListData.get(pos - 1);
                // Taking the first dynamic gives pos 1, which maps to index 0 of mDyncListData;
                // the whole object is passed to the detail screen as the "dynamic" extra.
                Intent mIntent = new Intent(getActivity(), DynamicDetailViewActivity.class);
                mIntent.putExtra("dynamic", dynamic);
                startActivity(mIntent);
            }
        });
        mBackTop = (ImageView) fragView.findViewById(R.id.listview_back_top);
        mBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actualListView.setSelection(0);
            }
        });
        /** 滚动监听器 **/
        mLV.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // ListView的第一个 Item 可见
                if (firstVisibleItem == 0) {
                    L.e("滑到顶部");
                    // The button is only needed when row 0 is scrolled away, and tapping it jumps
                    // back to the top.
                    mBackTop.setVisibility(View.GONE);
                } else {
                    // ListView的最后一行 Item 显示了出来
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        L.e("滑到底部");
                    }
                    mBackTop.setVisibility(View.VISIBLE);
                }
            }
        });


        //空，加载中，加载失败的界面
        loading = inflater.inflate(R.layout.list_loading_with_text, null);
        // These placeholders are inflated without a parent and only appear once onStart, onFailure
        // or onSuccess passes one to setEmptyView.
        loadFailed = inflater.inflate(R.layout.empty_error, null);
        loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
        loadEmptyData = inflater.inflate(R.layout.list_loading_dataempty_with_text, null);

        page = 1;
        // The first load uses isFresh false, so it neither clears the list nor calls
        // onRefreshComplete, because no pull gesture is in progress. It uses isGetMore false, so
        // the loading placeholder shows.
        getDyncList(false, false);

        return fragView;
    }

    public void getDyncList(final boolean isFresh, final boolean isGetMore) {
        L.i(isGetMore + " isGetMore");
        String token = mainApp.getToken();
        Api api = new Api(getActivity(), new AjaxCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
                // Load-more keeps the rows already on screen, so the loading placeholder is only
                // set up for first or refreshed loads.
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
                    page -= 1;
                }
                if (isFresh) {
                    mLV.onRefreshComplete();
                }
                // The failure placeholder only replaces an empty list, so a failed load-more
                // leaves the loaded rows visible. Tapping it retries as a refresh from page 1.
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
            public void onSuccess(Object t) {
                super.onSuccess(t);
                L.i(t.toString());
                Dynamics dynamics = JSONUtils.fromJson(t.toString(), Dynamics.class);
                // Only a non-null Dynamic array changes the list. Otherwise the data and the
                // refresh indicator are left as they were.
                if (dynamics.Dynamic != null) {
                    L.i(dynamics.size() + "");
                    // Only a refresh clears the list. The first load (isFresh false) and load-more
                    // (isGetMore true) append, so page 2 adds its up-to-10 items after page 1's.
                    if (isFresh && !isGetMore) {
                        mDyncListData.clear();
                    }
                    mDyncListData.addAll(dynamics.Dynamic);
                    mDyncListAdapter.notifyDataSetChanged();
                    if (isFresh) {
                        mLV.onRefreshComplete();
                    }
                }
                // The empty placeholder is chosen only when no rows exist after this response has
                // been merged.
                if (mDyncListData.size() == 0) {
                    loading.setVisibility(View.GONE);
                    loadFailed.setVisibility(View.GONE);
                    loadEmptyData.setVisibility(View.VISIBLE);
                    mLV.setEmptyView(loadEmptyData);
                }
            }
        });
        // The request carries the page number at the moment of this call, so any change to page
        // must be made first.
        api.getMyDynamic(token, page, PAGESIZE);
    }

    /**
     * 供外部刷新
     */
    public void refreshAction() {
        // Does the same as a pull-down refresh, so another screen, for example after a publish,
        // can reload this list.
        page = 1;
        L.i("刷新但非不是加载更多");
        getDyncList(true, false);
    }

    @Override
    public void onResume() {//统计Fragment页面开始
        super.onResume();
        // onResume and onPause are paired so the statistics service can measure the time this
        // fragment is visible.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
