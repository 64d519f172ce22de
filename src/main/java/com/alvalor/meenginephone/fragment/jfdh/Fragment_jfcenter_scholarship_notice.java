/*
 * Shows a scholarship notice web page and lets the user join the scholarship plan. When the view
 * is created, the WebView is set up and the back key is tied to its page history. Two requests
 * then start: one for the notice URL, which falls back to a fixed page if it fails, and one that
 * asks whether the current token's user has already joined. The isAttend flag, set from that
 * second response, decides whether the button shows a toast or opens the join dialog. The dialog's
 * callback runs attendScholarship, which on success checks again so the flag and button label
 * follow the server.
 */
package com.alvalor.meenginephone.fragment.jfdh;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.fragment.dialogfragment.Fragment_AttendScholarship;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ToastUtil;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_jfcenter_scholarship_notice extends FragmentBase {
	
	View fragView;
	WebView webView;
	
	Button mAttendBtn;
	
	
	/**
	 * Stays false until a checkIsAttend response reports "true", so a click before that response
	 * arrives opens the join dialog.
	 */
	boolean isAttend = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_jfdh_sub_scholarship_notice, container,
				false);
		webView = (WebView) fragView
				.findViewById(R.id.scholarship_notice_webview);
		WebSettings webSetting = webView.getSettings();
		webSetting.setBuiltInZoomControls(false);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSupportZoom(true);
		// 设置背景色
		webView.setBackgroundColor(Color.parseColor("#e0eefaec"));
		webView.setWebViewClient(new WebViewClient() {
			// 点击的链接在当前WebView里打开，不跳到浏览器
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}

		});

		// Consumes only a back key-down while the WebView has history; otherwise it returns false
		// so the host handles back as usual.
		webView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isConsume = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& webView.canGoBack()) {
						webView.goBack(); // goBack()表示返回WebView的上一页面
						isConsume = true;
					}
				}

				return isConsume;
			}
		});

		L.i("load url");
		
		// 对按钮的设置
		mAttendBtn = (Button) fragView.findViewById(R.id.scholarship_attend_btn);
		mAttendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isAttend){
					ToastUtil.ToastMessage(getActivity(), "已参加奖学金计划，不用重复参加");
				}else{
					// The dialog hands its two values back through this callback, which passes
					// them unchanged to attendScholarship.
					Fragment_AttendScholarship dialogFragment = new Fragment_AttendScholarship(new OnAttendScholarshipCallBack() {
						
						@Override
						public void onAttendScholarshipCallBack(String isScholarShip, String MOBILE) {
							attendScholarship(isScholarShip, MOBILE);
						}
					});
					dialogFragment.show(getActivity().getSupportFragmentManager(), "scholarship");
				}
			}
		});
		
		
		// The response is parsed into Rule, and its ScholarshipNotice field becomes the page
		// loaded into the WebView.
		Api client = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Rule rule = JSONUtils.fromJson(t.toString(),
						Rule.class);
				String url = rule.ScholarshipNotice;
				L.i(url);
				webView.loadUrl(url);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				webView.loadUrl("http://www.scholarship.example/StudentWEBSIMPLE/rule.html");
			}
		});
		client.getScholarshipNoticeWebUrl();
		// Runs alongside the URL request; the two responses touch different views, so either may
		// arrive first.
		checkIsAttend();
		return fragView;
	}
	
	public void checkIsAttend(){
		String token = mainApp.getToken();
		
		Api client = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				IsAttendScholarShip isAttendBean = JSONUtils.fromJson(t.toString(),
						IsAttendScholarShip.class);
				String isAttendStr = isAttendBean.IsAttendScholarShip;
				
				// Only the exact string "true" counts as joined; any other value, including a
				// missing field, resets the flag and label to not joined.
				if("true".equals(isAttendStr)){
					isAttend = true;
					mAttendBtn.setText("已参加");
				}else{
					isAttend = false;
					mAttendBtn.setText("参加");
				}
			}

			// A failed status check leaves both the flag and the button label as they were.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
		client.checkIsAttendScholarShip(token);

	}

	public void attendScholarship(String isScholarShip, String MOBILE){
		String token = mainApp.getToken();
		Api client = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				ToastUtil.ToastMessage(getActivity(), "参加成功");
				// Queries the status again instead of setting the flag directly, so the label
				// reflects what the server recorded.
				checkIsAttend();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
		client.addIntoScholarShipPlan(token, isScholarShip, MOBILE);
	}
	
	/**
	 * Implemented inline by the button handler and passed into the join dialog.
	 */
	public interface OnAttendScholarshipCallBack{
		void onAttendScholarshipCallBack(String isScholarShip, String MOBILE);
	}

	/**
	 * Holds the single field read from the notice-URL response.
	 */
	public class Rule {
		public String ScholarshipNotice;
	}
	
	public class IsAttendScholarShip {
		public String IsAttendScholarShip;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 在当前的界面停留子界面
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 在当前的界面离开子界面
		StatService.onPause(this);
	}

}
