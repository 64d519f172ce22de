/*
 * Lists study books in a pull-to-refresh grid and opens a course screen for the tapped book.
 * onCreateView inflates the layout, wires the grid and the contact button, then starts a first
 * load with getBooks(false), and each pull calls getBooks(true). getBooks sends the stored token,
 * grade and term with studyType, which is set by the constructor. Its callback refills mBookData,
 * the list the grid adapter shows, and redraws the grid. The isFresh flag only decides whether the
 * pull indicator must be closed.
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

/**
 * 专项练习主界面Fragment
 */
public class Fragment_Main_Sections extends FragmentBase {

	View fragView;

	PullToRefreshGridView mPTRGridview;
	GridView actualGridView;

	/**
	 * The book category is sent to the server and passed on as bookType. It stays 0 when the
	 * no-argument constructor is used.
	 */
	int studyType = 0;

	/**
	 * 书本数据集合
	 */
	ArrayList<Books.Book> mBookData;
	BooksGridAdapter mBooksGridAdapter;
	
	 RelativeLayout contactUsRoot;

	public Fragment_Main_Sections() {
		super();
	}

	/**
	 * This sets the category used by getBooks and by the click handler, while the default
	 * constructor leaves it at 0.
	 */
	public Fragment_Main_Sections(int type) {
		studyType = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		fragView = inflater.inflate(R.layout.fragment_tbxx_main, container,
				false);
		
		// The grid, mBookData and the adapter must exist before getBooks runs, because the load
		// callback writes into the list and notifies the adapter.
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
				// This only opens the dialer with the number filled in, and the user still has to
				// press call.
				Intent phoneIntent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + "4000000000"));
				startActivity(phoneIntent);;
			}
		});
		
	}

	/**
	 * 实现gridView显示书本
	 * 
	 * @param inflater
	 * @param container
	 */
	private void gridViewImpl(LayoutInflater inflater, ViewGroup container) {
		mPTRGridview = (PullToRefreshGridView) fragView
				.findViewById(R.id.tbstudy_subjects_gridview);

		// 下拉刷新
		mPTRGridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// The current time is formatted with the date and abbreviated names and shown as
				// the last-updated text in the pull header.
				String label = DateUtils.formatDateTime(
						getActivity().getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				L.i("刷新书本");
				// Passing true makes the callback end the pull animation whether the request
				// succeeds or fails.
				getBooks(true);
			}
		});

		// The adapter is handed this same list object, so later loads clear and refill it in
		// place. A new list assigned to the field would not reach the adapter.
		mBookData = new ArrayList<Books.Book>();

		mBooksGridAdapter = new BooksGridAdapter(getActivity(), mBookData);

		actualGridView = mPTRGridview.getRefreshableView();

		actualGridView.setAdapter(mBooksGridAdapter);
		
		//解决select图片一直显示
		actualGridView.setSelector(android.R.color.transparent);

		// 绑定监听器
		actualGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				L.i(position + " " + mBookData.get(position));

				// Each handled case sends the tapped book's BKID and passes studyType itself as
				// bookType. With a type of 0, 3 or any other unlisted value, a tap does nothing.
				switch (studyType) {
				case 1:
					Intent mIntent1 = new Intent(getActivity(),
							CourseActivity.class);
					mIntent1.putExtra("bkid", mBookData.get(position).BKID);
					mIntent1.putExtra("bookType", 1);
					startActivity(mIntent1);
					break;
				case 2:
					Intent mIntent2 = new Intent(getActivity(),
							CourseActivity.class);
					mIntent2.putExtra("bkid", mBookData.get(position).BKID);
					mIntent2.putExtra("bookType", 2);
					startActivity(mIntent2);
					break;
				case 4:
					Intent mIntent4 = new Intent(getActivity(),
							CourseActivity.class);
					mIntent4.putExtra("bkid", mBookData.get(position).BKID);
					mIntent4.putExtra("bookType", 4);
					startActivity(mIntent4);
					break;
				case 5:
					Intent mIntent5 = new Intent(getActivity(),
							CourseActivity.class);
					mIntent5.putExtra("bkid", mBookData.get(position).BKID);
					mIntent5.putExtra("bookType", 5);
					startActivity(mIntent5);
					break;
				case 6:
					Intent mIntent6 = new Intent(getActivity(),
							CourseActivity.class);
					mIntent6.putExtra("bkid", mBookData.get(position).BKID);
					mIntent6.putExtra("bookType", 6);
					startActivity(mIntent6);
					break;
				case 7:
					Intent mIntent7 = new Intent(getActivity(),
							CourseActivity.class);
					mIntent7.putExtra("bkid", mBookData.get(position).BKID);
					mIntent7.putExtra("bookType", 7);
					startActivity(mIntent7);
					break;
				case 8:
					Intent mIntent8 = new Intent(getActivity(),
							CourseActivity.class);
					mIntent8.putExtra("bkid", mBookData.get(position).BKID);
					mIntent8.putExtra("bookType", 8);
					startActivity(mIntent8);
					break;
				}
			}
		});
	}

	/**
	 * 获得书本信息
	 * 
	 * @param isFresh
	 *            是否刷新
	 */
	private void getBooks(final boolean isFresh) {

		// The session token is read from the app preferences on every load, so a token changed
		// since the last load is picked up.
		String token = mainApp.getPreference("local.token");

		String stuState = "1";

		// Grade and term are sent one higher than stored. For example, a stored grade of 2 is sent
		// as "3".
		String grade = (mainApp.getIntPreference("local.grade") + 1) + "";

		String term = (mainApp.getIntPreference("local.term") + 1) + "";

		String needCHPT = "2";

		// The request is asynchronous, so the callback runs after getBooks has returned and
		// updates the views from there.
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);

				LogUtils.i(t.toString());

				Books books = JSONUtils.fromJson(t.toString(), Books.class);

				// A null parse result or an empty book list leaves the grid as it is, so a bad or
				// empty reply does not blank the screen.
				if (null != books && books.size() > 0) {
					mBookData.clear();
					mBookData.addAll(books.BOOKS);

					mBooksGridAdapter.notifyDataSetChanged();
				}

				// Only a load started by a pull has a refresh animation to stop, while the first
				// load from onCreateView passes false.
				if (isFresh) {
					mPTRGridview.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Failure also has to end the pull, or the refresh header would stay in its
				// loading state.
				if (isFresh) {
					mPTRGridview.onRefreshComplete();
				}
			}
		});

		// studyType is sent as a string together with the stored values read above.
		api.getStudyBook(studyType + "", token, stuState, grade, term);
	}

	@Override
	public void onResume() {
		super.onResume();
		// This call is paired with onPause, so the analytics service records the time this screen
		// is shown.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
