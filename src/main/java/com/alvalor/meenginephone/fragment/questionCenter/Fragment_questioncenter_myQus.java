/*
 * Shows the signed-in user's own questions in a pull-to-refresh list, fetched 20 per page, with
 * menu actions to post a new question or open a search dialog. The plain loader and the search
 * loader share the mData list, the page counter and three placeholder views (loading, failed,
 * empty), which they swap in as the list's empty view. Pull-to-refresh resets page to 1 and
 * replaces the list; reaching the last row bumps page and appends, and a failed append rolls page
 * back. The search dialog turns spinner positions into code strings, and isSearchMode with
 * keywords then decides which loader later refreshes and load-more calls use.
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

public class Fragment_questioncenter_myQus extends FragmentBase{

	View fragView;
	PullToRefreshListView mPTRListview;
	ListView actualListView;
	QuestionListAdapter mAdapter;
	ArrayList<Questions.QuestionBean> mData;
	TextView loadFailedText;
	View loadFailed;
	View loadEmptyData;
	View loading;
	/**
	 * One-based page number sent with each request; set to 1 before any full reload, raised before
	 * a load-more and lowered again if that load-more fails.
	 */
	int page =1;
	final int PAGESIZE = 20;
	ImageView mBackTop;
	/**
	 * Set only by the search dialog; refresh and load-more read it to choose between the search
	 * endpoint and the plain list.
	 */
	boolean isSearchMode =false;
	/**
	 * Last search criteria, reused unchanged by refresh and load-more while isSearchMode is true;
	 * searchAction replaces the whole Bundle.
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
		// Without this the fragment never gets onCreateOptionsMenu or onOptionsItemSelected calls.
		setHasOptionsMenu(true);
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		// Post opens the compose screen with a fade, search opens the filter dialog, and any other
		// id goes to the base class, whose result is returned.
		switch (item.getItemId()) {
		case R.id.question_upload_action:
			startActivity(new Intent(getActivity(), QuestionCenterPostActivity.class));
			getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.question_search_action:
			showSearchDialog();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_zxdy_sub_myquestion,
				container, false);
		// listViewImpl must run before the first load, because the callbacks use mData, mAdapter,
		// mPTRListview and the placeholders it creates.
		listViewImpl(inflater,container);
		page = 1;
		// First load passes isRefresh=false, so it shows the loading placeholder, appends to the
		// fresh empty list and skips onRefreshComplete.
		getQuestionList(false,false);
		return fragView;
	}
	/**
	 * 获取我的问题列表
	 */
	private void getQuestionList(final boolean isRefresh,final boolean isGetMore) {
		String token = mainApp.getToken();
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// A load-more keeps the current rows on screen; only full loads swap in the
				// loading placeholder.
				if(!isGetMore){
					loading.setVisibility(View.VISIBLE);
					loadFailed.setVisibility(View.GONE);
					loadEmptyData.setVisibility(View.GONE);
					mPTRListview.setEmptyView(loading);
				}
			}

			@Override
			public void onSuccess(Object t) {
				L.i(t.toString());
				final Questions questions = JSONUtils.fromJson(t.toString(),
						Questions.class);
				// When the parsed result has no Questions list, mData is left as it is and only
				// the empty check below runs.
				if (questions.Questions != null) {
					L.i(questions.size() + "");
					// Only a refresh that is not a load-more clears the rows, so a refresh
					// replaces and a load-more appends: page 1 with 20 rows gives 20, then page 2
					// with 5 rows gives 25. Load-more callers also pass isRefresh=true, so they
					// reach onRefreshComplete too.
					if (isRefresh  && !isGetMore) {
						mData.clear();
					}
					mData.addAll(questions.Questions);
					mAdapter.notifyDataSetChanged();
					if (isRefresh) {
						mPTRListview.onRefreshComplete();
					}
				}
				// The empty placeholder appears only when the list holds nothing at all, so an
				// empty load-more page leaves existing rows alone.
				if (mData.size() == 0) {
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.GONE);
					loadEmptyData.setVisibility(View.VISIBLE);
					mPTRListview.setEmptyView(loadEmptyData);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Stops the pull-to-refresh spinner whether or not rows remain.
				if (isRefresh) {
					mPTRListview.onRefreshComplete();
				}
				// 加入没有数据框加载失败点击重新加载
				if (mData.size() == 0) {
					// With no rows on screen the failure placeholder becomes a retry button that
					// reloads page 1 as a refresh.
					loadFailed.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							page = 1;
							L.i("刷新但非不是加载更多");
							getQuestionList(true,false);
						}

					});
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.VISIBLE);
					loadEmptyData.setVisibility(View.GONE);
					mPTRListview.setEmptyView(loadFailed);
				}
				// Undoes the increment made in onLastItemVisible, so the next scroll to the bottom
				// asks for the same page again: page 2 becomes 3, fails, and goes back to 2.
				if (isGetMore) {
					page -= 1;
				}
			}
		});
		// Reads page at call time, so callers must set it before calling.
		api.getMyQuestions(token, page, PAGESIZE);
	}
	
	
	
	
	
	
	/**
	 * 获取搜索问题列表
	 */
	private void getQuestionSearchList(final Bundle keywords,final boolean isRefresh,final boolean isGetMore) {
		String token = mainApp.getToken();
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				if(!isGetMore){
					loading.setVisibility(View.VISIBLE);
					loadFailed.setVisibility(View.GONE);
					loadEmptyData.setVisibility(View.GONE);
					mPTRListview.setEmptyView(loading);
				}
			}

			@Override
			public void onSuccess(Object t) {
				L.i(t.toString());
				final Questions questions = JSONUtils.fromJson(t.toString(),
						Questions.class);
				if (questions.Questions != null) {
					L.i(questions.size() + "");
					// As in the plain loader: a new search or refresh replaces rows, a load-more
					// appends.
					if (isRefresh && !isGetMore) {
						mData.clear();
					}
					mData.addAll(questions.Questions);
					mAdapter.notifyDataSetChanged();
					if (isRefresh) {
						mPTRListview.onRefreshComplete();
					}
				}
				if (mData.size() == 0) {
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
				// 加入没有数据框加载失败点击重新加载
				if (mData.size() == 0) {
					loadFailed.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							page = 1;
							L.i("刷新但非不是加载更多");
							getQuestionList(true,false);
						}

					});
					loading.setVisibility(View.GONE);
					loadFailed.setVisibility(View.VISIBLE);
					loadEmptyData.setVisibility(View.GONE);
					mPTRListview.setEmptyView(loadFailed);
				}
				// Rolls back the load-more page increment so the same search page is asked for
				// next time.
				if (isGetMore) {
					page -= 1;
				}
			}
		});
		api.searchQuestionExtend(token, keywords, page, PAGESIZE);
	}
	
	
	
	
	
	
	/**
	 * Builds the list, its listeners and the placeholder views; mData is created here and handed
	 * to the adapter, so the loaders change it in place and then notify the adapter.
	 */
	private void listViewImpl(LayoutInflater inflater, ViewGroup container) {
		mPTRListview = (PullToRefreshListView) fragView
				.findViewById(R.id.question_listview);
		// 设置ListView和加载中没有内容的View
		mData = new ArrayList<Questions.QuestionBean>();
		mAdapter = new QuestionListAdapter(getActivity(), mData);
		mPTRListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.

				String label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// A pull always restarts from page 1, in whichever mode is active.
				page = 1;
				if(isSearchMode){
					L.i("搜索模式刷新");
					getQuestionSearchList(keywords, true,false);
				}else{
					L.i("普通模式刷新");
					getQuestionList(true,false);
				}

			}
		});
		mPTRListview
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Page is raised before the request; both branches pass isRefresh=true and
						// isGetMore=true, so rows are appended and the spinner is stopped.
						page += 1;
						L.i("加载更多");
						if(isSearchMode){
							L.i("搜索模式加载更多");
							getQuestionSearchList(keywords, true,true);
						}else{
							L.i("普通模式加载更多");
							getQuestionList(true,true);
						}
						
					}
				});

		// Adapter, choice mode and click handling go on the inner ListView that the
		// pull-to-refresh widget wraps.
		actualListView = mPTRListview.getRefreshableView();
		L.i("might be empty");
		actualListView.setAdapter(mAdapter);
		actualListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Row positions are shifted by one against mData, so the row at pos shows
				// mData.get(pos - 1).
				L
						.i(pos + " " + mData.get(pos - 1).TITLE );
				Intent mIntent = new Intent(getActivity(),
						QuestionCenterDetailViewActivity.class);
				// The detail screen gets only the question's ASKID, under the "askid" extra key.
				mIntent.putExtra("askid",mData.get(pos - 1).ASKID);
				startActivity(mIntent);

			}
		});
		// ///////////////////////回到顶部///////////////////////////////
		// 加入回到顶部处理
		mBackTop = (ImageView) fragView.findViewById(R.id.listview_back_top);
		mBackTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actualListView.setSelection(0);
			}
		});
		// listview滑动监视器
		mPTRListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// The back-to-top button is hidden while the first row is at the top and shown
				// once it scrolls away; reaching the bottom only logs.
				if (firstVisibleItem == 0) {
					L.e("滑到顶部");
					mBackTop.setVisibility(View.GONE);
				} else {
					if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
						L.e("滑到底部");
					}
					mBackTop.setVisibility(View.VISIBLE);
				}
			}
		});

		
		// ////////////////////加载中///////////////////////////
		loading = inflater.inflate(R.layout.list_loading_with_text, null);

		// ////////////////////加载失败///////////////////////////
		loadFailed = inflater.inflate(R.layout.empty_error, null);
		// The placeholders are inflated with no parent; each appears only when a loader passes it
		// to setEmptyView.
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);

		// ////////////////////没有数据///////////////////////////
		loadEmptyData = inflater.inflate(
				R.layout.list_loading_dataempty_with_text, null);
	}
	
	
	ArrayAdapter<String> gradeAdapter;
	ArrayAdapter<String> subjectAdapter;
	ArrayAdapter<String> xqAdapter;
	ArrayAdapter<String> unitcodeAdapter;
	/**
	 * Index 0 of each array is a prompt meaning no filter; any other position is sent as its own
	 * number, so "三年级" at position 3 becomes grade code "3".
	 */
	String[] gradeData={"查询年级","一年级","二年级","三年级","四年级","五年级","六年级","七年级","八年级","九年级"};
	String[] subjectData={"查询学科","语文","数学","英语","物理","化学"};
	String[] xqData={"查询学期","上学期","下学期"};
	String[] unitcodeData={"查询单元","第一单元","第二单元","第三单元","第四单元","第五单元","第六单元","第七单元","第八单元","第九单元","第十单元"};
	
	/**
	 * Packs the criteria under fixed keys into a new Bundle kept in keywords, so later refreshes
	 * and load-more reuse them; the caller sets page to 1 first.
	 */
	private void searchAction(String key_questype,
			String key_gradecode, String key_subjectcode, String key_xqcode,
			String key_unitcode, String key_title, String key_content,
			String isSearchMyQuestion) {
		keywords = new Bundle();
		keywords.putString("key_questype", key_questype);
		keywords.putString("key_gradecode", key_gradecode);
		keywords.putString("key_subjectcode", key_subjectcode);
		keywords.putString("key_xqcode", key_xqcode);
		keywords.putString("key_unitcode", key_unitcode);
		keywords.putString("key_title", key_title);
		keywords.putString("key_content", key_content);
		keywords.putString("isSearchMyQuestion", isSearchMyQuestion);
		L.i(key_questype+"  "+key_gradecode+"  "+key_subjectcode+"  "+
				key_xqcode+"  "+key_unitcode+"  "+key_title+"  "+key_content+"  "+isSearchMyQuestion);
		// Passed as a refresh, so a successful answer replaces the rows now shown.
		getQuestionSearchList(keywords,true,false);
	}
	
	/**
	 * Builds a filter dialog of two text fields and four spinners; on confirm it either leaves
	 * search mode or starts a search, in both cases from page 1.
	 */
	protected void showSearchDialog() {
		View root = getActivity().getLayoutInflater().inflate(R.layout.dialog_question_queryview,
				null);
		final EditText key_title_et = ((EditText) root.findViewById(R.id.key_title_et));
		final EditText key_content_et = ((EditText) root.findViewById(R.id.key_content_et));
		final Spinner key_grade_spinner = (Spinner) root.findViewById(R.id.key_grade_spinner);
		final Spinner key_subject_spinner = (Spinner) root.findViewById(R.id.key_subject_spinner);
		final Spinner key_xqcode_spinner = (Spinner) root.findViewById(R.id.key_xqcode_spinner);
		final Spinner key_unitcode_spinner = (Spinner) root.findViewById(R.id.key_unitcode_spinner);

		gradeAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				gradeData);
		gradeAdapter
				.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
		key_grade_spinner.setAdapter(gradeAdapter);

		subjectAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				subjectData);
		subjectAdapter
				.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
		key_subject_spinner.setAdapter(subjectAdapter);
		xqAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				xqData);
		xqAdapter.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
		key_xqcode_spinner.setAdapter(xqAdapter);

		unitcodeAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				unitcodeData);
		unitcodeAdapter
				.setDropDownViewResource(R.layout.my_simple_spinner_dropdown_item);
		key_unitcode_spinner.setAdapter(unitcodeAdapter);
		
		//设置年级默认值
				int g = mainApp.getIntPreference("local.grade");
				// Stored preferences are offset by one to skip the prompt entry, so a stored grade
				// of 2 selects position 3.
				key_grade_spinner.setSelection((g + 1));
				//设置学期默认值
				int t = mainApp.getIntPreference("local.term");
				key_xqcode_spinner.setSelection((t + 1));
				
				
		new AlertDialog.Builder(getActivity())
				.setTitle("请输入关键字")
				.setView(root)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						String title = key_title_et.getText().toString();
						String content = key_content_et.getText().toString();
						String grade="";
						int gradePos=key_grade_spinner.getSelectedItemPosition();
						// Position 0 is the prompt, so it leaves the code empty and the field
						// unfiltered.
						if(gradePos!=0){
							grade=gradePos+"";
						}
						
						String subject="";
						int subjectPos=key_subject_spinner.getSelectedItemPosition();
						if(subjectPos!=0){
							subject=subjectPos+"";
						}
						
						String xq="";
						int xqPos=key_xqcode_spinner.getSelectedItemPosition();
						if(xqPos!=0){
							xq=xqPos+"";
						}
						
						String unitcode="";
						int unitcodePos=key_unitcode_spinner.getSelectedItemPosition();
						if(unitcodePos!=0){
							unitcode=unitcodePos+"";
						}
						//如果为1代表是我的问题！！！！！！
						String isSearchMyQuestion="1";
						//如果没有关键字，就刷新全部
						if(TextUtils.isEmpty(grade)
								&&TextUtils.isEmpty(subject)
								&&TextUtils.isEmpty(xq)
								&&TextUtils.isEmpty(unitcode)
								&&TextUtils.isEmpty(title)
								&&TextUtils.isEmpty(content)){
							// With every field empty, search mode is turned off and the plain list
							// is reloaded from page 1.
							isSearchMode=false;
							page=1;
							getQuestionList(true,false);
						}else{
							isSearchMode=true;
							page=1;
							// The question type filter is always sent empty from this dialog.
							searchAction("", grade, subject, xq, unitcode, title, content, isSearchMyQuestion);
						}
						
						
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
					}
				})
				.create().show();
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause so the statistics service can time visits to this
		// fragment.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	
}
