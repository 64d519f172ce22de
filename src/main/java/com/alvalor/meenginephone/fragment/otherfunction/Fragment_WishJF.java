/*
 * Shows the user's current and target points, a list of previously set targets, and a form to set
 * a new target. The form is visible only when current points have reached the target. getWishJF
 * fills the list and getCurrentJF fills the summary line and decides whether the form shows. Both
 * run when the view is created and again after a new target is saved. findViews must run first,
 * since both callbacks use the views and the list it creates.
 */
package com.alvalor.meenginephone.fragment.otherfunction;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.adapter.MyWishJFAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.AccountResponse;
import com.alvalor.meenginephone.bean.WishJF;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.ListViewUtility;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class Fragment_WishJF extends FragmentBase {

	View fragView;

	private TextView current_wishjf_tips;
	private LinearLayout set_wishjf_root;
	private EditText wishjf_setting_value, wishjf_setting_content;
	private Button set_value_btn;
	private TextView wishjf_log_info;
	private ListView wishjf_loginfo_lv;

	private MyWishJFAdapter wishJFAdapter;
	private ArrayList<WishJF.WishJFBean> wishJFData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_wishjf, container, false);
		findViews();
		// The two requests run independently, and either may finish first; neither depends on the
		// other's result.
		this.getWishJF();
		this.getCurrentJF();
		return fragView;
	}

	/***
	 * 加载服务端目标积分列表
	 */
	private void getWishJF() {
		String token = mainApp.getToken();
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The response can arrive after the fragment is detached, when there is no
				// Activity to build the adapter with.
				if (getActivity() == null) {
					return;
				}
				WishJF list = JSONUtils.fromJson(t.toString(), WishJF.class);
				if (list.WishJF != null) {
					wishJFData.clear();
					wishJFData.addAll(list.WishJF);
					// A new adapter is set on every load. The ListView's height is then fixed from
					// its rows, so all entries lay out at full height rather than scrolling within
					// the list.
					wishJFAdapter = new MyWishJFAdapter(getActivity(),
							wishJFData);
					wishjf_loginfo_lv.setAdapter(wishJFAdapter);
					ListViewUtility.setListViewHeightBasedOnChildren2(wishjf_loginfo_lv);
				}
			}
		});
		api.getWishJF(token);
	}

	/***
	 * 获得当前积分
	 */
	private void getCurrentJF() {
		String token = mainApp.getToken();
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				AccountResponse accounts = JSONUtils.fromJson(t.toString(),
						AccountResponse.class);
				AccountResponse.Account account = accounts.get(0);
				int currenetJF = 0;
				int targetJF = 0;

				String jfStr = account.JFVALUE;
				String wjfStr = account.WJFVALUE;
				// A value that cannot be parsed, including a missing one, leaves its number at 0.
				// For example, JFVALUE "150" with WJFVALUE empty gives 150 >= 0, so the form is
				// shown.
				try {
					currenetJF = Integer.valueOf(jfStr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				try {
					targetJF = Integer.valueOf(wjfStr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// 当前积分大于等于目标积分才能设置新目标值, 否者不显示设置目标的View
				if (currenetJF >= targetJF) {
					// Equal points count as reached: 500 current and 500 target shows the form,
					// while 499 hides it.
					set_wishjf_root.setVisibility(View.VISIBLE);
				} else {
					set_wishjf_root.setVisibility(View.GONE);
				}
				// The raw server strings are shown, not the parsed numbers, so an unparseable
				// value appears as received.
				current_wishjf_tips.setText("当前积分:" + account.JFVALUE + "  目标积分:"
						+ account.WJFVALUE);
			}
		});
		api.getAccoutJF(token);
	}

	private void findViews() {
		current_wishjf_tips = (TextView) fragView
				.findViewById(R.id.current_wishjf_tips);
		set_wishjf_root = (LinearLayout) fragView
				.findViewById(R.id.set_wishjf_root);
		wishjf_setting_value = (EditText) fragView
				.findViewById(R.id.wishjf_setting_value);
		wishjf_setting_content = (EditText) fragView
				.findViewById(R.id.wishjf_setting_content);
		wishjf_setting_value.clearFocus();
		wishjf_setting_content.clearFocus();
		set_value_btn = (Button) fragView.findViewById(R.id.set_value_btn);
		set_value_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the trimmed length of the value is checked, not its number: "100" and
				// "9999" pass, while "99" and "10000" are rejected. The untrimmed text is what
				// gets sent.
				String wjfvalue = wishjf_setting_value.getText().toString();
				String wjfcontent = wishjf_setting_content.getText().toString();
				// 100~9999
				if (TextUtils.isEmpty(wjfvalue)) {
					Toast.makeText(getActivity(), "请输入积分值", Toast.LENGTH_SHORT)
							.show();
				} else if (TextUtils.isEmpty(wjfcontent)) {
					Toast.makeText(getActivity(), "请输入积分内容",
							Toast.LENGTH_SHORT).show();
					// 需要介于大于100小于10000
				} else if (wjfvalue.trim().length() >= 3
						&& wjfvalue.trim().length() <= 4) {
					String token = mainApp.getToken();
					new Api(getActivity(), new AjaxCallBack<Object>() {

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							// Reloading both parts refreshes the list and re-checks current
							// against the new target, which normally hides the form again.
							Toast.makeText(getActivity(), "设置成功",
									Toast.LENGTH_SHORT).show();
							// 加载心愿积分列表
							getWishJF();
							// 获得积分
							getCurrentJF();
						}
					}).setWishJF(token, wjfvalue, wjfcontent);
				} else {
					Toast.makeText(getActivity(), "积分值需要大于100小于10000",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		wishjf_log_info = (TextView) fragView.findViewById(R.id.wishjf_log_info);
		wishjf_loginfo_lv = (ListView) fragView
				.findViewById(R.id.wishjf_loginfo_lv);
		// The list backing the adapter is created here, before any getWishJF response can fill it.
		wishJFData = new ArrayList<WishJF.WishJFBean>();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page-view tracking for the statistics library, paired with the call in onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
