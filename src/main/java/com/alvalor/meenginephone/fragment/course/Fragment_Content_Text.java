/*
 * Shows one text question and lets the user page between questions. The question HTML and the
 * analysis HTML each render in their own WebView, and an audio button appears when a voice URL can
 * be pulled from the raw content. Previous and next hand control back to the host through the
 * inherited callback. onCreateView runs initArguments, findViews, bindData and ensureUI in that
 * order. The topic arrives only through the one-argument constructor, so a fragment built with the
 * empty constructor finishes its host activity instead of drawing anything.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentContentBase;
import com.alvalor.meenginephone.bean.Topic;
import com.alvalor.meenginephone.utils.CheckImgTag;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.VoiceResolveUtil;
import com.alvalor.meenginephone.widget.MyVoice;
import com.alvalor.meenginephone.widget.ScrollForeverTextView;

public class Fragment_Content_Text extends FragmentContentBase
{
	private LinearLayout resolve_rootlayout;
	View fragView;
	private ScrollView scrollView;
	private LinearLayout content_rootlayout;
	private MyVoice content_mp3_btn;// 播放音频
	private WebView contentWebView;
	private WebView resolveWebView;
	Topic topic;
	/**
	 * Zero-based position supplied in the arguments bundle; compared against pageCount - 1 to
	 * detect the last question.
	 */
	private int pageIndex;// 当前页位置
	/**
	 * Zero, which is also what a missing key reads as, means no paging: ensureUI hides the next
	 * button.
	 */
	private int pageCount;// 总页数
	/**
	 * Raw densityDpi value, matched against the DisplayMetrics constants to pick a WebView zoom or
	 * initial scale.
	 */
	private int screenDensity;
	private boolean hasVoice = false;// 是否有语音
	/**
	 * True only when ANALYTIC_TV is non-empty, which is also the only case where resolveWebView
	 * gets content; it gates the show_resolve touch listener.
	 */
	private boolean hasResolve = false;// 是否有解析
	private Button btn_previous;
	private Button btn_next;
	private LinearLayout content_action_return_root;
	private LinearLayout content_action_operate_root;
	private TextView qtypeTest;
	private ImageView reply_img_correct;
	private ImageView reply_img_wrong;
	private TextView resolve_qanswer;
	private ScrollForeverTextView show_resolve;
	private TextView reply_text;
	private Button btn_return;

	public Fragment_Content_Text() {
	}

	public Fragment_Content_Text(Topic topic) {
		this.topic = topic;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("test111", "我在这里进来这个fragment");
		// Reached when the fragment was made with the empty constructor, for example when the
		// framework recreates it, because topic is then never set.
		if (topic == null) {
			getActivity().finish();
			return null;
		}
		fragView = inflater.inflate(R.layout.fragment_content_text, container,
				false);
		// initArguments must fill pageIndex and pageCount before ensureUI reads them, and
		// findViews must run before bindData and ensureUI because both write into the views it
		// looks up.
		initArguments();// 初始化参数
		findViews();
		bindData();
		ensureUI();
		// When the base class reports this, the previous/next row is replaced by a single return
		// button row.
		if (isCancelNextAndPrevious()) {
			content_action_operate_root.setVisibility(View.GONE);
			content_action_return_root.setVisibility(View.VISIBLE);
		}
		return fragView;
	}

	/**
	 * 设置可见性 及处理事件
	 */
	private void ensureUI() {

		reply_text.setVisibility(View.GONE);
		L.i("topics----" + pageCount + "   " + pageIndex);
		// Example: with pageCount 5, index 0 disables previous, and index 4 satisfies 4 >= 4, so
		// next reads "结束" for QTYPE 6 and "提交" otherwise; earlier pages keep the layout's label.
		if (pageCount > 0){
			if (pageIndex <= 0){
				btn_previous.setEnabled(false);
			}else{
				btn_previous.setEnabled(true);
			}
			if (6 == topic.QTYPE){
				if (pageIndex >= pageCount - 1){
					btn_next.setText("结束");
				}
			}else{
				if (pageIndex >= pageCount - 1){
					btn_next.setText("提交");
				}
			}
		}else{
			// Only the next button is hidden here; previous keeps whatever state the layout gave
			// it.
			L.i("topics----gone");
			btn_next.setVisibility(View.GONE);
		}
		// Re-enabled on every call, whatever page this is.
		btn_next.setEnabled(true);
	}

	private void initArguments() {
		// Requires the caller to have set an arguments bundle; absent keys read as 0.
		Bundle bundle = getArguments();
		pageIndex = bundle.getInt("pageIndex");
		pageCount = bundle.getInt("pageCount");
		L.i("当前fragment参数:" + pageIndex + "  " + pageCount);
	}

	/**
	 * 显示正确答案滚动到底部
	 */
	private void scrollToResolveCorrect() {
		scrollToBottom(scrollView, content_rootlayout);
	}

	/**
	 * Waits 500 ms so a section that was just made visible has been measured, then scrolls to the
	 * inner view's full measured height; for a ScrollView a target past the end is limited to its
	 * scroll range.
	 */
	public void scrollToBottom(final View scroll, final View inner) {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Either view may be null if the fragment's views were never found, so the delayed
				// task does nothing then.
				if (scroll == null || inner == null) {
					return;
				}
				int offset = inner.getMeasuredHeight();
				if (offset < 0) {
					offset = 0;
				}
				if (scroll instanceof ScrollView) {
					((ScrollView) scroll).smoothScrollTo(0, offset);
				} else {
					scroll.scrollTo(0, offset);
				}
			}
		}, 500);
	}

	private void bindData() {

		String htmlText = topic.QCONTENT_TV;
		Log.i("test", "htmlText=" + htmlText);
		 // The display HTML is rewritten by CheckImgTag before loading; with a null base URL,
		 // relative links in it have no base to resolve against.
		 htmlText = CheckImgTag.conventQContentTV2(htmlText);

		contentWebView.loadDataWithBaseURL(null, htmlText, "text/html",
				"utf-8", null);

		// 处理音频部分
		final String oldVoiceUrl = VoiceResolveUtil.getMp3Url(topic.QCONTENT);
		String otherVoiceUrl = "";// 音频
		if (TextUtils.isEmpty(oldVoiceUrl)) {
			L.i("mp3 not exist----------------");
			hasVoice = false;
			content_mp3_btn.setVisibility(View.GONE);
			// 如果没有音频，尝试获取其他形式的音频地址
			otherVoiceUrl = VoiceResolveUtil.getMp3UrlExtend(topic.QCONTENT);
			if (!TextUtils.isEmpty(otherVoiceUrl)) {
				// Decoding happens before the second emptiness check, so the button is shown based
				// on the decoded value.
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
			String newVoiceUrl = Uri.decode(oldVoiceUrl);
			L.i("mp3 exist--->" + newVoiceUrl);
			hasVoice = true;
			content_mp3_btn.setVisibility(View.VISIBLE);
			content_mp3_btn.setVoiceUrl(newVoiceUrl);
		}
		// The analysis section starts hidden; only the show_resolve touch listener makes it
		// visible again.
		resolve_rootlayout.setVisibility(View.GONE);
		// QANSWER must be non-null here, since toString is called on it directly.
		resolve_qanswer.setText("qanswer : " + topic.QANSWER.toString());

		String topicAnalytic = topic.ANALYTIC_TV;
		L.i("解析--->" + topicAnalytic);
		if (TextUtils.isEmpty(topicAnalytic)) {
			hasResolve = false;
		} else {
			hasResolve = true;
			resolveWebView.loadDataWithBaseURL(null, topicAnalytic, "text/html",
					"utf-8", null);
		}

		qtypeTest.setText("题目类型:" + topic.QTYPE + " 答案数: "
				+ topic.OPTIONSNUM + " 分值: " + topic.SCORE);
		reply_img_correct.setVisibility(View.GONE);
		reply_img_wrong.setVisibility(View.GONE);
		// 隐藏查看解析按钮
		show_resolve.setText(Html.fromHtml("<u>查看正确答案及解析?</u>"));
		show_resolve.setVisibility(View.GONE);
		reply_text.setText("我的答案：（___）");

	}

	private void findViews() {
		scrollView = (ScrollView) fragView
				.findViewById(R.id.topic_content_rootscrollview);
		content_rootlayout = (LinearLayout) fragView
				.findViewById(R.id.topic_content_rootlayout);
		resolve_rootlayout = (LinearLayout) fragView
				.findViewById(R.id.topic_resolve_rootlayout);
		screenDensity = getResources().getDisplayMetrics().densityDpi;

		contentWebView = (WebView) fragView.findViewById(R.id.content_webview);
		WebSettings settings = contentWebView.getSettings();

		// Only LOW changes this from MEDIUM; HIGH and above set an initial scale percentage
		// instead: 63, 95, 130 for XXHIGH and 400, and 150 for XXXHIGH.
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		Log.i("手机品目密度值", "密度值#############     " + screenDensity);
		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			Log.i("Fragment_Content_Text", "1");
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			Log.i("Fragment_Content_Text", "2");
			break;
		case DisplayMetrics.DENSITY_HIGH:
			contentWebView.setInitialScale((int) (100 * 0.63));
			Log.i("Fragment_Content_Text", "3");
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			contentWebView.setInitialScale((int) (100 * 0.95));
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			contentWebView.setInitialScale((int) (100 * 1.3));
			break;
		case DisplayMetrics.DENSITY_400:
			contentWebView.setInitialScale((int) (100 * 1.3));
			break;

		case DisplayMetrics.DENSITY_XXXHIGH:
			contentWebView.setInitialScale(150);
			break;
		default:
			break;
		}
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);// 允许JavaScript
		settings.setSupportZoom(false); // 不支持缩放
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Set after the MEDIUM default a few lines up, so the density-chosen value is the one that
		// stays for the content view.
		contentWebView.getSettings().setDefaultZoom(zoomDensity);
		contentWebView.setBackgroundColor(android.R.color.transparent);

		content_mp3_btn = (MyVoice) fragView.findViewById(R.id.content_mp3_btn);

		resolve_qanswer = (TextView) fragView
				.findViewById(R.id.resolve_qanswer);
		resolveWebView = (WebView) fragView
				.findViewById(R.id.resolve_qanswer_webview);
		WebSettings settings2 = resolveWebView.getSettings();
		
		// Same screenDensity as the first switch, so zoomDensity ends with the same value and the
		// analysis view gets the same initial scales.
		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			 resolveWebView.setInitialScale((int) (100 * 0.63));
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			 resolveWebView.setInitialScale((int) (100 * 0.95));
			 
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			 resolveWebView.setInitialScale((int) (100 * 1.3));
			 
			break;
		case DisplayMetrics.DENSITY_400:
			 resolveWebView.setInitialScale((int) (100 * 1.3));
			break;
			
		case DisplayMetrics.DENSITY_XXXHIGH:
			 resolveWebView.setInitialScale(150);
			break;
		default:
			break;
		}
		resolveWebView.getSettings().setDefaultZoom(zoomDensity);
		settings2.setBuiltInZoomControls(true);
		settings2.setJavaScriptEnabled(true);// 允许JavaScript
		settings2.setSupportZoom(false); // 不支持缩放
		settings2.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		resolveWebView.setBackgroundColor(android.R.color.transparent);

		reply_text = (TextView) fragView.findViewById(R.id.content_myanswer);
		reply_img_correct = (ImageView) fragView
				.findViewById(R.id.reply_img_correct);
		reply_img_wrong = (ImageView) fragView
				.findViewById(R.id.reply_img_wrong);

		show_resolve = (ScrollForeverTextView) fragView
				.findViewById(R.id.show_resolve);
		// Returning false leaves the event for normal handling; the listener runs for each touch
		// event, so a single gesture can post several delayed scrolls.
		show_resolve.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (hasResolve) {
					resolve_rootlayout.setVisibility(View.VISIBLE);// 显示解析layout
					scrollToResolveCorrect();// 滚动到底部
				}
				return false;
			}
		});

		btn_previous = (Button) fragView.findViewById(R.id.content_previous_btn);// 上一题
		btn_next = (Button) fragView.findViewById(R.id.content_next_btn);// 下一题
		content_action_return_root = (LinearLayout) fragView
				.findViewById(R.id.content_action_return_root);
		content_action_operate_root = (LinearLayout) fragView
				.findViewById(R.id.content_action_operate_root);
		btn_return = (Button) fragView.findViewById(R.id.return_btn);
		// Finishes the whole host activity rather than popping this fragment.
		btn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		btn_previous.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The inherited callback decides what previous and next actually do; this fragment
				// only reports the tap.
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

		// Tapping the type label re-enables next, the same state ensureUI leaves it in.
		qtypeTest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				btn_next.setEnabled(true);

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		   // The statistics page timer is started here and stopped in onPause, so the two calls
		   // must stay paired.
		   StatService.onResume(this);  

	}
	
	@Override
	public void onPause() {
		   super.onPause();
		   StatService.onPause(this);
	}

}
