/*
 * Shows a pull-to-refresh list of sections for one bkid, fetched through Api. onCreateView
 * inflates the layout and wires the list in listViewImpl. It then inflates three status views and
 * calls getSections. The request callback fills mSectionData, the same list the adapter was built
 * on, and swaps the list's empty view between the loading, failed and empty states.
 * Pull-to-refresh and a tap on the failure view both call getSections again.
 */
package com.alvalor.meenginephone.fragment.studyanalysis;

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
import com.alvalor.meenginephone.adapter.MFListAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Sections;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_MFList extends FragmentBase {

	//View list
	View fragView;
	PullToRefreshListView mPTRListview;
	ListView actualListView;
	MFListAdapter mSectionsAdapter;
	ImageView mBackTop;

	View loading, loadFailed, loadEmptyData;
	TextView loadFailedText;

	//data source
	ArrayList<Sections.Section> mSectionData;

	// 父组件监听器
	public interface OnSectionItemSelectedCallBack {
		void onSectionItemSelected(int index);
	}
	
	public Fragment_MFList() {
	}
	
	/**
	 * Only this constructor sets bkid; the no-argument one leaves it null, and getSections passes
	 * it to the request unchanged.
	 */
	public Fragment_MFList(String bkid) {
		this.bkid = bkid;
	}
	
	/**
	 * Fixed at 1 and handed to the adapter when listViewImpl builds the list.
	 */
	int bookType = 1;
	String bkid;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		fragView = inflater.inflate(R.layout.fragment_course_impl2, container, false);
		listViewImpl(inflater, container);
		
		// Inflated without a parent because they are only attached as the list's empty view; they
		// must exist before getSections runs, since its callbacks change their visibility.
		loading = inflater.inflate(R.layout.list_loading_with_text, null);
		loadFailed = inflater.inflate(R.layout.empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
		loadEmptyData = inflater.inflate(R.layout.list_loading_dataempty_with_text, null);

		getSections(false,false);
		return fragView;
	}
	
	/**
	 * isRefresh makes the callbacks end the pull-to-refresh animation; isGetMore only keeps
	 * onStart from showing the loading view, and every call in this class passes false for it.
	 */
	private void getSections(final boolean isRefresh,final boolean isGetMore) {
		String token = mainApp.getPreference("local.token");

		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				if(!isGetMore)
				{
					L.i("start getDyncList");
					loading.setVisibility(View.VISIBLE);
					loadFailed.setVisibility(View.GONE);
					loadEmptyData.setVisibility(View.GONE);
					mPTRListview.setEmptyView(loading);
				}
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Sections sections = JSONUtils.fromJson(t.toString(), Sections.class);
				
				// An empty response leaves the rows already shown in place; only a non-empty one
				// replaces the whole list.
				if (sections.size()>0) {
					//reload the adapter to start
					mSectionData.clear();
					mSectionData.addAll(sections.SECTIONS);
					mSectionsAdapter.notifyDataSetChanged();
				}
				if (isRefresh) {
					mPTRListview.onRefreshComplete();
				}
				// The empty-data view replaces the loading view only when nothing is in the list;
				// otherwise the list hides the empty view itself.
				if (mSectionData.size() == 0) {
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.GONE);
					loadEmptyData.setVisibility(View.VISIBLE);
					mPTRListview.setEmptyView(loadEmptyData);
				}

			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(isRefresh)
				{
					mPTRListview.onRefreshComplete();	
				}
				// With rows already on screen a failure changes nothing visible; with none, the
				// failure view appears, and tapping it retries as a refresh.
				if (mSectionData.size() == 0) {
					loadFailed.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getSections(true, false);
						}
					});
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.VISIBLE);
					loadEmptyData.setVisibility(View.GONE);
					mPTRListview.setEmptyView(loadFailed);
				}
			}

		});
		api.getStudySectionListForPad_Ultimate(token,bkid);
	}
	
	private void listViewImpl(LayoutInflater inflater, ViewGroup container) {
		mPTRListview = (PullToRefreshListView) fragView.findViewById(R.id.course_listview);
		//Section Data
		mSectionData = new ArrayList<Sections.Section>();
		mSectionsAdapter = new MFListAdapter(getActivity(), mSectionData,bookType);
		actualListView = mPTRListview.getRefreshableView();
		L.i("might be empty");
		actualListView.setAdapter(mSectionsAdapter);
		actualListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		mPTRListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The refresh header gets the current date and time, abbreviated, as its
				// last-updated label before the reload starts.
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getSections(true, false);

			}
		});
		
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				
				//adjust pos for the placeholder in front of sections
			    L.i(pos+ " "+mSectionData.get(pos - 1).TITLE);
			}
		});

		// The back-to-top button jumps to row 0; the scroll listener below shows it only while the
		// first visible row is not 0.
		mBackTop = (ImageView) fragView.findViewById(R.id.listview_back_top);
			mBackTop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					actualListView.setSelection(0);
				}
			});
			actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				public void onScrollStateChanged(AbsListView view, int scrollState) { }

				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (firstVisibleItem == 0) {
						L.e("滑到顶部");
						mBackTop.setVisibility(View.GONE);
					} else {
						if (visibleItemCount + firstVisibleItem == totalItemCount) {
							L.e("滑到底部");
						}
						mBackTop.setVisibility(View.VISIBLE);
					}
				}
			});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause below, so each visible period of this
		// fragment is reported.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
