/*
 * Shows the scholarship rules page in a WebView created in code. onCreateView starts an Api
 * request for the page address and returns the WebView at once. On success, the reply is parsed
 * into Rule and its ScholarshipRule URL is loaded; on failure, a fixed address is loaded instead.
 * JavaScript is enabled for the loaded page, and resume and pause are reported to Baidu Mobile
 * Stats.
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
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 奖学金规则: 在WebView中显示服务端给出的规则网页
 */
public class Fragment_jfcenter_scholarship_rule extends FragmentBase {

	WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// 点击的链接在当前WebView里打开，不跳到浏览器
		webView.setWebViewClient(new WebViewClient());

		new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Rule rule = JSONUtils.fromJson(t.toString(), Rule.class);
				L.i(rule.ScholarshipRule);
				webView.loadUrl(rule.ScholarshipRule);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// 获取网址失败时显示固定的规则页面
				webView.loadUrl("http://www.scholarship.example/StudentWEBSIMPLE/rule.html");
			}
		}).getScholarshipRuleWebUrl();
		return webView;
	}

	/**
	 * Only ScholarshipRule is read from the reply; it must hold the address to load.
	 */
	public class Rule {
		public String ScholarshipRule;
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
