/*
 * Shows a pull-to-refresh grid of books fetched from the server for one study type, and opens
 * CourseActivity for a tapped book. onCreateView inflates the layout, wires the grid and adapter,
 * wires the contact row, then starts the first load. getBooks sends the study type, stored token,
 * grade and term through Api, and the callback refills the shared list mBookData in place. A pull
 * gesture reruns getBooks with isFresh set, so the refresh indicator is cleared on success or
 * failure. onResume and onPause report the page to StatService in pairs.
 */
package com.alvalor.meenginephone.fragment.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.CourseActivity;
import com.alvalor.meenginephone.adapter.BooksGridAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Books;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_Main_Sections_MSCGT extends FragmentBase {

	View fragView;

	PullToRefreshGridView mPTRGridview;
	GridView actualGridView;
	RelativeLayout contactUsRoot;

	ArrayList<Books.Book> mBookData;
	BooksGridAdapter mBooksGridAdapter;

	/**
	 * Selects both the server query and the bookType extra; the no-argument constructor leaves it
	 * at 0, which no click case matches.
	 */
	int studyType = 0;
	public Fragment_Main_Sections_MSCGT(){}
	public Fragment_Main_Sections_MSCGT(int type){
		studyType = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every view lookup below reads from fragView, so it must be inflated first.
		fragView = inflater.inflate(R.layout.fragment_tbxx_main, container, false);

		// Must run before getBooks, because the load callback uses mBookData and
		// mBooksGridAdapter, which this call creates.
		gridViewImpl(inflater, container);
		initContactUsBtn();

		getBooks(false);

		return fragView;
	}

	private void initContactUsBtn() {
		contactUsRoot = (RelativeLayout) fragView.findViewById(R.id.contact_us_root);

		contactUsRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call.
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:4001234567"));
				startActivity(phoneIntent);
			}
		});

	}

	private void gridViewImpl(LayoutInflater inflater, ViewGroup container) {
		mPTRGridview = (PullToRefreshGridView) fragView.findViewById(R.id.tbstudy_subjects_gridview);
		mPTRGridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				L.i("刷新书本");

				getBooks(true);
			}
		});

		// The adapter is built over this same list object, so later loads clear and refill it in
		// place and never assign a new list.
		mBookData = new ArrayList<Books.Book>();
		mBooksGridAdapter = new BooksGridAdapter(getActivity(), mBookData);

		actualGridView = mPTRGridview.getRefreshableView();
		actualGridView.setAdapter(mBooksGridAdapter);
		actualGridView.setSelector(android.R.color.transparent);
		actualGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

				// pos indexes mBookData directly, since the adapter is backed by that list.
				L.i(""+pos+" "+mBookData.get(pos));

				// For each listed case, bookType equals studyType and the tapped book's BKID is
				// passed. Types 0, 3 and any other value fall to default, so a tap does nothing.
				switch (studyType) {
				case 1:
					Intent mIntent1 = new Intent(getActivity(), CourseActivity.class);
					mIntent1.putExtra("bkid", mBookData.get(pos).BKID);
					mIntent1.putExtra("bookType", 1);
					startActivity(mIntent1);
					break;

				case 2:
					Intent mIntent2 = new Intent(getActivity(), CourseActivity.class);
					mIntent2.putExtra("bkid", mBookData.get(pos).BKID);
					mIntent2.putExtra("bookType", 2);
					startActivity(mIntent2);
					break;

				case 4:
					Intent mIntent4 = new Intent(getActivity(), CourseActivity.class);
					mIntent4.putExtra("bkid", mBookData.get(pos).BKID);
					mIntent4.putExtra("bookType", 4);
					startActivity(mIntent4);
					break;

				case 5:
					Intent mIntent5 = new Intent(getActivity(), CourseActivity.class);
					mIntent5.putExtra("bkid", mBookData.get(pos).BKID);
					mIntent5.putExtra("bookType", 5);
					startActivity(mIntent5);
					break;

				case 6:
					Intent mIntent6 = new Intent(getActivity(), CourseActivity.class);
					mIntent6.putExtra("bkid", mBookData.get(pos).BKID);
					mIntent6.putExtra("bookType", 6);
					startActivity(mIntent6);
					break;

				case 7:
					Intent mIntent7 = new Intent(getActivity(), CourseActivity.class);
					mIntent7.putExtra("bkid", mBookData.get(pos).BKID);
					mIntent7.putExtra("bookType", 7);
					startActivity(mIntent7);
					break;

				case 8:
					Intent mIntent8 = new Intent(getActivity(), CourseActivity.class);
					mIntent8.putExtra("bkid", mBookData.get(pos).BKID);
					mIntent8.putExtra("bookType", 8);
					startActivity(mIntent8);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * isFresh is true only when a pull gesture started the load, and only then does the indicator
	 * need to be dismissed.
	 */
	private void getBooks(final boolean isFresh) {
		String token = mainApp.getPreference("local.token");
		String version = "1";
		// The stored grade and term are sent one higher; for example, a stored grade of 2 is sent
		// as "3".
		String grade = ""+(mainApp.getIntPreference("local.grade")+1);
		String term = (mainApp.getIntPreference("local.term")+1)+"";
		Api api = new Api(getActivity(), new AjaxCallBack<Object>(){

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				LogUtils.i(t.toString());

				Books books = JSONUtils.fromJson(t.toString(), Books.class);
				// A null parse or an empty result leaves the books already shown unchanged instead
				// of blanking the grid.
				if (books != null && books.size()>0) {
					mBookData.clear();
					mBookData.addAll(books.BOOKS);
					mBooksGridAdapter.notifyDataSetChanged();
				}
				if (isFresh) {
					// Runs whether or not the data changed, so a pull that returns nothing still
					// stops the spinner.
					mPTRGridview.onRefreshComplete();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// The failure path must also end the refresh, or a failed pull leaves the
				// indicator spinning.
				if (isFresh) {
					mPTRGridview.onRefreshComplete();
				}

			}

		});
		api.getStudyBook(studyType+"", token, version, grade, term);
	}

	@Override
	public void onResume() {
		super.onResume();
		// beginStat
		StatService.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		// endStat
		StatService.onPause(this);

	}
	
}
