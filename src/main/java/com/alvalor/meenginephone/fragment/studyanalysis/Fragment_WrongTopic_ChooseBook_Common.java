/*
 * Lets the user pick a grade and a term from two spinners, fetches the matching books from the
 * server and shows them in a pull-to-refresh grid. subType, set through the constructor, decides
 * both the tip text above the grid and which activity a tapped book opens. onCreateView runs
 * initViews, gridViewImpl and bindSpinnerData before the first getBooks call, because getBooks
 * reads the spinners' selected positions and fills the grid's adapter. Later spinner changes and
 * pull-downs call getBooks again. Every opened screen receives the chosen grade and term plus the
 * book's subject code.
 */
package com.alvalor.meenginephone.fragment.studyanalysis;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.AnalysisHistoryActivity;
import com.alvalor.meenginephone.activity.AnalysisRecordsActivity;
import com.alvalor.meenginephone.activity.AnalysisSubjectActivity;
import com.alvalor.meenginephone.activity.MFListActivity;
import com.alvalor.meenginephone.activity.WrongTopicAllRecordActivity;
import com.alvalor.meenginephone.activity.WrongTopicYicuotikuActivity;
import com.alvalor.meenginephone.adapter.BooksGridAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Books;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.StringFormatters;
import com.alvalor.meenginephone.widget.ScrollForeverTextView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 学习分析 学习-我的所有错题/分析历史 选择科目页面的通用类.
 */

public class Fragment_WrongTopic_ChooseBook_Common extends FragmentBase {
	View fragView;
	PullToRefreshGridView mPTRGridview;
	GridView actualGridView;

	Spinner gradeSpinner;
	Spinner termSpinner;

	ScrollForeverTextView tips;

	BooksGridAdapter mBooksGridAdapter;
	ArrayList<Books.Book> mBookData;

	/**
	 * Chooses both the tip and the destination. It defaults to 1, and values outside 1 to 6 match
	 * no case in either switch.
	 */
	int subType = 1;

	public Fragment_WrongTopic_ChooseBook_Common() {
		super();
	}

	public Fragment_WrongTopic_ChooseBook_Common(int subType) {
		super();
		this.subType = subType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(
				R.layout.fragment_wrongtopic_choosebook_common, container,
				false);

		initViews();
		gridViewImpl(inflater, container);
		bindSpinnerData();
		// false, because the first load has no pull indicator to close.
		getBooks(false);

		return fragView;
	}

	private void gridViewImpl(LayoutInflater inflater, ViewGroup container) {
		mPTRGridview = (PullToRefreshGridView) fragView
				.findViewById(R.id.subjects_gridview);

		mPTRGridview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<GridView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						L.i("刷新书本");
						getBooks(true);
					}
				});

		mBookData = new ArrayList<Books.Book>();
		mBooksGridAdapter = new BooksGridAdapter(getActivity(), mBookData);

		actualGridView = mPTRGridview.getRefreshableView();
		actualGridView.setAdapter(mBooksGridAdapter);
		actualGridView.setSelector(android.R.color.transparent);// 背景

		actualGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				L.i(pos + " " + mBookData.get(pos));
				Intent mIntent = new Intent();
				// Only subType 1 also passes the book id; the other cases get just the grade, term
				// and subject extras added below.
				switch (subType) {
				case 1:
					mIntent.setClass(getActivity(), MFListActivity.class);

					mIntent.putExtra("intent.bkid", mBookData.get(pos).BKID);
					break;
				case 2:
					mIntent.setClass(getActivity(),
							WrongTopicAllRecordActivity.class);
					break;
				case 3:
					mIntent.setClass(getActivity(),
							WrongTopicYicuotikuActivity.class);
					break;
				case 4:
					mIntent.setClass(getActivity(),
							AnalysisHistoryActivity.class);
					break;
				case 5:
					mIntent.setClass(getActivity(),
							AnalysisRecordsActivity.class);
					break;
				case 6:
					mIntent.setClass(getActivity(),
							AnalysisSubjectActivity.class);
					break;

				default:
					break;
				}

				// Spinner positions are zero-based, so the first grade is sent as "1", the second
				// as "2", and so on; the term follows the same rule.
				mIntent.putExtra("local.grade",
						(gradeSpinner.getSelectedItemPosition() + 1) + "");
				mIntent.putExtra("local.term",
						(termSpinner.getSelectedItemPosition() + 1) + "");

				mIntent.putExtra("local.subject",
						mBookData.get(pos).SUBJECTCODE);

				startActivity(mIntent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
	}

	/**
	 * Finds the spinners and the tip view, then sets the tip text for subType. It must run before
	 * bindSpinnerData and getBooks, which both use the spinners.
	 */
	private void initViews() {
		gradeSpinner = (Spinner) fragView.findViewById(R.id.grade_spinner);
		termSpinner = (Spinner) fragView.findViewById(R.id.term_spinner);
		tips = (ScrollForeverTextView) fragView.findViewById(R.id.choosebook_tips);
		
		switch (subType) {
		case 1:
			tips.setText(R.string.medal_main_view_tips);
			break;
		case 2:
			tips.setText(R.string.my_all_wrongtopic_tips);
			break;
		case 3:
			tips.setText(R.string.yicuotiku_tips);
			break;
		case 4:
			tips.setText(R.string.study_recordhistory_tips);
			break;
		case 5:
			tips.setText(R.string.analysis_record_tips);
			break;
		case 6:
			tips.setText(R.string.analysis_subject_tips);
			break;

		default:
			break;
		}
	}

	/**
	 * Requests the books for the selected grade and term. Both are converted from zero-based
	 * positions, so positions 2 and 0 ask for grade "3" and term "1". isFresh means a pull-down
	 * started the call, and its indicator is closed on both success and failure.
	 */
	private void getBooks(final boolean isFresh) {
		String token = mainApp.getToken();
		String version = "1";// 网络接口所需的版本号
		int grade = gradeSpinner.getSelectedItemPosition() + 1;
		int term = termSpinner.getSelectedItemPosition() + 1;

		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Books books = JSONUtils.fromJson(t.toString(),
						Books.class);
				// A null or empty result keeps the books already shown rather than clearing the
				// grid.
				if (books != null && books.size() > 0) {
					mBookData.clear();
					mBookData.addAll(books.BOOKS);
					mBooksGridAdapter.notifyDataSetChanged();
				}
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
		api.getStudyBook("1", token, version, grade + "", term + "");
	}

	private void bindSpinnerData() {
		gradeAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_text_style, StringFormatters.grades);
		gradeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gradeSpinner.setAdapter(gradeAdapter);

		termAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_text_style, StringFormatters.terms);
		termAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		termSpinner.setAdapter(termAdapter);

		// The stored preferences serve directly as zero-based spinner positions, so a stored grade
		// of 0 selects the first entry and is later sent as "1".
		int g = mainApp.getIntPreference("local.grade");
		int t = mainApp.getIntPreference("local.term");
		gradeSpinner.setSelection(g);
		termSpinner.setSelection(t);

		// A new grade or term loads its books. The first callback comes from the initial
		// selection, which onCreateView already loads, so it is skipped.
		gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Each listener keeps its own count, so each spinner skips only its own first
			// callback.
			int count = 0;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (count++ > 0)
					getBooks(false);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		termSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			int count = 0;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (count++ > 0)
					getBooks(false);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Adapters for the two spinners, created in bindSpinnerData from the shared grade and term
	 * label arrays.
	 */
	ArrayAdapter<String> gradeAdapter;
	ArrayAdapter<String> termAdapter;

	@Override
	public void onResume() {
		super.onResume();
		// Reports resume and pause of this screen to the statistics service.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
