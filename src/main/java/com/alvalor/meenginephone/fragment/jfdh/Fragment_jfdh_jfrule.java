/*
 * Shows the points-rule web page as this fragment's whole view, and reports the fragment's resume
 * and pause to StatService so the page's time on screen is counted.
 */
package com.alvalor.meenginephone.fragment.jfdh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.constant.URLConstant;

/**
 * 积分规则: 在WebView中显示怎么获取积分的网页
 */
public class Fragment_jfdh_jfrule extends FragmentBase {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
		// browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(URLConstant.JFRULE);
		return webView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause, so the stats library sees when this page is
		// in front.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
