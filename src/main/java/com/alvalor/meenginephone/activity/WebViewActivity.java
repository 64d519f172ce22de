/*
 * Opens the "url" extra in a full-screen WebView.
 */
package com.alvalor.meenginephone.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvalor.meenginephone.R;

/**
 * 网页页面：在 WebView 中打开 "url"
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		WebView webView = (WebView) findViewById(R.id.web_view_page);
		// JavaScript is off by default in WebView, so script-driven pages would not work without
		// this.
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		// The address comes straight from the caller and is loaded as it is.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
