/*
 * Shows one multiple-choice question and lets the user pick several options, then marks the pick
 * against the stored answer. onCreateView inflates the layout and runs initArguments, findViews,
 * bindData and ensureUI in that order, then may restore a saved answer through setAnswer. bindData
 * builds mChooseItems, one entry per option, and flags the correct ones in isChoose from the
 * topic's JSON answer. The user's picks live in hasChoose on the same entries: getAnswerForInsert
 * turns them into letters, and checkChooseList compares the two flags per entry. Results go to the
 * host through the inherited callback (answer, previous, next).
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
import com.alvalor.meenginephone.adapter.MultipleChooseGridAdapter;
import com.alvalor.meenginephone.base.FragmentContentBase;
import com.alvalor.meenginephone.bean.ChooseM;
import com.alvalor.meenginephone.bean.Topic;
import com.alvalor.meenginephone.utils.CheckImgTag;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.StringFormatters;
import com.alvalor.meenginephone.utils.VoiceResolveUtil;
import com.alvalor.meenginephone.widget.MyVoice;
import com.alvalor.meenginephone.widget.ScrollForeverTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容q5_多选
 */
public class Fragment_Content_MultipleChoose extends FragmentContentBase {

	View fragView;

	private ScrollView scrollView;
	/**
	 * content_rootlayout is the scroll target's inner view; resolve_rootlayout holds the correct
	 * answer and analysis and starts hidden.
	 */
	private LinearLayout content_rootlayout, resolve_rootlayout;

	private TextView qtypeTest;
	private WebView contentWebView;
	private Button btn_previous, btn_next, btn_return;
	private Button mConfirmAnswerBtn;
	private MyVoice content_mp3_btn;
	private GridView mReplyGridView;
	private TextView reply_text;
	private ImageView reply_img_correct, reply_img_wrong;
	private ScrollForeverTextView show_resolve;

	private LinearLayout content_action_operate_root, content_action_return_root;

	private TextView resolve_qanswer;
	private WebView resolveWebView;

	/**
	 * Read from the fragment arguments; they drive the previous/next buttons in ensureUI.
	 */
	private int pageCount, pageIndex;

	/**
	 * A previously saved answer and whether to apply it when the view is built; entries may be
	 * letters A–G or one-based numbers.
	 */
	private ArrayList<String> myAnswer;
	private boolean isSetAnswer;

	/**
	 * Shared option state: isChoose marks correct options, hasChoose marks options the user
	 * picked.
	 */
	public ArrayList<ChooseM> mChooseItems;

	private MultipleChooseGridAdapter mReplyCheckBoxsAdapter;

	private int screenDensity;

	/**
	 * Set in bindData when either voice URL lookup finds a URL.
	 */
	private boolean hasVoice = false;

	/**
	 * True only when the topic has analysis HTML; gates every place the analysis link or panel is
	 * shown.
	 */
	boolean hasResolve = false;

	Topic topic;

	public Fragment_Content_MultipleChoose() {
	}

	/**
	 * topic is set only here; a fragment built with the no-arg constructor, as Android does on
	 * recreation, has a null topic.
	 */
	public Fragment_Content_MultipleChoose(Topic topic) {
		this.topic = topic;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Without a topic nothing can be shown, so the host activity is closed; onCreateView then
		// returns no view.
		if (topic == null) {
			getActivity().finish();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (topic == null) {
			return null;
		}

		fragView = inflater.inflate(R.layout.fragment_content_multiplechoose, container, false);

		initArguments();

		// findViews must run before bindData and ensureUI, which write to the views it looks up.
		findViews();

		bindData();

		ensureUI();

		// setAnswer needs mChooseItems and the adapter, so it must follow bindData.
		if (isSetAnswer) {

			setAnswer(myAnswer);
		}

		// Inherited check; when set, the previous/next row is swapped for a single return button.
		if (isCancelNextAndPrevious()) {

			content_action_operate_root.setVisibility(View.GONE);
			content_action_return_root.setVisibility(View.VISIBLE);
		}

		return fragView;
	}

	/**
	 * 根据myAnswer设置选项
	 * 
	 * @param ansArr
	 */

	private void setAnswer(ArrayList<String> ansArr) {

		// Each saved entry becomes a zero-based option index: letters A–G map to "1"–"7", other
		// text is parsed as a number, then 1 is subtracted. For example "C" becomes "3", index 2;
		// "2" gives index 1.
		for (int i = 0; i < ansArr.size(); i++) {

			String s = ansArr.get(i);
			if ("A".equals(s.trim())) {
				s = "1";
			}
			else if ("B".equals(s.trim())) {
				s = "2";
			}
			else if ("C".equals(s.trim())) {

				s = "3";
			}
			else if ("D".equals(s.trim())) {

				s = "4";
			}
			else if ("E".equals(s.trim())) {

				s = "5";
			}
			else if ("F".equals(s.trim())) {

				s = "6";
			}
			else if ("G".equals(s.trim())) {

				s = "7";
			}

			int index = StringFormatters.str2int(s) - 1;
			L.i("index-->" + index);
			L.i("mChooseItems.size()-->" + mChooseItems.size());
			// Indexes outside the option list are ignored, so unknown entries leave the selection
			// unchanged.
			if ((index >= 0) && (index < mChooseItems.size())) {
				mChooseItems.get(index).hasChoose = true;
				L.i("answer set index--->" + index);
			}
		}

		// Refreshes the grid so restored picks appear checked.
		mReplyCheckBoxsAdapter.notifyDataSetChanged();

		for (int i = 0; i < mChooseItems.size(); i++) {

			L.i("index--->" + i + "   " + mChooseItems.get(i));
		}

		String answer = getAnswerForInsert();

		reply_text.setText("我的答案：(" + answer + ")");

		// Unlike the confirm button, restoring an answer always shows the right/wrong icon and
		// also opens the analysis panel directly, without waiting for a tap.
		if (checkChooseList()) {

			reply_img_correct.setVisibility(View.VISIBLE);
			reply_img_wrong.setVisibility(View.GONE);

			if (hasResolve) {

				show_resolve.setVisibility(View.VISIBLE);
			}
		}
		else {

			reply_img_correct.setVisibility(View.GONE);
			reply_img_wrong.setVisibility(View.VISIBLE);

			if (hasResolve) {

				show_resolve.setVisibility(View.VISIBLE);
			}
		}

		if (hasResolve) {

			resolve_rootlayout.setVisibility(View.VISIBLE);
		}

		L.i("hasResolve---->" + hasResolve + "  layout_resolve---->" + resolve_rootlayout.isShown());

	}

	/**
	 * 确保页面数据和逻辑正常
	 */
	private void ensureUI() {

		L.i("topics----" + pageCount + "   " + pageIndex);

		// The previous button is off on the first page, and on the last page (pageIndex >=
		// pageCount - 1) the next button becomes the submit button. With no page count the next
		// button is hidden.
		if (pageCount > 0) {

			if (pageIndex <= 0) {
				btn_previous.setEnabled(false);
			}
			else {
				btn_previous.setEnabled(true);
			}

			if (pageIndex >= pageCount - 1) {

				btn_next.setText("提交");
			}
		}
		else {

			L.i("topics----gone");

			btn_next.setVisibility(View.GONE);
		}

		// When the question has options, next stays disabled until the confirm button or the type
		// label is clicked.
		if (topic.OPTIONSNUM > 0) {

			btn_next.setEnabled(false);
		}
		else {

			btn_next.setEnabled(true);
		}
	}

	/**
	 * 初始化参数
	 */

	private void initArguments() {

		// Assumes arguments were set; isTest is an inherited field that suppresses marking in the
		// confirm handler.
		Bundle bundle = getArguments();
		pageIndex = bundle.getInt("pageIndex");
		pageCount = bundle.getInt("pageCount");
		isTest = bundle.getBoolean("isTest", false);

		isSetAnswer = bundle.getBoolean("isSetAnswer", false);
		myAnswer = bundle.getStringArrayList("myAnswer");

		L.i("当前fragment参数:" + pageIndex + "  " + pageCount);

	}

	private void scrollToResolveCorrect() {

		scrollToBottom(scrollView, content_rootlayout);
	}

	/**
	 * The scroll runs 500 ms later on a Handler bound to the calling thread, so the inner view's
	 * measured height is read after the touch that revealed the analysis panel, not at the moment
	 * of the touch.
	 */
	public void scrollToBottom(final View scroll, final View inner) {

		Handler mHandler = new Handler();

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (scroll == null || inner == null) {
					return;
				}
				// Scrolling to the full height of the inner layout brings its bottom, where the
				// analysis sits, into view.
				int offset = inner.getMeasuredHeight();
				if (offset < 0) {
					offset = 0;
				}

				if (scroll instanceof ScrollView) {

					((ScrollView) scroll).smoothScrollTo(0, offset);
				}
				else {

					scroll.scrollTo(0, offset);
				}
			}
		}, 500);
	}

	/**
	 * 填充数据
	 */

	private void bindData() {

		// 0,题目内容
		String htmlText = topic.QCONTENT_TV;
		// The question HTML is converted by CheckImgTag before loading; a null base URL means
		// relative links in it have no base.
		htmlText = CheckImgTag.conventQContentTV2(htmlText);

		contentWebView.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null);

		// 1,题目声音
		String newVoiceUrl = VoiceResolveUtil.getMp3Url(topic.QCONTENT);

		// Voice lookup has two tries: the standard parser first, then the extended one only when
		// that finds nothing. Any URL found is percent-decoded before being given to the player
		// button, which is shown only when a URL exists.
		if (TextUtils.isEmpty(newVoiceUrl)) {
			L.i("mp3 not exist----------------");
			hasVoice = false;
			content_mp3_btn.setVisibility(View.GONE);
			// 尝试用扩展方式解析声音路径
			String otherVoiceUrl = VoiceResolveUtil.getMp3UrlExtend(topic.QCONTENT);
			if (!TextUtils.isEmpty(otherVoiceUrl)) {
				otherVoiceUrl = Uri.decode(otherVoiceUrl);
				L.i("otherVoiceUrl  decode---" + otherVoiceUrl);
			}

			// 存在声音，显示出来
			if (!TextUtils.isEmpty(otherVoiceUrl)) {
				L.i("otherVoiceUrl voice--->" + otherVoiceUrl);
				hasVoice = true;
				content_mp3_btn.setVisibility(View.VISIBLE);
				content_mp3_btn.setVoiceUrl(otherVoiceUrl);
			}

		}
		else { // 本题内容中有声音

			newVoiceUrl = Uri.decode(newVoiceUrl);
			L.i("mp3 exist--->" + newVoiceUrl);
			hasVoice = true;
			content_mp3_btn.setVisibility(View.VISIBLE);
			content_mp3_btn.setVoiceUrl(newVoiceUrl);
		}

		// 2,解答信息

		resolve_rootlayout.setVisibility(View.GONE);
		// Placeholder text; it is replaced at the end of bindData by the parsed correct letters.
		resolve_qanswer.setText("qanswer : " + topic.QANSWER.toString());

		String topicAnalytic = topic.ANALYTIC_TV;
		// An empty analysis leaves hasResolve false, so the link and panel stay hidden for this
		// question.
		if (TextUtils.isEmpty(topicAnalytic)) {
			hasResolve = false;
		}
		else {

			hasResolve = true;
			resolveWebView.loadDataWithBaseURL(null, topicAnalytic, "text/html", "utf-8", null);
		}

		// 3,其他
		qtypeTest.setText("题目类型:" + topic.QTYPE + " 答案数: " + topic.OPTIONSNUM + " 分值: " + topic.SCORE);
		reply_img_correct.setVisibility(View.GONE);
		reply_img_wrong.setVisibility(View.GONE);
		show_resolve.setText(Html.fromHtml("<u>查看正确答案及解析?</u>"));
		show_resolve.setVisibility(View.GONE);
		reply_text.setText("我的答案：（___）");

		// 4初始化回答的选项信息
		mChooseItems = new ArrayList<ChooseM>();

		// One entry per option, indexed from 0, with both flags false; the grid adapter displays
		// these same objects.
		for (int i = 0; i < topic.OPTIONSNUM; i++) {

			mChooseItems.add(new ChooseM(i, false, false));

		}
		mReplyCheckBoxsAdapter = new MultipleChooseGridAdapter(getActivity(), mChooseItems,
				new MultipleChooseGridAdapter.OnMultipleChooseCallback() {
					@Override
					public void onMultipleChooseClick(ArrayList<ChooseM> chooses) {
						L.i("now Answer--->" + chooses.toString());
					}
				});

		mReplyGridView.setAdapter(mReplyCheckBoxsAdapter);

		// 设置正确答案
		Gson json = new Gson();
		// QANSWER is a JSON array of answer letters. Each entry has quotes stripped and its first
		// character turned into an index by subtracting 'A', so "B" gives 1. Entries that are
		// empty or fall outside the option count are skipped and left out of the displayed answer.
		ArrayList<String> answer = json.fromJson(topic.QANSWER, ArrayList.class);

		String answerStr = "";
		for (int i = 0; i < answer.size(); i++) {

			String x = answer.get(i);
			x = x.replaceAll("\"", "");
			L.i("答案中" + i + "  " + x);
			if (TextUtils.isEmpty(x) || x.length() < 1) {
				continue;
			}
			char alpha = x.charAt(0);

			int y = alpha - 'A';
			if (y >= 0 && y < topic.OPTIONSNUM) {
				L.i("y=" + y);
				mChooseItems.get(y).isChoose = true;
				answerStr += x + " ";
			}

		}

		resolve_qanswer.setText("正确答案：" + answerStr);
	}

	/**
	 * 初始化控件
	 */

	private void findViews() {

		// 滚动视图设置
		scrollView = (ScrollView) fragView.findViewById(R.id.topic_content_rootscrollview);
		content_rootlayout = (LinearLayout) fragView.findViewById(R.id.topic_content_rootlayout);
		resolve_rootlayout = (LinearLayout) fragView.findViewById(R.id.topic_resolve_rootlayout);

		// 0, 题目内容
		// 根据屏幕密度，确定设置webview的刻度
		screenDensity = getResources().getDisplayMetrics().densityDpi;
		contentWebView = (WebView) fragView.findViewById(R.id.content_webview);

		WebSettings settings = contentWebView.getSettings();

		ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		Log.i("手机屏幕密度值", "密度值#############     " + screenDensity);
		switch (screenDensity) {
			case DisplayMetrics.DENSITY_LOW:
				zoomDensity = ZoomDensity.CLOSE;// 120
				Log.i("Fragment_Content_MultipleChoose", "1");
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				zoomDensity = WebSettings.ZoomDensity.MEDIUM;
				Log.i("Fragment_Content_MultipleChoose", "2");
				break;
			case DisplayMetrics.DENSITY_HIGH:
				contentWebView.setInitialScale(63);// 240
				Log.i("Fragment_Content_MultipleChoose", "3");
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				contentWebView.setInitialScale(95);// 320
				break;
			// 400 and 640 are raw dpi values handled alongside the named constants.
			case 400:
				contentWebView.setInitialScale(130);
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				contentWebView.setInitialScale(130);
				break;
			case 640:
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

		// Overrides the MEDIUM default set just above with the density-specific zoom chosen in the
		// switch.
		contentWebView.getSettings().setDefaultZoom(zoomDensity);
		contentWebView.setBackgroundColor(android.R.color.transparent);

		// 1,题目声音
		content_mp3_btn = (MyVoice) fragView.findViewById(R.id.content_mp3_btn);

		// 2,解答区
		resolve_qanswer = (TextView) fragView.findViewById(R.id.resolve_qanswer);
		resolveWebView = (WebView) fragView.findViewById(R.id.resolve_qanswer_webview);
		WebSettings settings2 = resolveWebView.getSettings();
		// Same density mapping as the question view; zoomDensity is reused and gets the same value
		// for the same density.
		switch (screenDensity) {
			case DisplayMetrics.DENSITY_LOW:
				zoomDensity = ZoomDensity.CLOSE;// 120
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				zoomDensity = WebSettings.ZoomDensity.MEDIUM;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				resolveWebView.setInitialScale(63);// 240
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				resolveWebView.setInitialScale(95);// 320
				break;
			case 400:
				resolveWebView.setInitialScale(130);
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				resolveWebView.setInitialScale(130);
				break;
			case 640:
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

		// 3,其他

		reply_text = (TextView) fragView.findViewById(R.id.content_myanswer);
		reply_img_correct = (ImageView) fragView.findViewById(R.id.reply_img_correct);
		reply_img_wrong = (ImageView) fragView.findViewById(R.id.reply_img_wrong);
		show_resolve = (ScrollForeverTextView) fragView.findViewById(R.id.show_resolve);
		// Touching the analysis link opens the panel and scrolls down to it; returning false
		// leaves the touch unconsumed so the view still gets it.
		show_resolve.setOnTouchListener(new OnTouchListener() {

			// 当触摸时调用
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (hasResolve) {

					resolve_rootlayout.setVisibility(View.VISIBLE);

					scrollToResolveCorrect();
				}
				return false;
			}

		});

		mReplyGridView = (GridView) fragView.findViewById(R.id.content_multiplechoose_answer_area);
		mConfirmAnswerBtn = (Button) fragView.findViewById(R.id.content_multiplechoose_answer_ok_btn);

		// Confirming enables next, shows the selected letters and reports them to the host.
		// Outside test mode it also shows the right or wrong icon, and the analysis link in both
		// cases when analysis exists.
		mConfirmAnswerBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				btn_next.setEnabled(true);

				String answer = getAnswerForInsert();
				reply_text.setText("我的答案：(" + answer + ")");

				callback.onCallbackResult(answer);

				if (!isTest) {

					boolean isCorrect = checkChooseList();

					if (isCorrect) {
						reply_img_correct.setVisibility(View.VISIBLE);
						reply_img_wrong.setVisibility(View.GONE);
						if (hasResolve) {
							show_resolve.setVisibility(View.VISIBLE);
						}
					}
					else {
						reply_img_correct.setVisibility(View.GONE);
						reply_img_wrong.setVisibility(View.VISIBLE);

						if (hasResolve) {
							show_resolve.setVisibility(View.VISIBLE);
						}
					}
				}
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

				// Page navigation is delegated to the host through the inherited callback.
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

		// Clicking the type label enables next without confirming an answer.
		qtypeTest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				btn_next.setEnabled(true);
			}
		});

	}

	/**
	 * 检查用户选择是否正确
	 */

	private boolean checkChooseList() {

		// Correct only when every option's picked flag equals its correct flag, so a missing or
		// extra pick fails. With no options the result is true.
		for (int i = 0; i < mChooseItems.size(); i++) {

			ChooseM chooseM = mChooseItems.get(i);
			L.i("检查选项" + chooseM.toString());

			if (chooseM.isChoose != chooseM.hasChoose) {
				return false;
			}

		}
		return true;
	}

	/**
	 * 获取用户输入的答案字符串
	 */

	protected String getAnswerForInsert() {

		// Picked indexes become letters in option order and are joined with commas. For example,
		// picks at 0 and 2 give "A,C"; no picks give an empty string.
		List<String> list = new ArrayList<String>();

		// Only indexes 0 to 6 map to letters here.
		for (int i = 0; i < mChooseItems.size(); i++) {

			if (mChooseItems.get(i).hasChoose) {

				if (i == 0) {

					list.add("A");
				}
				else if (i == 1) {

					list.add("B");
				}
				else if (i == 2) {

					list.add("C");
				}
				else if (i == 3) {

					list.add("D");
				}
				else if (i == 4) {

					list.add("E");
				}
				else if (i == 5) {

					list.add("F");
				}
				else if (i == 6) {

					list.add("G");
				}
			}

		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i)).append(",");
		}

		String ret;
		// Removes the trailing comma left by the join loop; skipped when nothing was picked.
		if (sb.length() > 0) {

			ret = sb.deleteCharAt(sb.length() - 1).toString();
		}
		else {

			ret = sb.toString();
		}

		return ret;
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService is told about this fragment on resume and again on pause, so each visible
		// period is paired.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
