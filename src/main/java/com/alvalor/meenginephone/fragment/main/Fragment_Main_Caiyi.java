/*
 * Shows a paged, pull-to-refresh list of Caiyi items from the server, filtered by grade when one
 * was given. Tapping an item plays its video, after a confirm dialog when not on Wi-Fi. The page
 * field is shared state: a pull-down resets it to 1, reaching the last row increments it, and a
 * failed load-more decrements it. getCaiyiList takes two flags that decide whether to clear the
 * list, whether to show the loading placeholder and whether to end the refresh animation. It also
 * swaps loading, failed and empty placeholders in as the list's empty view. The options menu opens
 * the upload screen.
 */
package com.alvalor.meenginephone.fragment.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.meenginephone.MyApplication;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.CaiyiPostActivity;
import com.alvalor.meenginephone.activity.CaiyiRequireFormatActivity;
import com.alvalor.meenginephone.activity.MediaPlayerActivity;
import com.alvalor.meenginephone.adapter.CaiyiListLikeIOSAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Caiyi;
import com.alvalor.meenginephone.bean.Caiyi.CaiyiBean;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_Main_Caiyi extends FragmentBase {
	View fragView;
	MyApplication mainApp;

	View loading;
	View loadFailed;
	View loadEmptyData;
	
	/**
	 * Set only by the one-argument constructor; when empty or null, getCaiyiList requests the
	 * unfiltered list.
	 */
	String curGrade;
	
	TextView loadFailedText;
	
	PullToRefreshListView mLV;
	
	ArrayList<CaiyiBean> mCaiyiListData;

	// 列表界面的适配器
	CaiyiListLikeIOSAdapter mCaiyiListAdapter;

	ListView actualListView;

	/**
	 * One-based page number sent with PAGESIZE; for example, page 3 asks for the third block of 10
	 * items.
	 */
	int page = 1;
	final int PAGESIZE = 10;
	
	ImageLoader imageLoader;
	
	ImageView mBackTop;

	public Fragment_Main_Caiyi(){

	}
	
	public Fragment_Main_Caiyi(String curGrade){
		this.curGrade = curGrade;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears the menu before inflating so that only main_forcaiyi's items are shown.
		menu.clear();
		inflater.inflate(R.menu.main_forcaiyi, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Reports the upload action as handled and leaves every other item to the superclass.
		boolean flag = true;
		int itemId = item.getItemId();

		switch (itemId) {
		case R.id.caiyi_upload_action:
			gotoCaiyiUploadActivity();
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}

		return flag;
	}

	private void gotoCaiyiRequireFormatActivity() {
		Intent i = new Intent(getActivity(), CaiyiRequireFormatActivity.class);
		startActivity(i);
	}

	private void gotoCaiyiUploadActivity() {
		Intent i = new Intent(getActivity(), CaiyiPostActivity.class);
		startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainApp = (MyApplication) getActivity().getApplication();
		// Without this call, onCreateOptionsMenu would not be invoked for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_caiyi_main, container,
				false);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

		mLV = (PullToRefreshListView) fragView.findViewById(R.id.caiyi_item_listview);
		mLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				String label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull-down restarts at page 1 and passes isGetMore false, so a successful
				// response replaces the rows instead of appending to them.
				page = 1;
				L.i("刷新但非不是加载更多");
				getCaiyiList(true, false);
			}
		});

		mLV.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Incremented before the request; if it fails, onFailure decrements it so the same
				// page is retried. For example, at page 2 a load-more asks for page 3, and a
				// failure sets page back to 2.
				page++;
				L.i("加载更多");
				getCaiyiList(true, true);
			}
		});

		mCaiyiListData = new ArrayList<CaiyiBean>();

		mCaiyiListAdapter = new CaiyiListLikeIOSAdapter(
				getActivity(), mCaiyiListData);
		actualListView = mLV.getRefreshableView();
		actualListView.setAdapter(mCaiyiListAdapter);
		actualListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// The click position counts the refresh header as row 0, so pos - 1 indexes
				// mCaiyiListData.
				CaiyiBean cur = mCaiyiListData.get(pos - 1);
				if(!isWifi(getActivity())){
					showWifiTipDialog(cur.VideoPath);
				}else{
					open(cur.VideoPath);
				}
			}
		});

		mBackTop = (ImageView) fragView.findViewById(R.id.listview_back_top);
		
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
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Hides the back-to-top button only while the first row is the top visible one;
				// both other branches show it.
				if(firstVisibleItem == 0){
					L.e("滑到顶部");
					mBackTop.setVisibility(View.GONE);
				}else if(firstVisibleItem + visibleItemCount == totalItemCount){
					L.e("滑到底部");
					mBackTop.setVisibility(View.VISIBLE);
				}else{
					mBackTop.setVisibility(View.VISIBLE);
				}	
			}
		});
		
		// ---------------------加载中的占位符------------------------------------
		loading = inflater.inflate(R.layout.list_loading_with_text, null);
		// ---------------------加载失败占位符------------------------------------
		loadFailed = inflater.inflate(R.layout.empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
		// ---------------------请求数据为空的占位符------------------------
		loadEmptyData = inflater.inflate(R.layout.list_loading_dataempty_with_text, null);

		// 数据的第一次显示
		page = 1;
		// First load with both flags false: onStart shows the loading placeholder, and no refresh
		// indicator is completed.
		getCaiyiList(false, false);
		return fragView;
	}
	
	/**
	 * Passes the stream address to MediaPlayerActivity as the "path" extra.
	 */
	protected void open(String rtspURL) {
        Intent intent = new Intent();    
        intent.setClass(getActivity(), MediaPlayerActivity.class);
        L.i("获取到地址"+rtspURL);
        intent.putExtra("path", rtspURL);
        startActivity(intent);
	}
	
	/**
	 * The positive button plays the video and the negative button only dismisses the dialog.
	 */
	public void showWifiTipDialog(final String rtspURL){
		new AlertDialog.Builder(getActivity())
			.setTitle("提示")
			.setMessage(R.string.wifi_watch_tip)
			.setPositiveButton("开始观看", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					open(rtspURL);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.create().show();
	}

	/**
	 * isFresh means a pull-down or retry started the request, so the refresh indicator must be
	 * completed. isGetMore means the next page is appended. The calls use (false,false) for the
	 * first load, (true,false) for a refresh and (true,true) for a load-more.
	 */
	private void getCaiyiList(final boolean isFresh, final boolean isGetMore) {

		
		Api client = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// A load-more keeps the existing rows on screen and skips the loading placeholder.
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
				if (isFresh) {
					mLV.onRefreshComplete();
				}
				if (isGetMore) {
					page--;
				}

				// The failed placeholder appears only when no rows are shown; tapping it retries
				// page 1 as a refresh.
				if (mCaiyiListData.size() == 0) {
					loadFailed.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							page = 1;
							L.i("刷新但非不是加载更多");
							getCaiyiList(true, false);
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
				Caiyi caiyi = JSONUtils.fromJson(t.toString(),
						Caiyi.class);
				// When the response has no list, nothing is appended, but the empty-data check
				// below still runs.
				if (caiyi.list != null) {
					L.i(caiyi.size() + "");
					// Clears only on a refresh. For example, 10 rows plus a load-more returning 10
					// gives 20 rows, while a later pull-down leaves 10.
					if (isFresh && !isGetMore) {
						mCaiyiListData.clear();
					}
					mCaiyiListData.addAll(caiyi.list);
					mCaiyiListAdapter.notifyDataSetChanged();

					if (isFresh) {
						mLV.onRefreshComplete();
					}

				}
				// Shows the empty-data placeholder when there are still no rows after the merge.
				if (mCaiyiListData.size() == 0) {
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.GONE);
					loadEmptyData.setVisibility(View.VISIBLE);
					mLV.setEmptyView(loadEmptyData);
				}
			}
		});
		// Reads the token from the "local.token" preference; curGrade selects which list request
		// is sent.
		String token = mainApp.getPreference("local.token");
		if(TextUtils.isEmpty(curGrade)){
			client.getCaiyiList(token, page, PAGESIZE);
		}else{
			client.getCaiyiListByGrade(token, page, PAGESIZE, curGrade);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 在当前的界面停留子界面
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 在当前的界面离开子界面
		StatService.onPause(this);
	}

}
