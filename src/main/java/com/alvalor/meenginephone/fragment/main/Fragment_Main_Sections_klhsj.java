/*
 * Shows a pull-to-refresh grid of books for one study type, fetched from the Api and opened in
 * CourseActivity when tapped. onCreateView sets up the action bar and title, builds the grid and
 * its adapter, wires the contact area, then starts a first load with getBooks(false). A pull on
 * the grid calls getBooks(true), and only that path ends the refresh animation. mBookData is
 * shared by the adapter, the item click handler and the request callback, which replaces its
 * contents on each non-empty result.
 */
package com.alvalor.meenginephone.fragment.main;

import com.actionbarsherlock.app.ActionBar;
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
import android.widget.Toast;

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

public class Fragment_Main_Sections_klhsj extends FragmentBase {

	ActionBar actionBar;
	View fragView;
	PullToRefreshGridView mPTRGridview;
	GridView actualGridView;
	BooksGridAdapter mBooksGridAdapter;
	ArrayList<Books.Book> mBookData;
	/**
	 * Chooses the books requested (sent as the first argument of getStudyBook), the action bar
	 * title and the bookType extra on a tap; at the default 0 the click switch matches no case, so
	 * taps do nothing.
	 */
	int studyType = 0;
	RelativeLayout contactUsRoot;

	public Fragment_Main_Sections_klhsj() {
	}

	/**
	 * Sets the study type; the no-argument constructor leaves it at 0.
	 */
	public Fragment_Main_Sections_klhsj(int i) {
		studyType = i;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated before the helpers below, since each of them looks up its views in fragView.
		fragView = inflater.inflate(R.layout.fragment_tbxx_main, container,
				false);

		actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.actionbar_bg));
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Depends on actionBar having been assigned just above.
		getTitle();

		// Must run before getBooks, because the request callback writes into mBookData and the
		// adapter created here.
		gridViewImpl(inflater, container);

		initContactUsBtn();

		getBooks(false);

		return fragView;
	}

	/**
	 * The whole contact area is clickable and opens the dialer with a fixed number filled in;
	 * ACTION_DIAL only shows the number, so the user still places the call.
	 */
	private void initContactUsBtn() {

		contactUsRoot = (RelativeLayout) fragView
				.findViewById(R.id.contact_us_root);
		contactUsRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent phoneIntent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:4000000000"));
				startActivity(phoneIntent);
			}
		});

	}

	private void gridViewImpl(LayoutInflater inflater, ViewGroup container) {

		mPTRGridview = (PullToRefreshGridView) fragView
				.findViewById(R.id.tbstudy_subjects_gridview);
		mPTRGridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Builds an abbreviated date-and-time string for the pull header's last-updated
				// line.
				String label = DateUtils.formatDateTime(
						getActivity().getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 刷新书本数据
				L.i("刷新书本");
				// Passing true makes the callback end the refresh animation once the request
				// succeeds or fails.
				getBooks(true);
			}
		});
		// This instance stays the adapter's backing list for the fragment's life; updates clear
		// and refill it rather than replace it, so the adapter keeps seeing the current data.
		mBookData = new ArrayList<Books.Book>();

		mBooksGridAdapter = new BooksGridAdapter(getActivity(), mBookData);
		actualGridView = mPTRGridview.getRefreshableView();
		actualGridView.setAdapter(mBooksGridAdapter);
		// 防止GridView默认选中的效果
		actualGridView.setSelector(android.R.color.transparent);
		actualGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				L.i(position + " " + mBookData.get(position));
				// For 1, 2 and 4 to 8 the tapped book's BKID goes to CourseActivity with bookType
				// equal to studyType; 3, 0 and any other value fall to default and open nothing.
				switch (studyType) {
				case 1:
					Intent intent1 = new Intent(getActivity(),
							CourseActivity.class);
					intent1.putExtra("bkid", mBookData.get(position).BKID);
					intent1.putExtra("bookType", 1);
					startActivity(intent1);
					break;
				case 2:
					Intent intent = new Intent(getActivity(),
							CourseActivity.class);
					intent.putExtra("bkid", mBookData.get(position).BKID);
					intent.putExtra("bookType", 2);
					startActivity(intent);
					break;
				case 4: {
					Intent intentPaper = new Intent(getActivity(),
							CourseActivity.class);
					intentPaper.putExtra("bkid", mBookData.get(position).BKID);
					intentPaper.putExtra("bookType", 4);
					startActivity(intentPaper);
				}
					break;
				case 5: {
					Intent intentPaper = new Intent(getActivity(),
							CourseActivity.class);
					intentPaper.putExtra("bkid", mBookData.get(position).BKID);
					intentPaper.putExtra("bookType", 5);
					startActivity(intentPaper);
				}
					break;
				case 6: {
					Intent intentPaper = new Intent(getActivity(),
							CourseActivity.class);
					intentPaper.putExtra("bkid", mBookData.get(position).BKID);
					intentPaper.putExtra("bookType", 6);
					startActivity(intentPaper);
				}
					break;
				case 7: {
					Intent intentPaper = new Intent(getActivity(),
							CourseActivity.class);
					intentPaper.putExtra("bkid", mBookData.get(position).BKID);
					intentPaper.putExtra("bookType", 7);
					startActivity(intentPaper);
				}
					break;
				case 8: {
					Intent intentPaper = new Intent(getActivity(),
							CourseActivity.class);
					intentPaper.putExtra("bkid", mBookData.get(position).BKID);
					intentPaper.putExtra("bookType", 8);
					startActivity(intentPaper);
				}
					break;

				default:
					break;
				}
			}
		});
	}

	private void getBooks(final boolean isFresh) {
		String token = mainApp.getPreference("local.token");
		String docType = "1";
		// Grade and term are sent as the stored preference plus one, for example a stored grade of
		// 2 is sent as "3".
		String grade = String.valueOf(mainApp
				.getIntPreference("local.grade") + 1);
		String term = String.valueOf(mainApp
				.getIntPreference("local.term") + 1);
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);

				LogUtils.i(t.toString());
				Books books = JSONUtils.fromJson(t.toString(),
						Books.class);

				// A null or empty result keeps the grid as it was and shows a notice instead; the
				// getActivity check skips the toast once the fragment has no activity.
				if (books != null && books.size() > 0) {
					mBookData.clear();
					mBookData.addAll(books.BOOKS);
					mBooksGridAdapter.notifyDataSetChanged();
				} else if (getActivity() != null) {
					Toast.makeText(getActivity(), "尊敬的用户，该内容将在学期末为您呈现",
							Toast.LENGTH_SHORT).show();
				}

				// The first load never started a refresh, so only a pull-started request ends one,
				// here and on failure alike.
				if (isFresh) {
					mPTRGridview.onRefreshComplete();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (isFresh) {
					mPTRGridview.onRefreshComplete();
				}
			}

		});
		// Sends the request; the grid is only filled later, in the callback above.
		api.getStudyBook(String.valueOf(studyType), token, docType, grade, term);
	}

	/**
	 * Only types 4 and 5 get their own title; all others keep whatever title the action bar
	 * already shows.
	 */
	private void getTitle() {
		if (studyType == 4) {
			actionBar.setTitle(R.string.mainmenu_title_holiday_sj);
		} else if (studyType == 5) {
			actionBar.setTitle(R.string.mainmenu_title_holiday);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page statistics calls are paired, onResume here and onPause below, for the same
		// fragment.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
