/*
 * Shows the signed-in user's albums in a pull-to-refresh grid, loaded from the server ten at a
 * time. Pull-down, resume, a callback from the grid's adapter and a result with request code 888
 * all reset to page 1 and reload. Pull-up asks for the next page and appends it. The shared `page`
 * counter moves before each request and moves back when a load-more fails. The grid's empty view
 * is switched between loading, failed and no-data layouts according to the state of the request
 * and the list.
 */
package com.alvalor.meenginephone.fragment.zjmodule.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.adapter.AlbumGridAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Album;
import com.alvalor.meenginephone.bean.Albums;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.fragment.zjmodule.album.callback.OnAlbumOperationCallback;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 我的相册 Tab
 */
public class Fragment_ZJ_Sub_Album_MyAlbum extends FragmentBase {

    View fragView;

    PullToRefreshGridView mPullRefreshGridView;
    GridView albumGridView;
    AlbumGridAdapter adapter;
    ArrayList<Album> data;
    /**
     * Page number, starting at 1, sent with each request; pull handlers, refreshAlbums and the
     * failure path all change it.
     */
    int page = 1;
    /**
     * Number of albums asked for per request.
     */
    final int PAGESIZE = 10;
    int count = 0;

    /**
     * These detached views take turns as the grid's empty view, so they only show while the list
     * has no items.
     */
    View loading;
    View loadFailed ,loadEmptyData;
    TextView loadFailedText;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragView = inflater.inflate(R.layout.fragment_czzj_sub_album_fun_myalbum, container, false);

        mPullRefreshGridView = (PullToRefreshGridView) fragView.findViewById(R.id.album_gridview);
        albumGridView = mPullRefreshGridView.getRefreshableView();
        // OnRefreshListener2 gives separate callbacks for pulling from the top and from the
        // bottom, so one view handles both reload and load-more.
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                refreshView.getLoadingLayoutProxy().setPullLabel("下拉刷新");
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("下拉加载中");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("放开以刷新...");

                L.i("下拉刷新");
                page = 1;
                getAlbums(true,false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

                refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("上拉加载中");
                refreshView.getLoadingLayoutProxy().setReleaseLabel("放开以加载更多...");

                // The page moves forward before the request; onFailure moves it back if the
                // request fails.
                page++;
                L.i("加载更多");
                getAlbums(true,true);

            }
        });

        data = new ArrayList<Album>();
        // The adapter reports album changes through this callback, and the whole list is then
        // reloaded from page 1.
        adapter = new AlbumGridAdapter(getActivity(),data,new OnAlbumOperationCallback() {
            @Override
            public void onAlbumRefreshCallback() {
                L.i("刷新相册");
                refreshAlbums();
            }
        });
        albumGridView.setAdapter(adapter);

        loading = inflater.inflate(R.layout.list_loading_with_text, null);

        //加载失败时候的显示
        loadFailed = inflater.inflate(R.layout.empty_error, null);
        loadFailedText = (TextView) loadFailed.findViewById(R.id.message);

        // 加载返回成功但是没有发现数据
        loadEmptyData = inflater
                .inflate(R.layout.list_loading_dataempty_with_text, null);

        return fragView;
    }


    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Reloading on every resume means the list is current after coming back from another
        // screen.
        refreshAlbums();
    }


    public void refreshAlbums(){
        page = 1;
        getAlbums(true,false);
    }

    /**
     * Starts an asynchronous request for the current `page`; the callbacks below update `data`,
     * the adapter and the empty view. isGetMore picks append over replace, and isRefresh stops the
     * pull indicator.
     */
    private void getAlbums(final boolean isRefresh, final boolean isGetMore) {

        String token = mainApp.getToken();
        Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                // Only first-page loads show the loading view; a load-more keeps the grid as it
                // is.
                if (!isGetMore) {
                    loading.setVisibility(View.VISIBLE);
                    loadFailed.setVisibility(View.GONE);
                    loadEmptyData.setVisibility(View.GONE);
                    mPullRefreshGridView.setEmptyView(loading);
                }
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                L.i(t.toString());
                Albums albums = JSONUtils.fromJson(t.toString(), Albums.class);

                if (albums != null) {

                    // Page 1 replaces the list and later pages append. For example, 10 items plus
                    // a page-2 reply of 4 gives 14, while a fresh pull-down leaves only the new
                    // page-1 items.
                    if (isRefresh && !isGetMore)
                        data.clear();

                    // If parsing returns null the list stays as it was, but the pull indicator is
                    // still stopped below.
                    data.addAll(albums.MyAlbum);
                    adapter.notifyDataSetChanged();

                }

                // Every call in this class passes true, so the pull indicator is always stopped
                // once the reply arrives.
                if (isRefresh)
                    mPullRefreshGridView.onRefreshComplete();

                if (data.size() == 0) {
                    loading.setVisibility(View.GONE);
                    loadFailed.setVisibility(View.GONE);
                    loadEmptyData.setVisibility(View.VISIBLE);
                    mPullRefreshGridView.setEmptyView(loadEmptyData);
                }


            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Undoes the increment from the pull-up. For example, page goes 2→3, the request
                // fails and page is back at 2, so the next pull-up asks for page 3 again.
                if (isGetMore)
                    page--;
                if (isRefresh)
                    mPullRefreshGridView.onRefreshComplete();

                // The failure view appears only when nothing is loaded; if items are already shown
                // they stay on screen.
                if (data.size() == 0) {
                    // 点击失败视图重新加载
                    loadFailed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            page = 1;
                            L.i("刷新但非不是加载更多");
                            getAlbums(true, false);
                        }
                    });
                    loading.setVisibility(View.GONE);
                    loadFailed.setVisibility(View.VISIBLE);
                    loadEmptyData.setVisibility(View.GONE);
                    mPullRefreshGridView.setEmptyView(loadFailed);
                }
            }
        });
        api.getMyAlbum(token, page, PAGESIZE);

    }


    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 888:
			L.i("相册刷新回调~~~~~~");
            refreshAlbums();
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}


}
