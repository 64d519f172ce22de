/*
 * Shows a nine-item main menu with grade and term spinners, and turns each tap into either a call
 * on the host's OnMenuClickCallBack or a direct activity launch. The callback gets a menu
 * position, a new content fragment and a flag. onCreateView wires the views in a fixed order, then
 * restores the spinners from the stored local.grade and local.term positions. Each spinner change
 * writes both positions back and enables or disables two menu items by grade. When the host is
 * MainActivity, it also rebuilds the content for the currently shown position with the flag false.
 * Grade and term are kept as zero-based spinner positions and are sent to the server plus one.
 */
package com.alvalor.meenginephone.fragment.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.CourseActivity;
import com.alvalor.meenginephone.activity.MainActivity;
import com.alvalor.meenginephone.activity.ZJMainActivity;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Books;
import com.alvalor.meenginephone.bean.Users;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_Caiyi;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_JFDH;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_QuestionCenter;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_Sections;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_StudyAnalysis;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.StringFormatters;
import com.lidroid.xutils.util.LogUtils;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View 布局实现的样式
 */
public class Fragment_MainMenuFrame_LayoutImpl_0504Backup extends FragmentBase {

	View fragView;

	/**
	 * Clickable rows of the nine menu items, filled by initMenuViews before any listener or enable
	 * rule touches them.
	 */
	LinearLayout menu_1_tbxx;
	LinearLayout menu_2_mscgt;
	LinearLayout menu_3_yyttt;
	LinearLayout menu_4_klhsj;
	LinearLayout menu_5_fenxi;
	LinearLayout menu_6_dayi;
	LinearLayout menu_7_caiyi;
	LinearLayout menu_8_zuji;
	LinearLayout menu_9_jifen;

	/**
	 * Tip lines under the named items; the first two are rewritten by
	 * isEnableMSCGTAndYYTTTAndKLHSJ whenever the grade is applied.
	 */
	TextView mingshiSubtitle;
	TextView englishSubtitle;
	TextView holidaySubtitle;

	// 年级和学期
	Spinner spinnerGrade;
	Spinner spinnerTerm;

	/**
	 * Adapters backed by StringFormatters.grades and StringFormatters.terms, so a selected
	 * position is an index into those arrays.
	 */
	ArrayAdapter<String> gradeAdapter;
	ArrayAdapter<String> termAdapter;

	/**
	 * Receiver of menu selections, set only by the one-argument constructor.
	 */
	OnMenuClickCallBack callBack;

	public Fragment_MainMenuFrame_LayoutImpl_0504Backup() {

	}

	public Fragment_MainMenuFrame_LayoutImpl_0504Backup(OnMenuClickCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_main_menu_content_frame_layoutimpl, container, false);

		// initMenuViews and initSpecialSubTitle must run before initSpinnerViews, which enables
		// items and writes subtitle text through the fields they fill; bindMenuListeners also
		// needs the menu views.
		initMenuViews();		// 初始化菜单选项
		initSpecialSubTitle();	// 初始化特殊菜单选项上的提示文字
		bindMenuListeners();	// 给每个选项设置点击监听
		initSpinnerViews();		// 初始化年级学期下拉列表

		return fragView;
	}

	/**
	 * 初始化特殊菜单提示文字的视图
	 */
	private void initSpecialSubTitle() {
		mingshiSubtitle = (TextView) fragView.findViewById(R.id.mingshi_subtitle_tip);
		englishSubtitle = (TextView) fragView.findViewById(R.id.english_subtitle_tip);
		holidaySubtitle = (TextView) fragView.findViewById(R.id.holiday_subtitle_tip);
	}

	/**
	 * 绑定每个选项的点击作用
	 */
	private void bindMenuListeners() {

		// 同步学习
		menu_1_tbxx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports position 0 with Fragment_Main_Sections(1); true is the isTransToReport
				// flag, while refreshFragment passes false for the same content.
				callBack.onMenuClickCallBack(0, new Fragment_Main_Sections(1), true);
			}
		});

		// 名师出高徒
		menu_2_mscgt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onMenuClickCallBack(1, new Fragment_Main_Sections(2), true);
			}
		});

		// 英语天天听
		menu_3_yyttt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No callback here: the book id is fetched from the server and CourseActivity
				// starts when the reply arrives.
				getEnglishBookIDAndDoCallBack();
			}
		});

		// 快乐寒暑假
		menu_4_klhsj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Term position 0 selects Fragment_Main_Sections(5) and any other position selects
				// 4; both report menu position 3.
				if (spinnerTerm.getSelectedItemPosition() == 0) {
					callBack.onMenuClickCallBack(3, new Fragment_Main_Sections(5), true);
				} else {
					callBack.onMenuClickCallBack(3, new Fragment_Main_Sections(4), true);
				}
			}
		});

		// 学习分析
		menu_5_fenxi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onMenuClickCallBack(4, new Fragment_Main_StudyAnalysis(), true);
			}
		});

		// 在线答疑
		menu_6_dayi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onMenuClickCallBack(5, new Fragment_Main_QuestionCenter(), true);
			}
		});

		// 达人秀
		menu_7_caiyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turns the zero-based grade position into the one-based string the fragment
				// takes, e.g. position 2 gives "3".
				String g = (spinnerGrade.getSelectedItemPosition() + 1) + "";
				LogUtils.i("当前年级--》"+g);
				callBack.onMenuClickCallBack(6, new Fragment_Main_Caiyi(g), true);
			}
		});

		// 成长足迹
		menu_8_zuji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens its own activity instead of calling back, so this item reports no menu
				// position.
				gotoZJMainActivity();

			}
		});

		// 积分兑换
		menu_9_jifen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Points exchange reports position 8, as the eighth position is not reported by
				// any item here.
				callBack.onMenuClickCallBack(8, new Fragment_Main_JFDH(), true);

			}
		});
	}

	/**
	 * 去成长足记里面
	 */
	private void gotoZJMainActivity() {
		// Started from this fragment, so it needs the fragment to be attached to an activity.
		Intent mIntent = new Intent(getActivity(), ZJMainActivity.class);
		startActivity(mIntent);
	}

	/**
	 * 初始化菜单选项关联的视图
	 */
	private void initMenuViews() {

		menu_1_tbxx = (LinearLayout) fragView.findViewById(R.id.menu_1_tbxx);
		menu_2_mscgt = (LinearLayout) fragView.findViewById(R.id.menu_2_mscgt);
		menu_3_yyttt = (LinearLayout) fragView.findViewById(R.id.menu_3_yyttt);
		menu_4_klhsj = (LinearLayout) fragView.findViewById(R.id.menu_4_klhsj);
		menu_5_fenxi = (LinearLayout) fragView.findViewById(R.id.menu_5_fenxi);
		menu_6_dayi = (LinearLayout) fragView.findViewById(R.id.menu_6_dayi);
		menu_7_caiyi = (LinearLayout) fragView.findViewById(R.id.menu_7_caiyi);
		menu_8_zuji = (LinearLayout) fragView.findViewById(R.id.menu_8_zuji);
		menu_9_jifen = (LinearLayout) fragView.findViewById(R.id.menu_9_jifen);

	}

	/**
	 * 初始化年级和学期下拉列表
	 */
	private void initSpinnerViews() {

		// 首先找到那两个下拉列表的视图
		spinnerGrade = (Spinner) fragView.findViewById(R.id.menu_grade_spinner);
		spinnerTerm = (Spinner) fragView.findViewById(R.id.menu_term_spinner);

		// 新建两个适配器 一个用于年级
		gradeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text_style, StringFormatters.grades);
		// The closed spinner uses spinner_text_style, and the open list uses the platform's
		// standard drop-down item layout.
		gradeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 一个用于学期
		termAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text_style, StringFormatters.terms);
		termAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerGrade.setAdapter(gradeAdapter);
		spinnerTerm.setAdapter(termAdapter);

		// 从缓存中获取数据展示在界面上
		int g = mainApp.getIntPreference("local.grade");
		// Stored values are spinner positions and are passed to setSelection directly as indices.
		int t = mainApp.getIntPreference("local.term");
		spinnerGrade.setSelection(g);
		spinnerTerm.setSelection(t);

		// 根据此时的年级判断是否需要disable名师出高徒和英语天天听
		isEnableMSCGTAndYYTTTAndKLHSJ(g, t);

		// Each change stores both current positions, re-applies the grade rule and rebuilds the
		// visible content; the term spinner behaves the same way.
		spinnerGrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			int count = 0;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				L.i("position:" + position);
				savePreference();
				refreshFragment();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spinnerTerm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			int count = 0;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				L.i("position:" + position);
				savePreference();
				refreshFragment();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * 切换Fragment
	 * 
	 * @param fragment
	 */
	private void transZJFragment(Fragment fragment) {
		// Replaces whatever is in the host activity's zj_container_frame with the given fragment;
		// commitAllowingStateLoss lets the commit go through after the activity has saved its
		// state, where commit() would throw.
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.zj_container_frame, fragment);
		ft.commitAllowingStateLoss();
	}

	private void refreshFragment() {
		// Only a MainActivity host is refreshed, and its pos field says which content is shown.
		// Positions 0, 1, 3 and 6 are re-created as in the click handlers but with false. Position
		// 2 fetches the English book again, and other positions are left as they are.
		if (getActivity() instanceof MainActivity) {
			if (((MainActivity) getActivity()).pos == 0) {
				L.i(0 + "位置同步");
				callBack.onMenuClickCallBack(0, new Fragment_Main_Sections(1), false);
			}
			if (((MainActivity) getActivity()).pos == 1) {
				callBack.onMenuClickCallBack(1, new Fragment_Main_Sections(2), false);
			}
			if (((MainActivity) getActivity()).pos == 2) {
				// For the English item, a grade or term change fetches the book again and opens
				// CourseActivity again.
				getEnglishBookIDAndDoCallBack();
			}
			if (((MainActivity) getActivity()).pos == 3) {
				if (spinnerTerm.getSelectedItemPosition() == 0) {
					callBack.onMenuClickCallBack(3, new Fragment_Main_Sections(5), false);
				} else {
					callBack.onMenuClickCallBack(3, new Fragment_Main_Sections(4), false);
				}
			}
			if (((MainActivity) getActivity()).pos == 6) {
				String g = (spinnerGrade.getSelectedItemPosition() + 1) + "";
				LogUtils.i("当前年级--》" + g);
				callBack.onMenuClickCallBack(6, new Fragment_Main_Caiyi(g), false);
			}
		}
	}

	/**
	 * 保存年级学期到本地缓存 mainApp.setPreference(key, value);
	 */
	private void savePreference() {
		// 设置缓存
		int g = spinnerGrade.getSelectedItemPosition();
		int t = spinnerTerm.getSelectedItemPosition();
		// 本地缓存年级和学期信息
		mainApp.setPreference("local.grade", g);
		mainApp.setPreference("local.term", t);

		// 根据此时的年级判断是否需要disable名师出高徒和英语天天听
		isEnableMSCGTAndYYTTTAndKLHSJ(g, t);
	}

	/**
	 * 启用或者禁用名师出高徒和英语天天听
	 * 
	 * @param grade
	 * @param term
	 */
	private void isEnableMSCGTAndYYTTTAndKLHSJ(int grade, int term) {
		// Only the grade decides: positions 0 to 2 disable both items and show the unavailable
		// tip, and position 3 and above enable them with their normal tips.
		if (grade <= 2) {
			menu_2_mscgt.setEnabled(false);
			menu_3_yyttt.setEnabled(false);
			mingshiSubtitle.setText(R.string.mainmenu_title_unable_tips);
			englishSubtitle.setText(R.string.mainmenu_title_unable_tips);
		} else {
			menu_2_mscgt.setEnabled(true);
			menu_3_yyttt.setEnabled(true);
			mingshiSubtitle.setText(R.string.mainmenu_title_mingshi_tips);
			englishSubtitle.setText(R.string.mainmenu_title_english_tips);
		}
	}

	/**
	 * 网络获取当前英语听力训练的bkid后打开课程页面
	 */
	private void getEnglishBookIDAndDoCallBack() {

		// 根据当前年级和学期获取bkid
		String g = (mainApp.getIntPreference("local.grade") + 1) + "";
		// Reads the stored positions rather than the spinners and adds one, so grade position 4
		// and term position 0 are sent as "5" and "1".
		String t = (mainApp.getIntPreference("local.term") + 1) + "";
		String token = mainApp.getToken();

		// 网络获取bkid
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				// Parses the reply as Books and uses the first book's BKID for the course page.
				Books mBooks = JSONUtils.fromJson(t.toString(), Books.class);
				Books.Book book = mBooks.get(0);
				// The user may have left the main screen before the reply came.
				if (getActivity() == null)
					return;

				Intent mIntent3 = new Intent(getActivity(), CourseActivity.class);
				mIntent3.putExtra("bkid", book.BKID);
				mIntent3.putExtra("bookType", 3); // 传递3，代表是英语听读的书籍
				startActivity(mIntent3);
			}
		});

		// The request is asynchronous, so this method returns before onSuccess runs.
		api.getStudyBook("3", token, "1", g, t);

	}

	/**
	 * 请求年级
	 */
	private void requestGrade() {
		String token = mainApp.getPreference("local.token");
		String requestGrade = mainApp.getPreference("init.isRequestedGrade");
		// A missing flag is set to "1", and the profile is requested only while the flag is "1".
		// Only a reply with at least one user sets it to "2", so a failure or an empty reply lets
		// a later call try again.
		if (requestGrade == null) {
			mainApp.setPreference("init.isRequestedGrade", "1");
		}

		requestGrade = mainApp.getPreference("init.isRequestedGrade");
		if ("1".equals(requestGrade)) {
			Api api = new Api(getActivity(), new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					L.i(t.toString());
					Users users = JSONUtils.fromJson(t.toString(), Users.class);
					if (users != null && users.size() > 0) {
						Users.User user = users.get(0);
						// 设置年级
						String GRADE = user.GRADEID;
						// Falls back to grade 1 when GRADEID does not parse or lies outside 1 to
						// 9; e.g. "7" selects spinner position 6, and "12" selects position 0.
						int gradeid = 1;
						try {
							gradeid = Integer.valueOf(GRADE);
							L.i(gradeid + " gradeid");
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						if (gradeid < 1 || gradeid > 9) {
							gradeid = 1;
						}
						spinnerGrade.setSelection(gradeid - 1);

						// Stores the new grade together with the current term and applies the
						// grade rule to the two items.
						savePreference();

						mainApp.setPreference("init.isRequestedGrade", "2"); // 设置已经请求过一次了
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					L.i(errorNo + "  " + strMsg);
				}
			});

			api.getUserProfile(token);
		}

		L.i("获取年级" + mainApp.getPreference("init.isRequestedGrade"));
	}

	/**
	 * 请求学期
	 */
	private void requestTerm() {
		String requestTerm = mainApp.getPreference("init.isRequestedTerm");
		if (requestTerm == null) {
			mainApp.setPreference("init.isRequestedTerm", "1");
		}

		requestTerm = mainApp.getPreference("init.isRequestedTerm");
		// Uses the same one-shot flag scheme as requestGrade, under init.isRequestedTerm; here any
		// onSuccess moves the flag to "2".
		if ("1".equals(requestTerm)) {

			Api api = new Api(getActivity(), new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					L.i(t.toString());
					// Term stays 1 when the reply is not a JSON object or lacks a term field; e.g.
					// term 2 selects spinner position 1.
					int term = 1;
					try {
						JSONObject object = new JSONObject(t.toString());
						term = Integer.valueOf("" + object.get("term"));
						L.i(term + " term");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					spinnerTerm.setSelection(term - 1);

					savePreference();

					mainApp.setPreference("init.isRequestedTerm", "2");
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});

			api.getCurrentTerm();
		}

		L.i(mainApp.getPreference("init.isRequestedTerm"));
	}

	/**
	 * Implemented by the host: position is the menu slot, fragment is the content to show, and
	 * isTransToReport is true from taps and false from refreshes.
	 */
	public interface OnMenuClickCallBack {
		public void onMenuClickCallBack(int position,FragmentBase fragment, boolean isTransToReport);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so Baidu mobile statistics records time spent on this page.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
