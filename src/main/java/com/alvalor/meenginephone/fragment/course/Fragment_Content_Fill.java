/*
 * Renders one fill-in-the-blank question: the question HTML with optional audio, a text field for
 * the answer, a right or wrong mark, and an analysis section that starts hidden. onCreateView runs
 * initArguments, findViews, bindData and ensureUI in that order, because binding and button setup
 * need the views found and the page values read first. Confirming an answer sends the raw text to
 * the inherited callback and, outside test mode, compares it with the stored answer in
 * checkFillList. The previous and next buttons hand navigation to the callback, and the return
 * button closes the activity. A saved answer passed in the arguments is put back into the field
 * and checked.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentContentBase;
import com.alvalor.meenginephone.bean.Topic;
import com.alvalor.meenginephone.utils.CheckImgTag;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.SpecialWordConvertUtil;
import com.alvalor.meenginephone.utils.VoiceResolveUtil;
import com.alvalor.meenginephone.widget.MyVoice;
import com.alvalor.meenginephone.widget.ScrollForeverTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class Fragment_Content_Fill extends FragmentContentBase {

	View fragView;
	Topic topic;
	/**
	 * Number of questions in the set and this question's zero-based position, both read from the
	 * arguments. They decide the previous and next button states in ensureUI.
	 */
	private int pageCount;
	private int pageIndex;
	/**
	 * When true, myAnswer holds an earlier answer whose first entry is shown and checked on
	 * creation.
	 */
	private boolean isSetAnswer;
	private ArrayList<String> myAnswer;

	private WebView contentWebView;// 问题Content的显示内容 WebView控件

	private MyVoice content_mp3_btn;// 问题Content的语音播放按钮

	private TextView resolve_qanswer;// 展示C#解析 的 qanswer 的 TextView
	private WebView resolveWebView;// 展示C#解析 的 qanswer下面的内容-（WebView方式）
	private boolean hasVoice = false;// 当前Topic是否拥有 "Mp3" 标签的语音文件
	private boolean hasResolve = false;// 当前Topic是否拥有C#的解析
	private TextView reply_text;
	private ImageView reply_img_correct;
	private ImageView reply_img_wrong;
	private ScrollForeverTextView show_resolve;// scroll的文本显示-跑马灯效果
	private EditText mAnswerAreaET;// 填空题答题区域
	private Button mConfirmAnswerBtn;// 确认按钮
	private Button btn_previous;// 上一题
	private Button btn_next;// 下一题
	private Button btn_return;// 返回按钮
	private LinearLayout content_rootlayout;
	private LinearLayout resolve_rootlayout;
	private ScrollView scrollView;
	private LinearLayout content_action_return_root;
	private LinearLayout content_action_operate_root;
	private TextView qtypeTest;// 以控制显示-题目类型字符串的显示
	private int screenDensity;// 用于记录-当前手机屏幕的 一英寸内的像素密度-densityDpi

	public Fragment_Content_Fill() {
		super();
	}

	/**
	 * Only this constructor supplies a Topic. An instance built with the no-argument constructor,
	 * as the system does when it recreates a fragment, has none and closes its activity in
	 * onCreate.
	 */
	public Fragment_Content_Fill(Topic topic) {
		this.topic = topic;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (topic == null) {
			getActivity().finish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no Topic no view is built; the activity is already finishing from onCreate.
		if (topic == null) {
			return null;
		}
		fragView = inflater.inflate(R.layout.fragment_content_fill, container, false);

		initArguments();// 初始化arguments参数
		findViews();// 查找发现所需要的控件
		bindData();// 绑定数据
		ensureUI();

		// The saved answer is restored after bindData, because bindData resets the answer label
		// and icons and would overwrite what setAnswer shows.
		if (isSetAnswer) {
			setAnswer(myAnswer);
		}
		// isCancelNextAndPrevious comes from the base class. When it holds, the previous/next bar
		// is replaced by the single return button.
		if (isCancelNextAndPrevious()) {
			content_action_operate_root.setVisibility(View.GONE);
			content_action_return_root.setVisibility(View.VISIBLE);
		}
		return fragView;
	}

	private void setAnswer(ArrayList<String> myAnswer) {
		// Only the first entry is used. An empty or missing list leaves the default label from
		// bindData in place.
		if (myAnswer == null || myAnswer.size() == 0)
			return;
		String value = myAnswer.get(0);
		reply_text.setText("我的答案：（ " + value + " ）");
		mAnswerAreaET.setText(value);
		checkFillList();
	}

	private void ensureUI() {
		L.i("topics----" + pageCount + "   " + pageIndex);
		// Example: pageCount 3 and pageIndex 2 enable previous, relabel next as submit, and leave
		// next disabled until an answer is confirmed or the type line is tapped. pageCount 0 hides
		// next entirely.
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
		// With exactly one question next starts enabled; with any other count, zero included, it
		// starts disabled.
		if (pageCount == 1) {
			btn_next.setEnabled(true);
		} else {
			btn_next.setEnabled(false);
		}
	}

	private void initArguments() {
		Bundle bundle = getArguments();
		// getArguments must be non-null here. Missing page keys read as 0, and absent flags
		// default to false.
		pageIndex = bundle.getInt("pageIndex");
		pageCount = bundle.getInt("pageCount");
		// isTest is inherited from the base class and switches off the right or wrong feedback.
		isTest = bundle.getBoolean("isTest", false);
		isSetAnswer = bundle.getBoolean("isSetAnswer", false);
		myAnswer = bundle.getStringArrayList("myAnswer");
		L.i("当前fragment参数:" + pageIndex + "  " + pageCount);
	}

	private void bindData() {
		// 绑定 Topic的 QCONTENT_TV 的内容字段到contentWebView
		String htmlText = topic.QCONTENT_TV;
		htmlText = CheckImgTag.conventQContentTV2(htmlText);
		contentWebView.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null);

		// 绑定 语音文件 到content_mp3_btn
		String newVoiceUrl = VoiceResolveUtil.getMp3Url(topic.QCONTENT);
		if (TextUtils.isEmpty(newVoiceUrl)) {
			L.i("mp3 not exist----------------");
			hasVoice = false;
			content_mp3_btn.setVisibility(View.GONE);
			String otherVoiceUrl = VoiceResolveUtil.getMp3UrlExtend(topic.QCONTENT);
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

		// 绑定 C#解析 到 resolve_qanswer --- 该值暂时隐藏状态 不显示
		resolve_rootlayout.setVisibility(View.GONE);
		// This label is replaced at the end of the method by the parsed correct answer.
		resolve_qanswer.setText("qanswer : " + topic.QANSWER.toString());

		// 绑定 C#的详细解析 到 resolveWebView
		String topicAnalytic = topic.ANALYTIC_TV;
		L.i("解析--->" + topicAnalytic);
		// hasResolve gates every later reveal of the analysis section, both after checking and
		// from the show_resolve link.
		if (TextUtils.isEmpty(topicAnalytic)) {
			hasResolve = false;
		} else {
			hasResolve = true;
			resolveWebView.loadDataWithBaseURL(null, topicAnalytic, "text/html", "utf-8", null);
		}

		qtypeTest.setText("题目类型:" + topic.QTYPE + " 答案数: " + topic.OPTIONSNUM + " 分值: " + topic.SCORE);
		reply_img_correct.setVisibility(View.GONE);
		reply_img_wrong.setVisibility(View.GONE);
		show_resolve.setText(Html.fromHtml("<u>查看正确答案及解析?</u>"));
		show_resolve.setVisibility(View.GONE);
		reply_text.setText("我的答案：（___）");
		Gson json = new Gson();
		ArrayList<String> answer = null;
		if (topic.QANSWER != null) {
			try {
				// QANSWER is read as a JSON array. For example, ["a","b"] becomes "a b" once each
				// element is converted and the parts are joined with spaces and trimmed. A
				// malformed value falls back to an empty list, which gives an empty answer string.
				answer = json.fromJson(topic.QANSWER, ArrayList.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				answer = new ArrayList<String>();
			}
		}
		String answerStr = "";
		for (int i = 0; i < answer.size(); i++) {
			String s = SpecialWordConvertUtil.replaceSpecialCharacter(answer.get(i));
			answerStr += (s + " ");
		}
		answerStr = answerStr.trim();
		resolve_qanswer.setText("正确答案：" + answerStr);
		L.i("正确答案：" + answerStr);
	}

	/**
	 * Scrolls the outer scroll view to the end of the whole content layout, which brings the
	 * analysis section below it into view.
	 */
	private void scrollToResolveCorrect() {
		scrollToBottom(scrollView, content_rootlayout);
	}

	/**
	 * 让scroll跑到内部的底部
	 * 
	 * 
	 * @param scroll
	 *            (@link ScrollView)
	 * @param inner
	 *            (@link LinearLayout)
	 */
	public void scrollToBottom(final View scroll, final View inner) {
		// The Handler posts to the looper of the calling thread. The 500 ms delay lets a section
		// that was just made visible be measured, so getMeasuredHeight reflects its new height
		// before the scroll.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}
				// The inner layout's full height is the target, and ScrollView clamps it to its
				// bottom. smoothScrollTo animates, while other views jump straight there.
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
	};

	private void findViews() {

		scrollView = (ScrollView) fragView.findViewById(R.id.topic_content_rootscrollview);
		content_rootlayout = (LinearLayout) fragView.findViewById(R.id.topic_content_rootlayout);
		resolve_rootlayout = (LinearLayout) fragView.findViewById(R.id.topic_resolve_rootlayout);
		// densityDpi drives the zoom setup of both WebViews below.
		screenDensity = getResources().getDisplayMetrics().densityDpi;
		contentWebView = (WebView) fragView.findViewById(R.id.content_webview);// 问题Content
																				// WebView
		WebSettings settings = contentWebView.getSettings();
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;

		Log.i("手机屏幕密度值", "密度值#############     " + screenDensity);
		// Low and medium densities pick a default zoom level, while higher ones set an initial
		// scale in percent instead. For example, 480 dpi gives scale 130 and keeps MEDIUM zoom,
		// and a value not listed, such as 213, changes nothing.
		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:// 120
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			Log.i("fragment_Content_Fill", "1");
			break;
		case DisplayMetrics.DENSITY_MEDIUM:// 160
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			Log.i("fragment_Content_Fill", "2");
			break;
		case DisplayMetrics.DENSITY_HIGH:// 240
			contentWebView.setInitialScale(63);
			Log.i("fragment_Content_Fill", "3");
			break;
		case DisplayMetrics.DENSITY_XHIGH:// 320
			contentWebView.setInitialScale(95);
			break;
		case DisplayMetrics.DENSITY_400:// 400
			contentWebView.setInitialScale(130);
			break;
		case DisplayMetrics.DENSITY_XXHIGH:// 480
			contentWebView.setInitialScale(130);
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:// 640
			contentWebView.setInitialScale(150);
			break;
		default:
			break;
		}

		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Replaces the MEDIUM default set just above with the density-specific choice.
		contentWebView.getSettings().setDefaultZoom(zoomDensity);
		contentWebView.setBackgroundColor(android.R.color.transparent);

		content_mp3_btn = (MyVoice) fragView.findViewById(R.id.content_mp3_btn);// 语音播放按钮

		resolve_qanswer = (TextView) fragView.findViewById(R.id.resolve_qanswer);

		resolveWebView = (WebView) fragView.findViewById(R.id.resolve_qanswer_webview);

		WebSettings settings2 = resolveWebView.getSettings();
		// zoomDensity keeps its value from the first switch. The same densityDpi leads to the same
		// choice, so both WebViews end up configured alike.
		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			resolveWebView.setInitialScale(63);
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			resolveWebView.setInitialScale(95);
			break;
		case DisplayMetrics.DENSITY_400:
			resolveWebView.setInitialScale(130);
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			resolveWebView.setInitialScale(130);
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			resolveWebView.setInitialScale(150);
			break;

		default:
			break;
		}
		settings2.setBuiltInZoomControls(true);
		settings2.setJavaScriptEnabled(true);
		settings2.setSupportZoom(false);
		settings2.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings2.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		resolveWebView.getSettings().setDefaultZoom(zoomDensity);
		resolveWebView.setBackgroundColor(android.R.color.transparent);

		reply_text = (TextView) fragView.findViewById(R.id.content_myanswer);

		reply_img_correct = (ImageView) fragView.findViewById(R.id.reply_img_correct);
		reply_img_wrong = (ImageView) fragView.findViewById(R.id.reply_img_wrong);
		show_resolve = (ScrollForeverTextView) fragView.findViewById(R.id.show_resolve);
		show_resolve.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the view still handles it. The
				// section opens only when the topic has an analysis.
				if (hasResolve) {
					resolve_rootlayout.setVisibility(View.VISIBLE);
					scrollToResolveCorrect();
				}
				return false;
			}
		});
		mAnswerAreaET = (EditText) fragView.findViewById(R.id.content_fill_answer_edittext);// 填空答题区域

		mConfirmAnswerBtn = (Button) fragView.findViewById(R.id.content_fill_answer_ok_btn);// 答题确定按钮
		mConfirmAnswerBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("inhere", "inhere");
				// Confirming unlocks the next button, which ensureUI leaves disabled unless the
				// set has exactly one question.
				btn_next.setEnabled(true);
				String answer = mAnswerAreaET.getText().toString();
				// 在reply_text中显示出我的答案
				reply_text.setText("我的答案：(" + answer + ")");
				// The callback receives the raw typed text, not the special-character conversion
				// used in checkFillList.
				callback.onCallbackResult(answer);

				// In test mode no right or wrong mark is shown after confirming.
				if (isTest)
					return;
				// 检查填空题的答案
				checkFillList();
			}
		});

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
		qtypeTest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the type line also unlocks next, without any answer being confirmed.
				btn_next.setEnabled(true);
			}
		});

	}

	/**
	 * Compares the typed text, after the same special-character conversion, with the stored
	 * correct answer. Returns false in test mode when the answer is wrong; otherwise true.
	 */
	private boolean checkFillList() {
		// The study screen passes no myAnswer.
		if (myAnswer == null || myAnswer.size() == 0) {
			// A single empty entry is stored so the list is non-empty; the comparison below does
			// not read it.
			myAnswer = new ArrayList<String>();
			myAnswer.add("");
		}
		// 获取填空文本框的内容
		String editTextStr = mAnswerAreaET.getText().toString();
		// 转移特殊字符 为正确答案匹配格式
		editTextStr = SpecialWordConvertUtil.replaceSpecialCharacter(editTextStr);
		String rightString = null;
		try {
			// The trimmed QANSWER is decoded.
			rightString = URLDecoder.decode(topic.QANSWER.toString().trim(), "UTF-8");
			// Two characters are cut from each end, so a one-element JSON array such as ["abc"]
			// leaves abc. If decoding or cutting throws, rightString stays null and the typed
			// answer counts as wrong.
			rightString = rightString.substring(2, rightString.length() - 2);
			L.i("填空文本--->" + editTextStr + "--正解decode--" + rightString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty input is never correct, even when the stored answer is empty.
		if ((!TextUtils.isEmpty(editTextStr)) && editTextStr.equals(rightString)) {
			// A correct answer in test mode shows no mark.
			if (!isTest) {
				reply_img_correct.setVisibility(View.VISIBLE);
				reply_img_wrong.setVisibility(View.GONE);
				if (hasResolve) {
					show_resolve.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (isTest)
				return false;
			reply_img_correct.setVisibility(View.GONE);
			reply_img_wrong.setVisibility(View.VISIBLE);
			if (hasResolve) {
				show_resolve.setVisibility(View.VISIBLE);
			}
		}
		// Whenever checking reaches this point and the topic has an analysis, the section opens
		// directly as well as through the link made visible above.
		if (hasResolve) {
			resolve_rootlayout.setVisibility(View.VISIBLE);
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
