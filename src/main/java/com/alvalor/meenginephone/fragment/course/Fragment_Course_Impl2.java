/*
 * Fetches the study sections for one book and shows them in a pull-to-refresh list backed by
 * SectionsListAdapter_Impl2, with loading, empty and failed placeholders set as the list's empty
 * view. onCreateView builds the list and adapter, inflates the placeholders, then starts the
 * request, so the onStart callback finds the placeholders ready. The request callbacks clear and
 * refill the shared mSectionData list that the adapter was built with. Selections come back
 * through OnSectionItemSelectedCallBack and open a Fragment_StudyProgress in CourseActivity.
 * onPause records the adapter's current selection in DBStudyHistoryPos.
 */
package com.alvalor.meenginephone.fragment.course;

import android.os.Bundle;
import android.os.Handler;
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

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.CourseActivity;
import com.alvalor.meenginephone.adapter.SectionsListAdapter_Impl2;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.PSNames;
import com.alvalor.meenginephone.bean.Sections;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.sqlite.DBStudyHistoryPos;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_Course_Impl2 extends FragmentBase {
	PullToRefreshListView mPTRListview;
	ListView actualListView;

	ArrayList<Sections.Section> mSectionData;
	SectionsListAdapter_Impl2 mSectionsAdapter;

	View loading;
	View loadFailed;
	View loadEmptyData;
	TextView loadFailedText;
	View fragView;
	ImageView mBackTop;

	int bookType;
	String bkid;

	/**
	 * Without arguments, bkid stays null and bookType 0 for both the request and the saved
	 * history.
	 */
	public Fragment_Course_Impl2() {
	}

	/**
	 * bkid identifies the book in the request and in the history row; type goes only to the
	 * adapter.
	 */
	public Fragment_Course_Impl2(int type, String bkid) {
		this.bookType = type;
		this.bkid = bkid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_course_impl2, container,
				false);
		listViewImpl(inflater, container);
		loading = inflater.inflate(R.layout.list_loading_with_text, null);
		loadFailed = inflater.inflate(R.layout.empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
		loadEmptyData = inflater.inflate(R.layout.list_loading_dataempty_with_text, null);
		getSections(false, false);
		return fragView;
	}

	/**
	 * isGetMore true would skip the placeholder reset in onStart; isRefresh true closes the pull
	 * indicator when the request ends.
	 */
	private void getSections(final boolean isRefresh, final boolean isGetMore) {
		final String token = mainApp.getPreference("local.token");
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				if (!isGetMore) {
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
				Sections sections = JSONUtils.fromJson(t.toString(),
						Sections.class);
				// Only a non-empty response replaces the rows, e.g. 3 loaded sections stay when a
				// refresh returns 0; notifyDataSetChanged is needed because the adapter keeps
				// drawing from this same list.
				if (sections.size() > 0) {
					mSectionData.clear();
					mSectionData.addAll(sections.SECTIONS);
					mSectionsAdapter.notifyDataSetChanged();
				}
				// The indicator is open only for pull or retry requests, which pass isRefresh
				// true.
				if (isRefresh) {
					mPTRListview.onRefreshComplete();
				}

				// Shows the empty placeholder only if no sections were ever loaded.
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
				if (isRefresh) {
					mPTRListview.onRefreshComplete();
				}
				// With rows already shown, a failure changes nothing but the pull indicator;
				// otherwise the failed placeholder is shown, and a tap on it re-runs the request
				// as a refresh.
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
		// Asynchronous; onStart, onSuccess or onFailure above report the result.
		api.getStudySectionListForPad_Ultimate(token, bkid);
	}

	/**
	 * Requires fragView to be inflated already; its two parameters are not read.
	 */
	private void listViewImpl(LayoutInflater inflater, ViewGroup container) {
		mPTRListview = (PullToRefreshListView) fragView
				.findViewById(R.id.course_listview);
		mSectionData = new ArrayList<Sections.Section>();
		// Taken before the adapter is built so the delayed runnable in the callback can use it.
		actualListView = mPTRListview.getRefreshableView();

		mSectionsAdapter = new SectionsListAdapter_Impl2(getActivity(),
				mSectionData, new OnSectionItemSelectedCallBack() {
					@Override
					public void onSectionItemSelected(int pos) {
						transPSNameFragment(pos);
					}

					@Override
					public void scrollToSelectedPosition(final int pos) {
						L.i("回调--" + pos);
						// Waits 1500 ms, then selects the row and opens its progress fragment
						// through onSectionItemSelected; negative positions are skipped.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (pos >= 0) {
									actualListView.setSelection(pos);
									onSectionItemSelected(pos);
								}
							}
						}, 1500);
						L.i("回调--结束");
					}
				}, bookType, bkid);
		L.i("might be empty");
		actualListView.setAdapter(mSectionsAdapter);
		actualListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mPTRListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				getSections(true, false);
			}

		});

		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// A click only logs the title at pos - 1, treating list positions as one past the
				// data index.
				L.i(pos + " " + mSectionData.get(pos - 1).TITLE);
			}
		});

		mBackTop = (ImageView) fragView.findViewById(R.id.listview_back_top);
		mBackTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actualListView.setSelection(0);
			}
		});
		
		actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Hides the back-to-top button while row 0 is visible; any other first row shows
				// it, and the bottom check (first + visible == total) only logs.
				if (firstVisibleItem == 0) 
					//到顶部
				{
					L.e("滑到顶部");
					mBackTop.setVisibility(View.GONE);
				} 
				else {
					if (visibleItemCount + firstVisibleItem == totalItemCount) 
						//到底部
						{
						L.e("滑到底部");
					}
					mBackTop.setVisibility(View.VISIBLE);
				}
			}
		});
		
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		int pos = mSectionsAdapter.getCurrentSelectionPosition();
		int maxSize = mSectionData.size();
		String bmid = mSectionsAdapter.getCurrentSelectionBMID();
		L.i("bkid" + bkid);
		L.i("暂停该活动时  位置     " + pos);
		L.i("选中位置的bmid  " + bmid);
		L.i("最大位置     " + maxSize);
		// Saving needs a selected position, a non-empty list and a non-empty bmid; the row stores
		// bkid, bmid, pos and the list size.
		if (pos >= 0 && maxSize > 0 && !TextUtils.isEmpty(bmid))
			new DBStudyHistoryPos(getActivity()).newHistoryItem(bkid, bmid, pos, maxSize);
	}


	/**
	 * The adapter calls onSectionItemSelected to open a section and scrollToSelectedPosition to
	 * jump to a row after a delay.
	 */
	public static interface OnSectionItemSelectedCallBack {
		void onSectionItemSelected(int pos);
		void scrollToSelectedPosition(int pos);
	}

	public void transPSNameFragment(int pos) {
		// Any exception, such as an out-of-range pos, is printed and swallowed, so a bad position
		// opens nothing instead of crashing.
		try {
			ArrayList<PSNames> psname = mSectionData.get(pos).PSNAMES;
			if (getActivity() instanceof CourseActivity) {
				((CourseActivity) getActivity())
						.transSecondaryFragment(new Fragment_StudyProgress(
								psname));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
}
