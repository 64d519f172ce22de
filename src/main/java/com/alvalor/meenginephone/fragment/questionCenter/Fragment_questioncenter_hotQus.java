/*
 * Shows a paged, pull-to-refresh list of questions that loads from one of two server queries: the
 * hot-question list, or a keyword search built in a dialog. The flag isSearchMode, the saved
 * keywords Bundle and the 1-based page counter are shared by pull-down refresh, end-of-list
 * loading and the search dialog, so each later request repeats the mode and criteria last chosen.
 * Both fetch methods share the same callback flow. It shows the loading view at start, then
 * replaces or appends to mData on success. On failure it shows an error view that can be tapped to
 * retry, and rolls back a failed page advance.
 */
package com.alvalor.meenginephone.fragment.questionCenter;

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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.QuestionCenterDetailViewActivity;
import com.alvalor.meenginephone.activity.QuestionCenterPostActivity;
import com.alvalor.meenginephone.adapter.QuestionListAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Questions;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_questioncenter_hotQus extends FragmentBase {

	View fragView;

	PullToRefreshListView mPTRListview;
	ListView actualListView;
	ImageView mBackTop;

	QuestionListAdapter mAdapter;
	ArrayList<Questions.QuestionBean> mData;

	/**
	 * Page number of the next request, starting at 1; it is reset to 1 before every fresh load and
	 * raised by one for each end-of-list load.
	 */
	int page = 1;
	final int PAGESIZE = 20;

	/**
	 * Chooses which query refresh and load-more call: false uses the hot-question list, true uses
	 * the search with the saved keywords.
	 */
	boolean isSearchMode = false;

	/**
	 * Search criteria from the last non-empty dialog submit, kept so refresh and load-more in
	 * search mode repeat the same query.
	 */
	Bundle keywords = new Bundle();

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.questioncenter, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the fragment's onCreateOptionsMenu is never invoked, so the upload and
		// search actions would not appear.
		setHasOptionsMenu(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.question_upload_action:
			startActivity(new Intent(getActivity(),
			        QuestionCenterPostActivity.class));
			getActivity().overridePendingTransition(R.anim.fade_in,
			        R.anim.fade_out);
			return true;
		/**
		 * 弹出查询条件
		 */
		case R.id.question_search_action:
			showSearchDialog();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_zxdy_sub_hotquestion,
		        container, false);

		// Must run before the first request, because the request callbacks use mPTRListview,
		// mData, mAdapter and the loading, failed and empty views that this method creates.
		listViewImpl(inflater, container);
		// 加载数据
		page = 1;
		getQuestionList(false, false);
		return fragView;
	}

	/**
	 * 
	 * @param isRefresh
	 *            表示是否是刷新动作
	 * @param isGetMore
	 *            表示是否是真的加载更多
	 */
	private void getQuestionList(final boolean isRefresh,
	        final boolean isGetMore) {
		// The return value is not used here; the hot-question request below takes no token.
		mainApp.getToken();

		Api api = new Api(this.getActivity(),
		        new AjaxCallBack<Object>() {
			        @Override
			        public void onStart() {
				        super.onStart();
				        // Load-more keeps the current rows on screen, so only a first load or
				        // refresh swaps the empty view to the loading indicator.
				        if (!isGetMore) {
					        loading.setVisibility(View.VISIBLE);
					        loadFailed.setVisibility(View.GONE);
					        loadEmptyData.setVisibility(View.GONE);
					        mPTRListview.setEmptyView(loading);
				        }
			        }

			        @Override
			        public void onSuccess(Object t) {
				        L.i(t.toString());
				        Questions questions = JSONUtils.fromJson(t.toString(),
				                Questions.class);
				        if (questions.Questions != null) {
					        L.i(questions.size() + "");
					        // Only a pull-down refresh replaces the list. A first load (false,
					        // false) appends to the still-empty list, and load-more (true, true)
					        // appends the next page after the rows already shown.
					        if (isRefresh && !isGetMore)
						        mData.clear();
					        mData.addAll(questions.Questions);
					        mAdapter.notifyDataSetChanged();
					        // Load-more also passes isRefresh true, so this ends the
					        // pull-to-refresh indicator in both the refresh and load-more cases.
					        if (isRefresh)
						        mPTRListview.onRefreshComplete();
				        }
				        // When no rows remain after this response, the list shows the empty-data
				        // view instead of the loading view.
				        if (mData.size() == 0) {
					        loading.setVisibility(View.GONE);
					        loadFailed.setVisibility(View.GONE);
					        loadEmptyData.setVisibility(View.VISIBLE);
					        mPTRListview.setEmptyView(loadEmptyData);
				        }

			        }

			        @Override
			        public void onFailure(Throwable t, int errorNo,
			                String strMsg) {
				        super.onFailure(t, errorNo, strMsg);
				        if (isRefresh)
					        mPTRListview.onRefreshComplete();
				        // The error view appears only when there is nothing to show. When earlier
				        // pages are already listed, a failed request leaves them visible.
				        if (mData.size() == 0) {
					        loadFailed.setOnClickListener(new View.OnClickListener() {

						        @Override
						        public void onClick(View v) {
							        // Retrying restarts from page 1 as a refresh, so the results
							        // replace whatever the list holds.
							        page = 1;
							        L.i("刷新但非不是加载更多");
							        getQuestionList(true, false);
						        }
					        });
					        loading.setVisibility(View.GONE);
					        loadFailed.setVisibility(View.VISIBLE);
					        loadEmptyData.setVisibility(View.GONE);
					        mPTRListview.setEmptyView(loadFailed);
				        }
				        // Undoes the increment made by onLastItemVisible, so the next load-more
				        // asks for the same page again. For example, page 2 becomes 3 before the
				        // request, and a failure sets it back to 2.
				        if (isGetMore)
					        page--;
			        }

		        });
		// The request uses the value of page at call time; callers set or increment page before
		// calling this method.
		api.getHotQuestions(page, PAGESIZE);

	}

	/**
	 * 获取查询到的数据
	 * 
	 * @param keywords
	 * @param isRefresh
	 *            表示是否是刷新动作
	 * @param isGetMore
	 *            表示是否是真的加载更多
	 */
	private void getQuestionSearchList(Bundle keywords,
	        final boolean isRefresh, final boolean isGetMore) {
		// Unlike the hot-question request, the search passes the user token to the server along
		// with the keywords.
		String token = mainApp.getToken();

		Api api = new Api(this.getActivity(),
		        new AjaxCallBack<Object>() {
			        @Override
			        public void onStart() {
				        super.onStart();
				        if (!isGetMore) {
					        loading.setVisibility(View.VISIBLE);
					        loadFailed.setVisibility(View.GONE);
					        loadEmptyData.setVisibility(View.GONE);
					        mPTRListview.setEmptyView(loading);
				        }
			        }

			        @Override
			        public void onSuccess(Object t) {
				        L.i(t.toString());
				        Questions questions = JSONUtils.fromJson(t.toString(),
				                Questions.class);
				        if (questions.Questions != null) {
					        L.i(questions.size() + "");
					        // Same rules as the hot-question callback: refresh replaces the rows,
					        // load-more appends, and a first load fills an empty list.
					        if (isRefresh && !isGetMore)
						        mData.clear();
					        mData.addAll(questions.Questions);
					        mAdapter.notifyDataSetChanged();
					        if (isRefresh)
						        mPTRListview.onRefreshComplete();
				        }
				        if (mData.size() == 0) {
					        loading.setVisibility(View.GONE);
					        loadFailed.setVisibility(View.GONE);
					        loadEmptyData.setVisibility(View.VISIBLE);
					        mPTRListview.setEmptyView(loadEmptyData);
				        }

			        }

			        @Override
			        public void onFailure(Throwable t, int errorNo,
			                String strMsg) {
				        super.onFailure(t, errorNo, strMsg);
				        if (isRefresh)
					        mPTRListview.onRefreshComplete();
				        if (mData.size() == 0) {
					        loadFailed.setOnClickListener(new View.OnClickListener() {

						        @Override
						        public void onClick(View v) {
							        page = 1;
							        L.i("刷新但非不是加载更多");
							        getQuestionList(true, false);
						        }
					        });
					        loading.setVisibility(View.GONE);
					        loadFailed.setVisibility(View.VISIBLE);
					        loadEmptyData.setVisibility(View.GONE);
					        mPTRListview.setEmptyView(loadFailed);
				        }
				        // Rolls back the page increment from a failed load-more, as in
				        // getQuestionList.
				        if (isGetMore)
					        page--;
			        }

		        });
		// Sends the saved criteria with the current page and the fixed page size of 20.
		api.searchQuestionExtend(token, keywords, page, PAGESIZE);
	}

	/**
	 * Builds the list, its adapter over mData and all listeners, and inflates the views that stand
	 * in for the list when it is loading, empty or failed. mData is created here and the adapter
	 * holds it, so later changes need only notifyDataSetChanged.
	 */
	private void listViewImpl(LayoutInflater inflater, ViewGroup container) {

		mPTRListview = (PullToRefreshListView) fragView
		        .findViewById(R.id.question_listview);
		mData = new ArrayList<Questions.QuestionBean>();
		mAdapter = new QuestionListAdapter(getActivity(), mData);

		// Set a listener to be invoked when the list should be refreshed.
		mPTRListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity()
				        .getApplicationContext(), System.currentTimeMillis(),
				        DateUtils.FORMAT_SHOW_TIME
				                | DateUtils.FORMAT_SHOW_DATE
				                | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull-down always restarts from the first page, in whichever mode is active.
				page = 1;
				if (isSearchMode) {
					L.i("搜索模式刷新");
					getQuestionSearchList(keywords, true, false);
				} else {
					L.i("普通模式刷新");
					getQuestionList(true, false);
				}

			}
		});
		// Add an end-of-list listener
		mPTRListview
		        .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			        @Override
			        public void onLastItemVisible() {
				        // The page is advanced before the request. A failed request decrements it
				        // again in onFailure.
				        page++;
				        L.i("加载更多");
				        if (isSearchMode) {
					        L.i("搜索模式加载更多");
					        getQuestionSearchList(keywords, true, true);
				        } else {
					        L.i("普通模式加载更多");
					        getQuestionList(true, true);
				        }
			        }
		        });

		actualListView = mPTRListview.getRefreshableView();
		L.i("might be empty");
		actualListView.setAdapter(mAdapter);
		// Allows at most one row to be checked at a time.
		actualListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
			        long id) {
				// Click positions are one higher than mData indexes: position 1 opens
				// mData.get(0), the first question.
				L.i(pos + " " + mData.get(pos - 1).TITLE);
				Intent mIntent = new Intent(getActivity(),
				        QuestionCenterDetailViewActivity.class);

				// The detail screen receives only the question's ASKID under the key "askid".
				mIntent.putExtra("askid", mData.get(pos - 1).ASKID);
				startActivity(mIntent);
			}
		});
		mBackTop = (ImageView) fragView.findViewById(R.id.listview_back_top);
		mBackTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Jumps the list back to its first row; the scroll listener then hides this button
				// because firstVisibleItem becomes 0.
				actualListView.setSelection(0);
			}
		});
		mPTRListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
			        int visibleItemCount, int totalItemCount) {
				// The back-to-top button is hidden only while the first row is at the top and
				// shown at any other scroll position. Reaching the bottom is only logged here,
				// because loading more is handled by the last-item listener.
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
		// These views are inflated without a parent; they appear only when passed to setEmptyView
		// by the request callbacks.
		loading = inflater.inflate(R.layout.list_loading_with_text, null);
		loadFailed = inflater.inflate(R.layout.empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
		loadEmptyData = inflater.inflate(
		        R.layout.list_loading_dataempty_with_text, null);

	}

	@Override
	public void onResume() {
		super.onResume();
		// The Baidu stats service gets matching onResume and onPause calls so it can track time
		// spent on this page.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * 按给定条件保存查询关键字并重新加载查询结果
	 * 
	 * @param key_questype
	 * @param key_gradecode
	 * @param key_subjectcode
	 * @param key_xqcode
	 * @param key_unitcode
	 * @param key_title
	 * @param key_content
	 * @param isSearchMyQuestion
	 */
	private void searchAction(String key_questype, String key_gradecode,
	        String key_subjectcode, String key_xqcode, String key_unitcode,
	        String key_title, String key_content, String isSearchMyQuestion) {
		// A new Bundle replaces the field, so no criteria from an earlier search carry over.
		keywords = new Bundle();
		keywords.putString("key_questype", key_questype);
		keywords.putString("key_gradecode", key_gradecode);
		keywords.putString("key_subjectcode", key_subjectcode);
		keywords.putString("key_xqcode", key_xqcode);
		keywords.putString("key_unitcode", key_unitcode);
		keywords.putString("key_title", key_title);
		keywords.putString("key_content", key_content);
		keywords.putString("isSearchMyQuestion", isSearchMyQuestion);
		L.i(key_questype + "  " + key_gradecode + "  " + key_subjectcode
		        + "  " + key_xqcode + "  " + key_unitcode + "  " + key_title
		        + "  " + key_content + "  " + isSearchMyQuestion);
		// Runs as a refresh (isRefresh true, isGetMore false), so the search results replace the
		// current list. The caller has already set page to 1.
		getQuestionSearchList(keywords, true, false);
	}

	ArrayAdapter<String> gradeAdapter;
	/**
	 * Index 0 of each spinner array is a prompt entry meaning "no filter". The dialog turns a
	 * selected position into a code, so code N is the entry at index N.
	 */
	String[] gradeData = new String[] { "查询年级", "一年级", "二年级", "三年级", "四年级",
	        "五年级", "六年级", "七年级", "八年级", "九年级" };
	ArrayAdapter<String> subjectAdapter;
	String[] subjectData = new String[] { "查询学科", "语文", "数学", "英语", "物理", "化学" };
	ArrayAdapter<String> xqAdapter;
	String[] xqData = new String[] { "查询学期", "上学期", "下学期" };
	ArrayAdapter<String> unitcodeAdapter;
	String[] unitcodeData = new String[] { "查询单元", "第一单元", "第二单元", "第三单元",
	        "第四单元", "第五单元", "第六单元", "第七单元", "第八单元", "第九单元", "第十单元" };
	TextView loadFailedText;
	View loading;
	View loadFailed;
	View loadEmptyData;

	protected void showSearchDialog() {

		View root = getActivity().getLayoutInflater().inflate(
		        R.layout.dialog_question_queryview, null);
		final EditText key_title_et = (EditText) root
		        .findViewById(R.id.key_title_et);
		final EditText key_content_et = (EditText) root
		        .findViewById(R.id.key_content_et);
		final Spinner key_grade_spinner = (Spinner) root
		        .findViewById(R.id.key_grade_spinner);
		final Spinner key_subject_spinner = (Spinner) root
		        .findViewById(R.id.key_subject_spinner);

		final Spinner key_xqcode_spinner = (Spinner) root
		        .findViewById(R.id.key_xqcode_spinner);

		final Spinner key_unitcode_spinner = (Spinner) root
		        .findViewById(R.id.key_unitcode_spinner);

		/**
		 * 年级下拉列表
		 * */
		gradeAdapter = new ArrayAdapter<String>(getActivity(),
		        android.R.layout.simple_spinner_item, gradeData);
		gradeAdapter
		        .setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
		key_grade_spinner.setAdapter(gradeAdapter);
		/**
		 * 学科下拉列表
		 */
		subjectAdapter = new ArrayAdapter<String>(getActivity(),
		        android.R.layout.simple_spinner_item, subjectData);
		subjectAdapter
		        .setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
		key_subject_spinner.setAdapter(subjectAdapter);
		/**
		 * 学期下拉列表
		 */
		xqAdapter = new ArrayAdapter<String>(getActivity(),
		        android.R.layout.simple_spinner_item, xqData);
		xqAdapter
		        .setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
		key_xqcode_spinner.setAdapter(xqAdapter);
		/**
		 * 单元下拉列表
		 */
		unitcodeAdapter = new ArrayAdapter<String>(getActivity(),
		        android.R.layout.simple_spinner_item, unitcodeData);
		unitcodeAdapter
		        .setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
		key_unitcode_spinner.setAdapter(unitcodeAdapter);
		// 设置年级默认值为当前年级
		int g = mainApp.getIntPreference("local.grade");
		// Adds one to skip the prompt entry at index 0. For example, a stored grade of 0 selects
		// index 1, the first real grade.
		key_grade_spinner.setSelection(g + 1);
		// 设置学期默认值为当前学期
		int t = mainApp.getIntPreference("local.term");
		// The stored term is offset by one in the same way, past the prompt entry.
		key_xqcode_spinner.setSelection(t + 1);
		new AlertDialog.Builder(getActivity())
		        .setTitle("请输入关键字")
		        .setView(root)
		        .setPositiveButton("确定",
		                new android.content.DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog,
			                        int which) {
				                // 问题标题
				                String title = key_title_et.getText()
				                        .toString();
				                // 问题描述
				                String content = key_content_et.getText()
				                        .toString();
				                // 年级代码
				                String grade = "";
				                int gradePos = key_grade_spinner
				                        .getSelectedItemPosition();
				                // Position 0, the prompt, leaves the grade empty. Any other
				                // position is sent as its number, so position 3 becomes "3".
				                if (gradePos != 0)
					                grade = gradePos + "";
				                // 学科代码
				                String subject = "";
				                int subjectPos = key_subject_spinner
				                        .getSelectedItemPosition();
				                if (subjectPos != 0)
					                subject = subjectPos + "";
				                // 学期代码
				                String xq = "";
				                int xqPos = key_xqcode_spinner
				                        .getSelectedItemPosition();
				                if (xqPos != 0)
					                xq = xqPos + "";
				                // 单元代码
				                String unitcode = "";
				                int unitcodePos = key_unitcode_spinner
				                        .getSelectedItemPosition();
				                if (unitcodePos != 0)
					                unitcode = unitcodePos + "";
				                // 是否是我的问题
				                String isSearchMyQuestion = "0";
				                // 判断是否全部为空
				                if (TextUtils.isEmpty(grade)
				                        && TextUtils.isEmpty(subject)
				                        && TextUtils.isEmpty(xq)
				                        && TextUtils.isEmpty(unitcode)
				                        && TextUtils.isEmpty(title)
				                        && TextUtils.isEmpty(content)) {
					                // 标识关闭搜索模式
					                isSearchMode = false;
					                // 从头到尾刷新
					                page = 1;
					                getQuestionList(true, false);

				                } else {
					                // 标识启动搜索模式
					                isSearchMode = true;
					                page = 1;
					                // The question type is sent empty, and isSearchMyQuestion is
					                // always "0" here.
					                searchAction("", grade, subject, xq,
					                        unitcode, title, content,
					                        isSearchMyQuestion);
				                }

			                }
		                })
		        .setNegativeButton("取消",
		                new android.content.DialogInterface.OnClickListener() {
			                @Override
			                public void onClick(DialogInterface dialog,
			                        int which) {
				                // Cancel only closes the dialog. The mode, keywords and list stay
				                // as they were.
				                dialog.dismiss();
			                }
		                }).create().show();
	}
}
