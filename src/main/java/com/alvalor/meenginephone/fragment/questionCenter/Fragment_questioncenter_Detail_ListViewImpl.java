/*
 * Shows one question, found by askid, in a header above a pull-to-refresh list of its replies,
 * which are loaded page by page. onCreateView builds the header first, then sets up the list, then
 * asks for the question and the first page of replies. The page counter, mData and mAdapter are
 * shared by the refresh, load-more and network callbacks. Pulling down resets to page 1 and
 * replaces the list. Reaching the last item moves to the next page and appends to the list, and a
 * failed request moves the counter back.
 */
package com.alvalor.meenginephone.fragment.questionCenter;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.adapter.ReplyListAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.QuestionInfos;
import com.alvalor.meenginephone.bean.ReplyInfos;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.widget.MyVoice;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 问题详情
 */
public class Fragment_questioncenter_Detail_ListViewImpl extends FragmentBase {
	private ImageLoader imageLoader;
	View fragView, mHeaderView;

	PullToRefreshListView mPTRListview;
	ListView actualListView;

	ImageView mBackTop;

	/**
	 * Each reply request sends this page size. The page number starts at 1.
	 */
	final int PAGESIZE = 20;
	int page = 1;
	private ImageView mHeadImg;
	private ImageView question_image;
	private String askid;
	private TextView question_title;
	private TextView question_content;
	private MyVoice questionVoice;
	private TextView question_date;
	private WebView question_content_webview;

	public Fragment_questioncenter_Detail_ListViewImpl(String askid) {
		super();
		this.askid = askid;
		// Kept in the arguments too, which Android hands back to the instance it re-creates.
		Bundle args = new Bundle();
		args.putString("askid", askid);
		setArguments(args);
	}

	/**
	 * With this constructor askid stays null unless the arguments carry it when onCreateView runs.
	 */
	public Fragment_questioncenter_Detail_ListViewImpl() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A value in the arguments replaces the field, so a re-created instance gets back the
		// askid from the other constructor.
		if (getArguments() != null)
			askid = getArguments().getString("askid");
		fragView = inflater.inflate(R.layout.fragment_zxdy_sub_detailview_listviewimpl, container, false);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		// This must run before initListView, because initListView adds mHeaderView as a list
		// header and would otherwise get null.
		findHeaderViews(inflater);
		initListView(inflater);
		getQustionData();
		// The first load passes isRefresh false, so mData is not cleared and onRefreshComplete is
		// not called for it.
		page = 1;
		getReplyData(false, false);
		return fragView;
	}

	private void initListView(LayoutInflater inflater) {
		mPTRListview = (PullToRefreshListView) fragView.findViewById(R.id.replyquestion_listview);
		mData = new ArrayList<ReplyInfos.ReplyInfoBean>();
		mAdapter = new ReplyListAdapter(getActivity(), mData);
		mPTRListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Going back to page 1 with isRefresh true and isGetMore false makes a successful
				// reply clear mData before the new rows are added.
				page = 1;
				getReplyData(true, false);
			}
		});

		mPTRListview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The counter moves up before the request and onFailure moves it back. For
				// example, if page 3 fails the counter returns to 2, and the next scroll asks for
				// page 3 again.
				page++;
				L.i("加载更多");
				getReplyData(true, true);
			}
		});
		actualListView = mPTRListview.getRefreshableView();
		// The header is added before setAdapter, which older Android versions require.
		actualListView.addHeaderView(mHeaderView);
		L.i("might be empty");
		actualListView.setAdapter(mAdapter);
		actualListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 are the pull header and the question header.
				if (position < 2)
					return;
				// The list has two rows before the replies, so position 2 maps to mData index 0.
				L.i(position + " " + mData.get(position - 2).toString());
			}
		});
		mBackTop = (ImageView) fragView.findViewById(R.id.listview_back_top);
		mBackTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actualListView.setSelection(0);
			}
		});
		mPTRListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The back-to-top button is hidden only while the first row is at the top, and
				// shown at any other scroll position.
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
		loading = inflater.inflate(R.layout.list_loading_with_text, null); // 加載中
		loadFailed = inflater.inflate(R.layout.empty_error, null);
		loadFailedText = (TextView) loadFailed.findViewById(R.id.message);
		loadEmptyData = inflater.inflate(R.layout.list_loading_dataempty_with_text, null); // 没有数据
	}

	/**
	 * The flags pick the case. false/false is the first load, which only appends. true/false is a
	 * pull-to-refresh, which clears the list, appends and ends the refresh. true/true is
	 * load-more, which appends, ends the refresh and rolls page back on failure. Each request uses
	 * the value page holds when this method is called.
	 */
	private void getReplyData(final boolean isRefresh, final boolean isGetMore) {
		mainApp.getToken();
		new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				L.i(actualListView.getChildCount() + "  有多少子项");
			}

			@Override
			public void onSuccess(Object t) {
				L.i(t.toString());
				ReplyInfos reply = JSONUtils.fromJson(t.toString(), ReplyInfos.class);
				// When ReplyList is null the list and the adapter are left as they were.
				if (reply.ReplyList != null) {
					L.i(reply.size() + " 回复量");
					if (isRefresh && !isGetMore)
						mData.clear();
					mData.addAll(reply.ReplyList);
					// mData is the same list object the adapter holds, so changing it in place and
					// notifying is enough to redraw.
					mAdapter.notifyDataSetChanged();
					if (isRefresh) {
						mPTRListview.onRefreshComplete();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (isGetMore) {
					page--;
				}
				if (isRefresh ) {
					mPTRListview.onRefreshComplete();
				}
			}
		}).getQustionReplyList(askid, page, PAGESIZE);// 获取数据
	}

	/**
	 * Fills the header from the first element of the reply only. If the result is empty, the
	 * header keeps what its layout shows.
	 */
	private void getQustionData() {
		new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				QuestionInfos questionInfos = JSONUtils.fromJson(t.toString(), QuestionInfos.class);
				if (questionInfos.size() > 0) {
					final QuestionInfos.QuestionInfoBean first = questionInfos.get(0);
					question_title.setText(first.TITLE);
					String content = first.CONTENT;
					// CONTENT is treated as HTML and rendered into the TextView with
					// Html.fromHtml.
					question_content.setText(android.text.Html.fromHtml( content));
					question_date.setText(first.CREATEDTIME);
					// The date is shown only once a question has arrived.
					question_date.setVisibility(View.VISIBLE);
					imageLoader.displayImage(first.HEADIMG, mHeadImg);
					String imgPath = first.IMAGEURL;
					// The image view is shown only for a non-empty IMAGEURL. Otherwise it is GONE,
					// so it takes no space in the header.
					if (!TextUtils.isEmpty(imgPath)) {
						imageLoader.displayImage(imgPath, question_image);
						question_image.setVisibility(View.VISIBLE);
						L.i("图像路径" + imgPath);
					} else {
						question_image.setVisibility(View.GONE);
					}

					String audio = first.AUDIOURL;
					// The voice view works the same way: it is shown only for a non-empty
					// AUDIOURL, and it gets that URL before it becomes visible.
					if (!TextUtils.isEmpty(audio)) {
						questionVoice.setVoiceUrl(audio);
						questionVoice.setVisibility(View.VISIBLE);
						L.i("音频路径" + audio);
					} else {
						questionVoice.setVisibility(View.GONE);
					}
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		}).getQuestionInfo(askid);
	}

	private void findHeaderViews(LayoutInflater inflater) {
		// The header is inflated with no parent because the ListView adds it through
		// addHeaderView.
		mHeaderView = inflater.inflate(R.layout.fragment_zxdy_sub_detailview_header, null);
		mHeadImg = (ImageView) mHeaderView.findViewById(R.id.user_avatar);
		question_title = (TextView) mHeaderView.findViewById(R.id.question_title);
		question_date = (TextView) mHeaderView.findViewById(R.id.question_date);
		question_content = (TextView) mHeaderView.findViewById(R.id.question_content);
		question_content_webview = (WebView) mHeaderView.findViewById(R.id.question_content_webview);
		// Sets the WebView's starting zoom to 98 percent.
		question_content_webview.setInitialScale(98);
		question_image = (ImageView) mHeaderView.findViewById(R.id.question_image);
		questionVoice = (MyVoice) mHeaderView.findViewById(R.id.question_voice_content);
	}
	
	/********************添加BaiduSdk方法****************************/
	 @Override
    public void onResume() {
        super.onResume();
        // Baidu Mobile Stat needs onResume and onPause called in pairs to time how long this page
        // is visible.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
	/********************添加BaiduSdk方法****************************/

	/*********************** 自定义数据集合变量 **********************/

	ArrayList<ReplyInfos.ReplyInfoBean> mData;
	ReplyListAdapter mAdapter;
	View loading, loadFailed, loadEmptyData;
	TextView loadFailedText;
}
