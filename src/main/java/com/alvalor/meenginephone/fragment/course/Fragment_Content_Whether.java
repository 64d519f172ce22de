/*
 * Shows one true/false question and checks the learner's answer. onCreateView runs initArguments,
 * findViews, bindData and ensureUI in that order, because the later steps use the page values and
 * views the earlier ones set up. bindData loads the question and analysis HTML into two WebViews
 * and derives correctValue from the topic's answer. The two answer images report "A" or "B" to the
 * inherited callback, and checkReply compares the choice with correctValue. Correct/wrong icons
 * and the analysis link appear only outside test mode, or when a saved answer is replayed.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentContentBase;
import com.alvalor.meenginephone.bean.Topic;
import com.alvalor.meenginephone.utils.CheckImgTag;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.StringFormatters;
import com.alvalor.meenginephone.utils.VoiceResolveUtil;
import com.alvalor.meenginephone.widget.MyVoice;
import com.alvalor.meenginephone.widget.ScrollForeverTextView;

public class Fragment_Content_Whether extends FragmentContentBase {

	/**
	 * Set only by the one-argument constructor. With the no-argument constructor it stays null, so
	 * onCreate finishes the activity and onCreateView builds no view.
	 */
	Topic topic;
	private ScrollView scrollView;
	private WebView resolveWebView;
	private WebView contentWebView;
	private Button btn_next;
	private Button btn_previous;
	private Button btn_return;
	private ImageView reply_img_correct;
	private ImageView reply_img_wrong;
	private ScrollForeverTextView show_resolve;
	
	private LinearLayout content_rootlayout;
	private LinearLayout resolve_rootlayout;
	private LinearLayout content_action_return_root;
	private LinearLayout content_action_operate_root;
	
	private TextView  resolve_qanswer;
	private MyVoice   content_mp3_btn;
	private TextView  qtypeTest;
	
	/**标志是否有语音*/
	private boolean hasVoice = false;
	/**标志是否有答案解析*/
	private boolean hasResolve = false;
	View fragView;
	/**
	 * When isSetAnswer is true, myAnswer holds a saved answer that onCreateView replays through
	 * setAnswer once the views are bound.
	 */
	private boolean isSetAnswer;
	private String myAnswer;
	/**
	 * pageIndex is this question's zero-based position and pageCount the number of questions;
	 * ensureUI derives the navigation button states from them.
	 */
	private int pageIndex;
	private int pageCount;
	
	private TextView reply_text;
	ImageView mCorrectIV;
	ImageView mWrongIV;
	
	public Fragment_Content_Whether(){}
	public Fragment_Content_Whether(Topic topic) {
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Repeats the null check from onCreate, so no layout is inflated for a missing topic.
		if (topic == null) {
			return null;
		}
		fragView = inflater.inflate(R.layout.fragment_content_whether,container, false);
		initArguments();
		findViews();
		bindData();
		ensureUI();
		// Must run after bindData, which sets correctValue and hides the icons; replaying earlier
		// would compare against an unset correctValue, and bindData would hide the result again.
		if(isSetAnswer){
			setAnswer(myAnswer);
		}
		
		// isCancelNextAndPrevious is inherited; when true, the previous/next row is replaced by
		// the row holding the return button.
		if(isCancelNextAndPrevious()){
			content_action_operate_root.setVisibility(View.GONE);
			content_action_return_root.setVisibility(View.VISIBLE);
		}
		
		return fragView;
	}
	/**
	 * 设置学生答案---客户端关闭或延迟用户作答后的回显效果
	 */
	public void setAnswer(String answer) {
		// "1", or "a" in either case, maps to true; any other string, including "B", "0" or "",
		// maps to false. Example: "b" with correctValue false gives isCorrect true, so the correct
		// icon shows.
		boolean value  = false;
		if(answer.equals("1")){
			value = true;
		}
		if("a".equalsIgnoreCase(answer)){
			value = true;
		}
		// checkReply also rewrites the "my answer" text, so the replayed choice is displayed.
		boolean isCorrect = checkReply(value);
		
        if(isCorrect) {
		   reply_img_correct.setVisibility(View.VISIBLE);
		   reply_img_wrong.setVisibility(View.GONE);
		   if(hasResolve)
		   show_resolve.setVisibility(View.VISIBLE);
        }
        else {
       	    reply_img_correct.setVisibility(View.GONE);
    		reply_img_wrong.setVisibility(View.VISIBLE);
    		if(hasResolve)
    		show_resolve.setVisibility(View.VISIBLE);
		}
        // Unlike the click handlers, replay expands the analysis section directly instead of
        // waiting for a touch on the link.
        if(hasResolve)
        resolve_rootlayout.setVisibility(View.VISIBLE);
	}
	private void ensureUI() {
		L.i("topics----"+pageCount+"   "+pageIndex);
		// Example: with pageCount 5, pageIndex 0 disables previous, and pageIndex 4 relabels next
		// as "提交" (submit). A pageCount of 0, which is also the value when the argument is absent,
		// hides next entirely.
		if(pageCount>0){
			if(pageIndex<=0){
				btn_previous.setEnabled(false);
			}else{
				btn_previous.setEnabled(true);
			}
			if(pageIndex>=pageCount-1){
				btn_next.setText("提交");
			}
		}else{
			L.i("topics----gone");
			btn_next.setVisibility(View.GONE);
		}
		
		// Next stays disabled until an answer image or the type label is tapped, except on
		// single-question pages, where it is enabled at once.
		if(pageCount==1){
			btn_next.setEnabled(true);
		}else{
			btn_next.setEnabled(false);
		}
		
	}
	/**
	 * Requires arguments to have been set. Missing keys fall back to 0, false or "".
	 */
	private void initArguments() {
		Bundle bundle = getArguments();
		pageIndex  = bundle.getInt("pageIndex");
		pageCount  = bundle.getInt("pageCount");
		isTest     = bundle.getBoolean("isTest",false);
		isSetAnswer = bundle.getBoolean("isSetAnswer",false);
		myAnswer    = bundle.getString("myAnswer","");
		L.i("当前fragment参数:"+pageIndex+"  "+pageCount);
	}
	private void bindData() {
		String htmlText = topic.QCONTENT_TV;
		htmlText        = CheckImgTag.conventQContentTV2(htmlText);
		contentWebView.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null);
		
		// The primary extraction is tried first and the extended one only if it yields nothing.
		// Either URL is decoded before it reaches the player. If both are empty, hasVoice stays
		// false and the voice button stays hidden.
		String newVoiceUrl = VoiceResolveUtil.getMp3Url(topic.QCONTENT);
		if(TextUtils.isEmpty(newVoiceUrl)){
			L.i("mp3 not exist----------------");
			hasVoice = false;
			content_mp3_btn.setVisibility(View.GONE);
			String otherVoiceUrl = VoiceResolveUtil.getMp3UrlExtend(topic.QCONTENT);
			
			if(!TextUtils.isEmpty(otherVoiceUrl)){
				otherVoiceUrl       = Uri.decode(otherVoiceUrl);
				L.i("otherVoiceUrl  decode---"+otherVoiceUrl);
			}
			
			if(!TextUtils.isEmpty(otherVoiceUrl)){			
				L.i("otherVoiceUrl voice--->"+otherVoiceUrl);
				hasVoice = true;
				content_mp3_btn.setVisibility(View.VISIBLE);
				content_mp3_btn.setVoiceUrl(otherVoiceUrl);
			}
		}else{
			newVoiceUrl = Uri.decode(newVoiceUrl);
			L.i("mp3 exist--->"+newVoiceUrl);
			hasVoice = true;
			content_mp3_btn.setVisibility(View.VISIBLE);
			content_mp3_btn.setVoiceUrl(newVoiceUrl);
		}
		
		// Starts hidden; it is shown by setAnswer or by touching the show_resolve link.
		resolve_rootlayout.setVisibility(View.GONE);
		/* 标准答案 QANSWER */
	    resolve_qanswer.setText("qanswer : " + topic.QANSWER.toString());		
		
		/* 答案解析 ANALYTIC_TV */
		String topicAnalytic = topic.ANALYTIC_TV;
		L.i("解析--->"+topicAnalytic);
		// hasResolve gates every later display of the analysis link and section, so an empty
		// analysis never offers a link.
		if (TextUtils.isEmpty(topicAnalytic)) {
           hasResolve = false;
		} else {
		   hasResolve = true;
		   resolveWebView.loadDataWithBaseURL(null, topicAnalytic, "text/html", "utf-8", null);
		}

		qtypeTest.setText("题目类型:" + topic.QTYPE + " 答案数: " + topic.OPTIONSNUM+ " 分值: " + topic.SCORE);

		reply_img_correct.setVisibility(View.GONE);
		reply_img_wrong.setVisibility(View.GONE);
		show_resolve.setText(Html.fromHtml("<u>查看正确答案及解析?</u>"));
		show_resolve.setVisibility(View.GONE);
		
		// Placeholder shown until an answer is chosen or replayed.
		reply_text.setText("我的答案："+"（___）");
		Gson json = new Gson();
		// QANSWER is parsed as a JSON string and then read as a boolean. correctValue true means
		// the statement is true, matching image "A".
		String answer = json.fromJson(topic.QANSWER, String.class);
		correctValue = false;
		String answerStr  = "(错误)";
		if(StringFormatters.getBoolean(answer)){
			correctValue = true;
			answerStr = "(正确)";
			L.i("answerStr---->"+answerStr);
		}
		// Replaces the raw "qanswer" text set a few lines earlier with a readable correct/wrong
		// label.
		resolve_qanswer.setText("正确答案："+answerStr);
		
	}
	/**
	 * Written only by bindData and read by checkReply.
	 */
	public boolean correctValue;
	private int screenDensity;

	/**
	 * Scrolls to the bottom of the content layout, so the analysis revealed by the link comes into
	 * view.
	 */
	private void scrollToResolveCorrect() {
				scrollToBottom(scrollView, content_rootlayout);
	}
	
	/**
	 * The 500 ms delay gives layout time to measure the newly visible section. The offset is the
	 * inner view's measured height, clamped at 0. A ScrollView scrolls smoothly; any other view
	 * jumps. The Handler binds to the calling thread's looper, here the UI thread of the touch
	 * listener.
	 */
	public  void scrollToBottom( final View scroll, final View inner) {
		Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                        return;
                 }
  
                 int offset =inner.getMeasuredHeight();
                if (offset < 0) {
                    offset = 0;
                }
                if ( scroll instanceof ScrollView ) {
                    ( (ScrollView )scroll).smoothScrollTo(0, offset );
                } else {
                         scroll.scrollTo( 0, offset );
                }
             }
         }, 500 );
}

	private void findViews() {

		scrollView = (ScrollView) fragView.findViewById(R.id.topic_content_rootscrollview);
		content_rootlayout = (LinearLayout) fragView.findViewById(R.id.topic_content_rootlayout);
		resolve_rootlayout = (LinearLayout) fragView.findViewById( R.id.topic_resolve_rootlayout);
		
		// ------------------ 本地题目内容交互内容 begin--------------------------//
		screenDensity = this.getResources().getDisplayMetrics().densityDpi;
		
		contentWebView = (WebView) fragView.findViewById(R.id.content_webview);
		
		WebSettings contentWebViewSetting = contentWebView.getSettings();
		WebSettings.ZoomDensity contentWebViewZD = ZoomDensity.MEDIUM;
		
		Log.i("手机屏幕密度值", "密度值#############     " + screenDensity);
		// Low density closes the zoom density, and medium keeps MEDIUM. Higher densities instead
		// set an initial scale in percent and leave the zoom density at MEDIUM. Example: 320 dpi
		// gives 95. Densities not listed keep the WebView defaults.
		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:// 120
			contentWebViewZD = WebSettings.ZoomDensity.CLOSE;
			Log.i("Fragment_Content_Whether", "1");
			break;
		case DisplayMetrics.DENSITY_MEDIUM:// 160
			contentWebViewZD = WebSettings.ZoomDensity.MEDIUM;
			Log.i("Fragment_Content_Whether", "2");
			break;
		case DisplayMetrics.DENSITY_HIGH:// 240
			contentWebView.setInitialScale(63);
			Log.i("Fragment_Content_Whether", "3");
			break;
		case DisplayMetrics.DENSITY_XHIGH:// 320
			contentWebView.setInitialScale(95);
			break;
		case 400:// 400
			contentWebView.setInitialScale(130);
			break;
		case 480:// 480
			contentWebView.setInitialScale(130);
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:// 640
			contentWebView.setInitialScale(150);
			break;
		}
		contentWebViewSetting.setBuiltInZoomControls(true);
		contentWebViewSetting.setJavaScriptEnabled(true); // 设置支持javascript脚本
		contentWebViewSetting.setSupportZoom(false);
		contentWebViewSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		contentWebViewSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Overrides the MEDIUM default set two lines earlier with the density-derived value, so
		// this call must stay last.
		contentWebView.getSettings().setDefaultZoom(contentWebViewZD);
		contentWebView.setBackgroundColor(android.R.color.transparent);

		content_mp3_btn = (MyVoice) fragView.findViewById(R.id.content_mp3_btn);
		// ------------------ 本地题目内容交互内容 end--------------------------//

		// ------------------ 本地题目解析答案交互内容 begin--------------------------//
		resolve_qanswer = (TextView) fragView.findViewById(R.id.resolve_qanswer);
		resolveWebView = (WebView) fragView.findViewById(R.id.resolve_qanswer_webview);
		WebSettings resolveWebViewSetting = resolveWebView.getSettings();
		WebSettings.ZoomDensity resolveWebViewZD = ZoomDensity.MEDIUM;
 
		// Same density mapping as the content WebView; keep the two switches in step so both pages
		// render at the same scale.
		switch (screenDensity) {
		case DisplayMetrics.DENSITY_LOW:// 120
			resolveWebViewZD = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:// 160
			resolveWebViewZD = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:// 240
			resolveWebView.setInitialScale(63);
			break;
		case DisplayMetrics.DENSITY_XHIGH:// 320
			resolveWebView.setInitialScale(95);
			break;
		case 400:// 400
			resolveWebView.setInitialScale(130);
			break;
		case 480:// 480
			resolveWebView.setInitialScale(130);
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:// 640
			resolveWebView.setInitialScale(150);
			break;
		}
		resolveWebViewSetting.setBuiltInZoomControls(true);
		resolveWebViewSetting.setJavaScriptEnabled(true); // 设置支持javascript脚本
		resolveWebViewSetting.setSupportZoom(false);
		resolveWebViewSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		resolveWebViewSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		resolveWebView.getSettings().setDefaultZoom(resolveWebViewZD);
		resolveWebView.setBackgroundColor(android.R.color.transparent);
		reply_text = (TextView) fragView.findViewById(R.id.content_myanswer);
		reply_img_correct = (ImageView) fragView.findViewById(R.id.reply_img_correct);
		reply_img_wrong = (ImageView) fragView.findViewById(R.id.reply_img_wrong);
		show_resolve = (ScrollForeverTextView) fragView.findViewById(R.id.show_resolve);
		// Returning false lets the touch continue to the view's own handling. Each touch event
		// received while hasResolve is true re-shows the section and posts another delayed scroll.
		show_resolve.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (hasResolve == true) {
					resolve_rootlayout.setVisibility(View.VISIBLE);
					scrollToResolveCorrect();
				}
				return false;
			}
		});
		// ------------ 本地题目解析答案交互内容内容 end----------- //

		// --------------- 判断题作答交互 -------------//
		mCorrectIV = (ImageView) fragView.findViewById(R.id.content_whether_answer_correct);
		mWrongIV   = (ImageView) fragView.findViewById(R.id.content_whether_answer_wrong);
		// Reports "A" first, then, outside test mode, shows feedback. checkReply immediately
		// overwrites the answer text set above with its own wording.
		mCorrectIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_next.setEnabled(true);
				reply_text.setText("我的答案："+"(正确)");
				// callback is inherited and must be assigned before the user can tap an answer.
				callback.onCallbackResult("A");
				if(!isTest){
				 boolean isCorrect = checkReply(true);
				 if(isCorrect) {
					   reply_img_correct.setVisibility(View.VISIBLE);
					   reply_img_wrong.setVisibility(View.GONE);
					   if(hasResolve)
					   show_resolve.setVisibility(View.VISIBLE);
		         }
		         else {
		        	    reply_img_correct.setVisibility(View.GONE);
		        	    reply_img_wrong.setVisibility(View.VISIBLE);
		        	    if(hasResolve)
		        	    show_resolve.setVisibility(View.VISIBLE);
				}
			  }
			}
		});
		// Mirror of the correct handler: reports "B" and checks against false.
		mWrongIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_next.setEnabled(true);
				reply_text.setText("我的答案："+"(错误)");
				callback.onCallbackResult("B");
				if(!isTest){
					boolean isCorrect = checkReply(false);
					 if(isCorrect) {
						   reply_img_correct.setVisibility(View.VISIBLE);
						   reply_img_wrong.setVisibility(View.GONE);
						   if(hasResolve)
					       show_resolve.setVisibility(View.VISIBLE);
			         }
			         else {
			        	    reply_img_correct.setVisibility(View.GONE);
			        	    reply_img_wrong.setVisibility(View.VISIBLE);
			        	    if(hasResolve)
						   show_resolve.setVisibility(View.VISIBLE);
					}
				  }
			}
		});

		/** 上、下一题，客户端关闭lionearlayout */
		btn_previous = (Button) fragView.findViewById(R.id.content_previous_btn);
		btn_next = (Button) fragView.findViewById(R.id.content_next_btn);
		content_action_return_root = (LinearLayout) fragView.findViewById(R.id.content_action_return_root);
		content_action_operate_root = (LinearLayout) fragView.findViewById(R.id.content_action_operate_root);	
		btn_return = (Button) fragView.findViewById(R.id.return_btn);
		btn_return.setOnClickListener(new View.OnClickListener() {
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
		// Tapping the type label enables next without an answer being chosen.
		qtypeTest.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				btn_next.setEnabled(true);
			}
		});
	}

	// 确定当前答案是否正确true为正确
	 private boolean checkReply(boolean value) {
		// Returns whether the chosen value equals correctValue. Example: correctValue true and
		// value false gives false, so the callers show the wrong icon. It also rewrites the answer
		// text as a side effect.
		if (value) {
			reply_text.setText("我的答案：（ 正确 ）");
		} else {
			reply_text.setText("我的答案：（ 错误 ）");
		}
		return correctValue==value;
	}
	

    /**
     * The statistics service is told of each resume and pause so it can pair the two calls for
     * this fragment.
     */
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
