/*
 * Shows one subjective question held in a Topic. onCreateView inflates the layout, reads the page
 * position from the arguments, looks up and configures the views, fills them from the topic and
 * then sets the button states. That order matters because each later step reads fields an earlier
 * one set. The question HTML and the initially hidden analysis HTML go into two WebViews, and an
 * mp3 link found in the question shows the voice button. Touching the show-resolve text reveals
 * the analysis and scrolls down to it; previous and next forward to callback, and return finishes
 * the activity.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class Fragment_Content_Subjective extends FragmentContentBase{
	
	
	View fragView;
	private TextView qtypeTest;
	private WebView contentWebView;
	
	private RelativeLayout contentRelative;
	private EditText mAnswerAreaET;
	private Button mSubjectiveCorrectBtn;
	private Button mSubjectiveWrongBtn;
	private TextView reply_text;
	private ImageView reply_img_correct;
	private ImageView reply_img_wrong;
	private Button btn_return;
	private Button btn_previous;
	private Button btn_next;
	private int pageCount;
	/**
	 * Zero-based position of this question among pageCount questions; both come from the arguments
	 * bundle and drive the previous/next state in ensureUI.
	 */
	private int pageIndex;
	private WebView resolveWebView;
	
	private LinearLayout content_action_operate_root;
	private LinearLayout content_action_return_root;
	private ScrollView scrollView;
	private LinearLayout content_rootlayout;
	/**
	 * Raw densityDpi, compared against the DisplayMetrics constants to choose each WebView's zoom
	 * or initial scale.
	 */
	private int screenDensity;
	private LinearLayout resolve_rootlayout;
	private ScrollForeverTextView show_resolve;
	private TextView resolve_qanswer;
	private MyVoice content_mp3_btn;
	
	private boolean hasVoice=false;
	/**
	 * Set in bindData when the topic has analysis HTML; the show-resolve touch listener reveals
	 * the analysis section only while this is true.
	 */
	private boolean hasResolve=false;

	Topic topic;
	
	/**
	 * Leaves topic null, so onCreateView finishes the host activity and returns no view.
	 */
	public Fragment_Content_Subjective(){
	
	}
	public Fragment_Content_Subjective(Topic topic){
		this.topic=topic;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a topic there is nothing to display, so the activity is closed instead of
		// inflating an empty question.
		if(topic == null){
			getActivity().finish();
			return null;
		}
		fragView = inflater.inflate(R.layout.fragment_content_subjective, container, false);
		Log.i("mynsm", "thisone");
		// findViews must fill the view fields before bindData and ensureUI use them, and ensureUI
		// reads the pageIndex and pageCount set by initArguments.
		initArguments();
		findViews();
		bindData();
		ensureUI();
		// Runs after ensureUI, so it overrides the navigation layout that ensureUI prepared.
		if(isCancelNextAndPrevious()){//不需要上一题/下一题时，只显示返回按钮
			content_action_operate_root.setVisibility(View.GONE);
			content_action_return_root.setVisibility(View.VISIBLE);
		}
		return  fragView;
	}
	
	/**
	 * Sets button states from the page position. With pageCount 5, index 0 disables previous and
	 * index 4 labels next as 结束 (end). With pageCount 0 the next button is hidden, while previous
	 * keeps its layout state.
	 */
	private void ensureUI() {
		reply_text.setVisibility(View.GONE);
			contentRelative.setVisibility(View.GONE);
		L.i("topics----"+this.pageCount+"   "+this.pageIndex);
		if(this.pageCount>0){
			if(this.pageIndex<=0){
				btn_previous.setEnabled(false);
			}else{

				btn_previous.setEnabled(true);
			}
			if(this.pageIndex>=pageCount-1){
				btn_next.setText("结束");
			}
		}else{
			L.i("topics----gone");
			btn_next.setVisibility(View.GONE);
		}
		// Next is re-enabled on every call, whatever the branches above did.
		btn_next.setEnabled(true);
		
	}

	/**
	 * The fragment must have been given an arguments bundle. getInt returns 0 for a missing key,
	 * so a bundle without these entries gives index 0 and count 0, which hides the next button.
	 */
	private void initArguments() {
		Bundle bundle = getArguments();
		pageIndex=bundle.getInt("pageIndex");
		pageCount=bundle.getInt("pageCount");
		L.i("当前fragment参数:"+pageIndex+"  "+pageCount);
	}

	
	
	
	private void bindData() {
		String qContent=topic.QCONTENT_TV;
		// The displayed HTML comes from QCONTENT_TV after conversion, while the mp3 search below
		// runs on the separate QCONTENT field.
		qContent = CheckImgTag.conventQContentTV2(qContent);
		contentWebView.loadDataWithBaseURL(null,qContent,"text/html","utf-8",null);
		
		//1.在QCONTENT中提取MP3的url，如果存在的话，保存到我的mp3播放Button中去
		String mp3 = VoiceResolveUtil.getMp3Url(topic.QCONTENT);
		// When the primary lookup finds nothing, the extended lookup is tried. The voice button
		// stays hidden unless one of the two returns a non-empty URL, which is percent-decoded
		// with Uri.decode before being handed to the button.
		if(TextUtils.isEmpty(mp3)){
			L.i("mp3 not exist----------------");
			hasVoice=false;
			content_mp3_btn.setVisibility(View.GONE);
			mp3=VoiceResolveUtil.getMp3UrlExtend(topic.QCONTENT);
			if(!TextUtils.isEmpty(mp3)){
				mp3=Uri.decode(mp3);
				L.i("otherVoiceUrl  decode---"+mp3);
			}
			if(!TextUtils.isEmpty(mp3)){
				L.i("otherVoiceUrl voice--->"+mp3);
				hasVoice=true;
				content_mp3_btn.setVisibility(View.VISIBLE);
				content_mp3_btn.setVoiceUrl(mp3);
			}
		}else{
			mp3 = Uri.decode(mp3);
			L.i("mp3 exist--->"+mp3);
			hasVoice=true;
			content_mp3_btn.setVisibility(View.VISIBLE);
			content_mp3_btn.setVoiceUrl(mp3);
		}
		
		
		resolve_rootlayout.setVisibility(View.GONE);
		resolve_qanswer.setText("qanswer : "+topic.QANSWER.toString());
		//此处设置html格式
		String analytic=topic.ANALYTIC_TV;
		L.i("解析--->"+analytic);
		// An empty or null analysis leaves the resolve WebView unloaded and hasResolve false, so
		// touching show_resolve then does nothing.
		if(TextUtils.isEmpty(analytic)){
			hasResolve=false;
		}else{
			hasResolve=true;
			resolveWebView.loadDataWithBaseURL(null, analytic,"text/html", "utf-8", null);
		}
		
		qtypeTest.setText("题目类型:"+topic.QTYPE+" 答案数: "+topic.OPTIONSNUM+" 分值: "+topic.SCORE);
		

		
		reply_img_correct.setVisibility(View.GONE);
		reply_img_wrong.setVisibility(View.GONE);
		show_resolve.setText(Html.fromHtml("<u>查看正确答案及解析?</u>"));
		show_resolve.setVisibility(View.GONE);
		reply_text.setText("我的答案：（___）");
	}
	

	
	/**
	 * Brings the just-revealed analysis section into view by scrolling to the full height of the
	 * content column.
	 */
	private void scrollToResolveCorrect() {
		this.scrollToBottom(scrollView,content_rootlayout);
	}
	
	/**
	 * 延迟500毫秒后将scroll滚动到inner的测量高度处
	 */
	public void scrollToBottom(final View scroll,final View inner){  
	    // The Handler is bound to the looper of the calling thread, so when called from the touch
	    // listener the runnable runs on the UI thread.
	    Handler mHandler = new Handler();  
	  
	    mHandler.postDelayed(new Runnable() {  
	        public void run() {  
	            if (scroll == null || inner == null) {  
	                return;  
	            }  
	  
	            // The height is read when the runnable runs, 500 ms after posting, not when it is
	            // posted. A layout pass in between, such as the one after the resolve section
	            // became visible, is therefore included.
	            int offset = inner.getMeasuredHeight();  
	                    
	            if (offset < 0) {  
	                offset = 0;  
	            }  
	  
	            // A ScrollView gets an animated scroll; any other view jumps straight to the
	            // offset.
	            if(scroll instanceof ScrollView){  
	                ((ScrollView) scroll).smoothScrollTo(0, offset);
	            }else{  
	                scroll.scrollTo(0, offset);  
	            }  
	        }  
	    }, 500);  
	  
	}
	
	private void findViews() {
		contentRelative = (RelativeLayout) fragView.findViewById(R.id.content_subjective_answer_area);
		scrollView = (ScrollView) fragView.findViewById(R.id.topic_content_rootscrollview);
		content_rootlayout = (LinearLayout) fragView.findViewById(R.id.topic_content_rootlayout);
		resolve_rootlayout = (LinearLayout) fragView.findViewById(R.id.topic_resolve_rootlayout);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenDensity = dm.densityDpi;
		
		
		contentWebView=(WebView) fragView.findViewById(R.id.content_webview);
		WebSettings settings = contentWebView.getSettings();
		ZoomDensity zoomDensity=WebSettings.ZoomDensity.MEDIUM;
		Log.i("手机屏幕密度值","密度值#############     "+screenDensity);
		// Low and medium density pick a zoom density. High and above keep MEDIUM and instead set a
		// fixed initial scale percentage; for example, xhigh (320 dpi) gives 95%. A density not
		// listed sets neither and stays at MEDIUM.
		switch(screenDensity) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = ZoomDensity.CLOSE;
			Log.i("Fragment_Content_Subjective","1");
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = ZoomDensity.MEDIUM;
			Log.i("Fragment_Content_Subjective","2");
			break;
		case DisplayMetrics.DENSITY_HIGH:
			contentWebView.setInitialScale(63);
			Log.i("Fragment_Content_Subjective","3");
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			contentWebView.setInitialScale(95);
			break;
		case DisplayMetrics.DENSITY_400:
			contentWebView.setInitialScale(130);
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			contentWebView.setInitialScale(130);
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			contentWebView.setInitialScale(150);
			break;
		}
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		// This later setDefaultZoom call replaces the MEDIUM set two lines above, so the value
		// chosen by the switch is the one that takes effect.
		contentWebView.getSettings().setDefaultZoom(zoomDensity);
		contentWebView.setBackgroundColor(android.R.color.transparent);
		content_mp3_btn = (MyVoice) fragView.findViewById(R.id.content_mp3_btn);
		
		
		
		resolve_qanswer = (TextView) fragView.findViewById(R.id.resolve_qanswer);
		resolveWebView = (WebView) fragView.findViewById(R.id.resolve_qanswer_webview);
		WebSettings settings2 = resolveWebView.getSettings();
		// Repeats the density choice for the analysis WebView; for a given density zoomDensity is
		// reassigned the same value it got in the first switch.
		switch(screenDensity) {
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
			resolveWebView.setInitialScale(130);
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			resolveWebView.setInitialScale(130);
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			resolveWebView.setInitialScale(150);
			break;
		}
		settings2.setBuiltInZoomControls(true);
		settings2.setJavaScriptEnabled(true);
		settings2.setSupportZoom(false);
		settings2.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings2.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		resolveWebView.getSettings().setDefaultZoom(zoomDensity);
		resolveWebView.setBackgroundColor(android.R.color.transparent);
		
		reply_text=(TextView) fragView.findViewById(R.id.content_myanswer);
		reply_img_correct = (ImageView) fragView.findViewById(R.id.reply_img_correct);
		reply_img_wrong = (ImageView) fragView.findViewById(R.id.reply_img_wrong);
		
		show_resolve = (ScrollForeverTextView) fragView.findViewById(R.id.show_resolve);
		show_resolve.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Runs for every touch event, not only taps, and each such event while hasResolve
				// is true posts another delayed scroll. Returning false leaves the event
				// unconsumed, so the view still handles it as usual.
				if(hasResolve){
					resolve_rootlayout.setVisibility(View.VISIBLE);
					scrollToResolveCorrect();
				}
				return false;
			}
		});
		
		
		mAnswerAreaET = (EditText) fragView.findViewById(R.id.content_subjective_answer_edittext);
		mSubjectiveCorrectBtn = (Button) fragView.findViewById(R.id.content_subjective_answer_correct_btn);
		mSubjectiveWrongBtn = (Button) fragView.findViewById(R.id.content_subjective_answer_wrong_btn);
		

		
		View.OnClickListener myOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		};
		mSubjectiveCorrectBtn.setOnClickListener(myOnClickListener);
		mSubjectiveWrongBtn.setOnClickListener(myOnClickListener);
		
	
		
		
		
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
		
		// Both navigation buttons only forward the press to callback; this class never changes
		// pageIndex itself.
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
		// Tapping the question-type line re-enables the next button.
		qtypeTest.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_next.setEnabled(true);
			}
		});
		
	}

	//百度统计
	@Override
	public void onResume() {
		super.onResume();
		// Each onResume report is paired with the onPause report below, so the statistics service
		// sees the span during which the page is visible.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
