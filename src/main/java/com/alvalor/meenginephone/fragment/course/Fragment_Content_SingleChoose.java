/*
 * Shows one single-choice question. It renders the question HTML and its analysis in two WebViews,
 * plays optional audio, and builds an option grid with one cell per option. Each pick goes to the
 * inherited callback; outside test mode the pick is also marked right or wrong. onCreateView calls
 * initArguments, findViews, bindData and ensureUI in that order: findViews must fill the view
 * fields before bindData writes into them, and ensureUI reads the page numbers that initArguments
 * sets. A stored answer can then be replayed through setAnswer. The previous and next buttons hand
 * navigation to the same callback.
 */
package com.alvalor.meenginephone.fragment.course;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.adapter.SingleChooseGridAdapter;
import com.alvalor.meenginephone.base.FragmentContentBase;
import com.alvalor.meenginephone.bean.Topic;
import com.alvalor.meenginephone.utils.CheckImgTag;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.StringFormatters;
import com.alvalor.meenginephone.utils.VoiceResolveUtil;
import com.alvalor.meenginephone.widget.MyVoice;
import com.alvalor.meenginephone.widget.ScrollForeverTextView;

import java.util.ArrayList;

/**
 * 单项选择题目显示界面
 * 
 */
public class Fragment_Content_SingleChoose extends FragmentContentBase {
	// fragment的屏幕密度参数
	private int screenDensity;

	/**
	 * Set in bindData: true only when ANALYTIC_TV is non-empty. It gates both the "show analysis"
	 * link and the analysis layout in every answer path.
	 */
	private boolean hasResolve = false;
	/**
	 * Read from the arguments. When true, onCreateView replays myAnswer after the UI is built.
	 */
	private boolean isSetAnswer; // 是否需要显示传过来的答案
	private String myAnswer;

	// 整个界面的根布局
	private ScrollView scrollView;
	/**
	 * content_rootlayout's measured height is the scroll target. resolve_rootlayout stays hidden
	 * until the link is touched or an answer is replayed.
	 */
	private LinearLayout content_rootlayout, resolve_rootlayout;

	// 当前是第几页
	private int pageIndex;
	// 一共几页
	private int pageCount;

	private WebView contentWebView;

	// 显示题目类型、答案数和分值
	private TextView qtypeTest;

	// 我的答案
	private TextView reply_text;

	// 答对/答错图标
	private ImageView reply_img_correct;
	private ImageView reply_img_wrong;

	// 是否有音频
	private boolean hasVoice = false;
	/**
	 * Shown and given a URL only when bindData finds an audio link. Otherwise it stays GONE and
	 * hasVoice stays false.
	 */
	private MyVoice content_mp3_btn;
	
	// 查看解析
	private ScrollForeverTextView show_resolve;
	
	private TextView resolve_qanswer;

	// 解析内容
	private WebView resolveWebView;

	private GridView mReplyGridView;

	/**
	 * When isCancelNextAndPrevious() is true, this bar is hidden and the return bar below is shown
	 * instead.
	 */
	private LinearLayout content_action_operate_root; // 包括上一页和下一页
	private LinearLayout content_action_return_root;
	private Button btn_previous, btn_next, btn_return;

	View fragView;

	private SingleChooseGridAdapter mReplyBtnsAdapter;

	/**
	 * One label per option, built from index 0 up to OPTIONSNUM - 1. A grid position maps back to
	 * its label through the same StringFormatters.getAnswer call.
	 */
	public ArrayList<String> mChooseItems;

	/**
	 * Only the one-argument constructor sets this. With the no-argument constructor it stays null,
	 * so onCreate finishes the activity and onCreateView returns no view.
	 */
	Topic topic = null;

	/**
	 * 当前要显示的题目
	 * 
	 * @param t
	 */
	public Fragment_Content_SingleChoose(Topic t) {
		this.topic = t;

	}

	public Fragment_Content_SingleChoose() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a topic there is nothing to show, so the host activity is closed.
		if (topic == null) {
			getActivity().finish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (topic == null) {
			// Returning null here keeps the later steps from touching views or topic fields.
			return null;
		}
		fragView = inflater.inflate(R.layout.fragment_content_singlechoose, container, false);
		// Order matters: the arguments feed ensureUI, the view lookups feed bindData, and
		// setAnswer needs hasResolve, which bindData sets.
		initArguments();
		findViews();
		bindData();
		ensureUI();
		Log.i("isSetAnswer", "!" + isSetAnswer);
		if (isSetAnswer) {
			setAnswer(myAnswer);
		}
		if (isCancelNextAndPrevious()) {
			content_action_operate_root.setVisibility(View.GONE);
			content_action_return_root.setVisibility(View.VISIBLE);
		}
		return fragView;
	}

	private void ensureUI() {
		L.i("topics----" + pageCount + "   " + pageIndex);

		// A positive pageCount means the fragment is one page in a sequence. For example, with
		// pageCount 5 and pageIndex 4 the previous button is enabled and next reads "提交". With
		// pageIndex 0 the previous button is disabled. A pageCount of 0 hides next altogether.
		if (pageCount > 0) {
			if (pageIndex <= 0) {
				btn_previous.setEnabled(false);
			} else {
				btn_previous.setEnabled(true);
			}

			if (pageIndex >= pageCount - 1) {

				btn_next.setText("提交");
			}
		} else {
			L.i("topics----gone");
			btn_next.setVisibility(View.GONE);
		}

		// When the question has options, next stays disabled until a grid pick re-enables it, or
		// until the type label is tapped. setAnswer does not re-enable it.
		if (topic.OPTIONSNUM > 0) {
			btn_next.setEnabled(false);
		} else
			btn_next.setEnabled(true);
	}

	/*
	 * 取从外层Activity传进来的数据
	 */
	private void initArguments() {
		Bundle bundle = getArguments();
		// The arguments bundle must be set before the view is created; it is read without a null
		// check. Missing int keys give 0.
		pageIndex = bundle.getInt("pageIndex");
		pageCount = bundle.getInt("pageCount");
		isTest = bundle.getBoolean("isTest", false);
		isSetAnswer = bundle.getBoolean("isSetAnswer", false);
		Log.i("show", isSetAnswer + "!");
		// Defaults to "", which setAnswer then treats as the raw-text case.
		myAnswer = bundle.getString("myAnswer", "");
		L.i("当前fragment参数:" + pageIndex + "  " + pageCount);
	}

	private void bindData() {
		if (topic != null) {

			// 显示题目
			String htmlText = topic.QCONTENT_TV;
			htmlText = CheckImgTag.conventQContentTV2(htmlText);
			L.i("content_tv--->" + htmlText);
			// The HTML is loaded with no base URL, so the image rewrite in conventQContentTV2 runs
			// first.
			contentWebView.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null);
			// 设置声音
			String newVoiceUrl = VoiceResolveUtil.getMp3Url(topic.QCONTENT);
			// The primary MP3 link is tried first. The extended lookup runs only when the primary
			// one is empty, and either link is URI-decoded before it is handed to the player.
			if (TextUtils.isEmpty(newVoiceUrl)) {
				L.i("mp3 not exist----------------");
				hasVoice = false;
				content_mp3_btn.setVisibility(View.GONE);

				// 解析另一个MP3
				String otherVoiceUrl = VoiceResolveUtil.getMp3UrlExtend(topic.QCONTENT);

				// 音频链接解析
				if (!TextUtils.isEmpty(otherVoiceUrl)) {
					otherVoiceUrl = Uri.decode(otherVoiceUrl);
					L.i("otherVoiceUrl  decode---" + otherVoiceUrl);
				}

				if (!TextUtils.isEmpty(otherVoiceUrl)) {
					L.i("otherVoiceUrl voice--->" + otherVoiceUrl);
					hasVoice = true;
					content_mp3_btn.setVisibility(View.VISIBLE);
					content_mp3_btn.setVoiceUrl(otherVoiceUrl);
				}

			} else {
				newVoiceUrl = Uri.decode(newVoiceUrl);
				L.i("mp3 exist--->" + newVoiceUrl);
				hasVoice = true;
				content_mp3_btn.setVisibility(View.VISIBLE);
				content_mp3_btn.setVoiceUrl(newVoiceUrl);
			}

			// The analysis stays hidden here. It is revealed only by touching show_resolve or by
			// setAnswer.
			resolve_rootlayout.setVisibility(View.GONE);

			resolve_qanswer.setText("qanswer : " + topic.QANSWER.toString());
			String topicAnalytic = topic.ANALYTIC_TV;

			// An empty or null analysis leaves hasResolve false, so no analysis UI is ever shown
			// for this topic.
			if (TextUtils.isEmpty(topicAnalytic)) {
				hasResolve = false;
			} else {
				hasResolve = true;
				resolveWebView.loadDataWithBaseURL(null, topicAnalytic, "text/html", "utf-8", null);
			}

			// 显示是否是选择题以及分值
			qtypeTest.setText("题目类型:" + topic.QTYPE + " 答案数: " + topic.OPTIONSNUM + " 分值: " + topic.SCORE + "");

			reply_img_correct.setVisibility(View.GONE);
			reply_img_wrong.setVisibility(View.GONE);
			
			show_resolve.setText(Html.fromHtml("<u>查看正确答案及解析?</u>"));
			
			show_resolve.setVisibility(View.GONE);
			// Placeholder text until a pick or a replayed answer replaces it.
			reply_text.setText("我的答案：（___）");

			// 设置答题区域
			mChooseItems = new ArrayList<String>();

			// With OPTIONSNUM 3 this adds labels for indices 0, 1 and 2. Zero or a negative count
			// leaves the list and the grid empty.
			for (int i = 0; i < topic.OPTIONSNUM; i++) {
				mChooseItems.add(StringFormatters.getAnswer(i));
			}

			mReplyBtnsAdapter = new SingleChooseGridAdapter(getActivity(), mChooseItems, new SingleChooseGridAdapter.OnSingleChooseCallback() {
				@Override
				public void onSingleChooseClick(int pos) {

					// Any pick unlocks next, right or wrong.
					btn_next.setEnabled(true);

					String myAnswer = StringFormatters.getAnswer(pos);

					reply_text.setText("我的答案：(" + myAnswer + ")");

					// The chosen label is reported in every mode. In test mode the pick is only
					// recorded, with no right or wrong mark.
					callback.onCallbackResult(myAnswer);
					if (!isTest) {
						// Compares the label for pos with the decoded correct answer, ignoring
						// case. Every pick resets both icons, so only one of them is visible at a
						// time.
						boolean isCorrect = checkChooseList(pos);

						if (isCorrect) {
							reply_img_correct.setVisibility(View.VISIBLE);
							reply_img_wrong.setVisibility(View.GONE);
							if (hasResolve) {
								show_resolve.setVisibility(View.VISIBLE);
							}
						} else {
							reply_img_correct.setVisibility(View.GONE);
							reply_img_wrong.setVisibility(View.VISIBLE);
							if (hasResolve) {
								show_resolve.setVisibility(View.VISIBLE);
							}
						}
					}
				}

			});

			mReplyGridView.setAdapter(mReplyBtnsAdapter);

			// 隐藏GridView的Item的点击高亮
			mReplyGridView.setSelector(android.R.color.transparent);

			// 显示正确答案
			Gson json = new Gson();
			// QANSWER holds a JSON-encoded string. Gson unwraps it, so a quoted JSON value becomes
			// its plain content before it is displayed.
			String answer = json.fromJson(topic.QANSWER, String.class);
			resolve_qanswer.setText("正确答案：" + answer);

		} else {
			getActivity().finish();
		}
	}

	/**
	 * 点击查看正确答案后滚动到正确答案的键位置
	 */
	private void scrollToResolveCorrect() {

		// The target is the full measured height of the content layout, which puts the now-visible
		// analysis into view.
		scrollToBottom(scrollView, content_rootlayout);

	}

	/**
	 * 滚动到底部
	 */
	public void scrollToBottom(final View scroll, final View inner) {

		// The Handler is bound to the calling thread's looper. It is called from the touch
		// listener, which runs on the UI thread.
		Handler mHandler = new Handler();

		// The 500 ms delay lets the just-shown analysis layout be measured before its height is
		// read. Without it, the offset could come from the height before the analysis appeared.
		mHandler.postDelayed(new Runnable() {
			public void run() {

				// Both views are captured as final, so the null check runs when the delayed task
				// fires.
				if (scroll == null || inner == null) {
					return;
				}

				// Negative heights are clamped to 0 so the scroll never goes above the top.
				int offset = inner.getMeasuredHeight() - 0;
				if (offset < 0) {
					offset = 0;
				}

				// ScrollView gets an animated scroll; any other view jumps straight to the offset.
				if (scroll instanceof ScrollView) {
					((ScrollView) scroll).smoothScrollTo(0, offset);
					Log.i("offset", offset + "");
				} else {
					scroll.scrollTo(0, offset);
				}
			}
		}, 500);

	}

	/**
	 * 暂停播放
	 */
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		// Stops playback only when a voice URL was set up in bindData.
		if (hasVoice)
			content_mp3_btn.Stop();
	}

	/**
	 * 查找界面中所有的views
	 */
	private void findViews() {

		scrollView = (ScrollView) fragView.findViewById(R.id.topic_content_rootscrollview);

		content_rootlayout = (LinearLayout) fragView.findViewById(R.id.topic_content_rootlayout);
		resolve_rootlayout = (LinearLayout) fragView.findViewById(R.id.topic_resolve_rootlayout);

		// 每个手机的屏幕像素密度都不同，所以要根据密度值动态的调整每个页面展示信息的比例尺
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// densityDpi is one of the DisplayMetrics buckets matched in the switches below.
		screenDensity = dm.densityDpi;

		/** 初始化题目内容和解析内容父布局视图 */
		contentWebView = (WebView) fragView.findViewById(R.id.content_webview);

		WebSettings ws = contentWebView.getSettings();
		// MEDIUM is the fallback for densities no case matches. LOW switches to CLOSE, and the
		// higher buckets set a fixed initial scale instead of changing the zoom density.
		ZoomDensity zoomDensity = ZoomDensity.MEDIUM;

		Log.i("手机屏幕密度值", "密度值#############     " + screenDensity);

		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = ZoomDensity.CLOSE;
			Log.i("mymmym", "1");

			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = ZoomDensity.MEDIUM;
			Log.i("mymmym", "2");

			break;
		case DisplayMetrics.DENSITY_HIGH:
			contentWebView.setInitialScale(63);
			Log.i("mymmym", "3");
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			contentWebView.setInitialScale(95);
			Log.i("mymmym", "4");

			break;
		case DisplayMetrics.DENSITY_400:
			contentWebView.setInitialScale(130);
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			contentWebView.setInitialScale(130);
			Log.i("mymmym", "5");

			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			contentWebView.setInitialScale(150);
			break;
		}

		ws.setBuiltInZoomControls(true);
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(false);
		ws.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		ws.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		// This later call overrides the MEDIUM default set just above with the zoom density picked
		// by the switch.
		contentWebView.getSettings().setDefaultZoom(zoomDensity);
		contentWebView.setBackgroundColor(android.R.color.transparent);

		content_mp3_btn = (MyVoice) fragView.findViewById(R.id.content_mp3_btn);

		resolve_qanswer = (TextView) fragView.findViewById(R.id.resolve_qanswer);

		resolveWebView = (WebView) fragView.findViewById(R.id.resolve_qanswer_webview);

		// The same density handling is repeated for the analysis WebView, so the two panes scale
		// alike.
		ws = resolveWebView.getSettings();
		zoomDensity = ZoomDensity.MEDIUM;
		Log.i("手机屏幕密度值", "密度值#############     " + screenDensity);

		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			resolveWebView.setInitialScale(63);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			resolveWebView.setInitialScale(95);
			break;
		case DisplayMetrics.DENSITY_400:
			Log.i("realsize", "400");
			resolveWebView.setInitialScale(130);
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			resolveWebView.setInitialScale(130);
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			resolveWebView.setInitialScale(150);
			break;
		}

		ws.setBuiltInZoomControls(true);
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(false);
		ws.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		ws.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		resolveWebView.getSettings().setDefaultZoom(zoomDensity);

		resolveWebView.setBackgroundColor(android.R.color.transparent);

		reply_text = (TextView) fragView.findViewById(R.id.content_myanswer);

		reply_img_correct = (ImageView) fragView.findViewById(R.id.reply_img_correct);
		reply_img_wrong = (ImageView) fragView.findViewById(R.id.reply_img_wrong);

		show_resolve = (ScrollForeverTextView) fragView.findViewById(R.id.show_resolve);
		// The listener returns false, so the touch is not consumed and normal handling goes on. It
		// fires on every touch event, and each one schedules another delayed scroll.
		show_resolve.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (hasResolve) {
					resolve_rootlayout.setVisibility(View.VISIBLE);
					scrollToResolveCorrect();
				}
				return false;
			}
		});

		mReplyGridView = (GridView) fragView.findViewById(R.id.content_singlechoose_answer_area);

		btn_previous = (Button) fragView.findViewById(R.id.content_previous_btn);
		btn_next = (Button) fragView.findViewById(R.id.content_next_btn);

		content_action_return_root = (LinearLayout) fragView.findViewById(R.id.content_action_return_root);
		content_action_operate_root = (LinearLayout) fragView.findViewById(R.id.content_action_operate_root);

		btn_return = (Button) fragView.findViewById(R.id.return_btn);
		btn_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		btn_previous.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Paging is delegated to the inherited callback; this fragment does not track
				// position itself.
				callback.onPrevious();
			}
		});

		btn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onNext();
			}
		});

		qtypeTest = (TextView) fragView.findViewById(R.id.content_qtype);
		// Tapping the type label unlocks next even when nothing has been chosen.
		qtypeTest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				btn_next.setEnabled(true);
			}
		});
	}

	/**
	 * 判断所选选项是否正确
	 * 
	 * @param i
	 * @return
	 */
	private boolean checkChooseList(int i) {
		// Decodes QANSWER, trims it, and compares it with the label for index i, ignoring case. An
		// empty decoded answer always counts as wrong.
		Gson json = new Gson();
		String answer = json.fromJson(topic.QANSWER, String.class);

		String alpha = StringFormatters.getAnswer(i);

		boolean isCorrect = !TextUtils.isEmpty(answer) && answer.trim().equalsIgnoreCase(alpha);

		return isCorrect;

	}

	// 判断用户答案是否正确
	private boolean checkChooseList(String answer) {
		// Text variant: the given answer is compared, ignoring case, with the trimmed decoded
		// correct answer. An empty given answer is wrong.
		Gson json = new Gson();
		String Qanswer = json.fromJson(topic.QANSWER, String.class);
		boolean isCorrect = !TextUtils.isEmpty(answer) && answer.equalsIgnoreCase(Qanswer.trim());
		return isCorrect;
	}

	// 设置我的答案
	public void setAnswer(String answer) {

		// The parsed number is treated as a 1-based option position, so a value of 2 from str2int
		// gives index 1. When str2int yields 0, i is -1 and the raw string is shown and checked as
		// text instead.
		int i = StringFormatters.str2int(answer) - 1;
		L.i("got answer" + answer + " i=" + i);
		if (i != -1) {
			reply_text.setText("我的答案：（ " + StringFormatters.getAnswer(i) + " ）");
			if (checkChooseList(i)) {
				reply_img_correct.setVisibility(View.VISIBLE);
				reply_img_wrong.setVisibility(View.GONE);
				if (hasResolve) {
					show_resolve.setVisibility(View.VISIBLE);
				}
			} else {
				reply_img_correct.setVisibility(View.GONE);
				reply_img_wrong.setVisibility(View.VISIBLE);

				if (hasResolve) {
					show_resolve.setVisibility(View.VISIBLE);
				}
			}

			// Unlike a live pick, a replay also opens the analysis directly when one exists.
			if (hasResolve) {
				resolve_rootlayout.setVisibility(View.VISIBLE);

			}

			L.i("1hasResolve---->" + hasResolve + "  layout_resolve---->" + resolve_rootlayout.isShown() + "  show_resolve--->" + show_resolve.isShown());

		} else {
			// Raw-text path, used for answers that do not parse to a positive position.
			reply_text.setText("我的答案：（ " + answer + " ）");
			if (checkChooseList(answer)) {
				reply_img_correct.setVisibility(View.VISIBLE);
				reply_img_wrong.setVisibility(View.GONE);
				if (hasResolve) {
					show_resolve.setVisibility(View.VISIBLE);
				}
			} else {
				reply_img_correct.setVisibility(View.GONE);
				reply_img_wrong.setVisibility(View.VISIBLE);
				if (hasResolve) {
					show_resolve.setVisibility(View.VISIBLE);
				}
			}
			if (hasResolve) {
				resolve_rootlayout.setVisibility(View.VISIBLE);

			}
			L.i("2hasResolve---->" + hasResolve + "  layout_resolve---->" + resolve_rootlayout.isShown() + "  show_resolve--->" + show_resolve.isShown());
			L.i("048---->" + resolve_rootlayout.getVisibility());

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with the StatService.onPause call in onPause, so each page session is tracked.
		StatService.onResume(this);
	}

}
