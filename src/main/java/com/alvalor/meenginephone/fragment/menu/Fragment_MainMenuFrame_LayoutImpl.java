/*
 * Builds the app's main menu screen. It inflates a layout and finds each menu tile, then wires
 * each tap to one of three things: the host's OnMenuClickCallBack with a numeric menu id and a new
 * content fragment, a new activity, or a book lookup that opens CourseActivity. Grade and term
 * spinners are filled from the StringFormatters lists. Each change is saved to two preference
 * stores, changes which tiles show, and re-sends the fragment for the host's current pos. At
 * startup, server replies for the user's grade and the current term move the spinners. The view
 * lookups in onCreateView must run before initSpinnerViews, because its listeners and
 * savePreference use those views.
 */
package com.alvalor.meenginephone.fragment.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.CourseActivity;
import com.alvalor.meenginephone.activity.MainActivity;
import com.alvalor.meenginephone.activity.SystemMsgActivity;
import com.alvalor.meenginephone.activity.ZJMainActivity;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Books;
import com.alvalor.meenginephone.bean.NumberForLogin;
import com.alvalor.meenginephone.bean.SystemNoti;
import com.alvalor.meenginephone.bean.Users;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_Caiyi;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_JFDH;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_QuestionCenter;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_Sections;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_Sections_MSCGT;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_Sections_TBXY;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_Sections_for_HDZQ;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_Sections_klhsj;
import com.alvalor.meenginephone.fragment.main.Fragment_Main_StudyAnalysis;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.StringFormatters;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主菜单布局：包含三个新增功能
 */

@SuppressLint("ValidFragment")
public class Fragment_MainMenuFrame_LayoutImpl extends FragmentBase {
	/**
	 * 主菜单
	 */
	LinearLayout menu_0_hdzq, menu_1_tbxx, menu_2_mscgt, menu_3_yyttt,
			menu_4_klhsj, menu_4_klsj, menu_5_fenxi, menu_6_dayi, menu_7_caiyi,
			menu_8_zuji, menu_9_jifen;
	/***
	 * 添加的3个功能
	 */
	LinearLayout menu_insert_ztxl, menu_insert_zkzfx, menu_insert_gxjd;

	
	/**
	 * Subtitle labels under tiles that isEnableFunctions may mark as unavailable; the last two are
	 * found in initAddFunctions, the rest in initSpecialSubTitle.
	 */
	TextView mingshiSubtitle, englishSubtitle, holidaySubtitle, zkzfxSubtitle,
	gxjdSubtitle;// 副标题，标示哪些模块还未开放
 
	/**
	 * Spinner positions are 0-based; code that needs a 1-based grade or term adds 1, and code that
	 * sets a selection from a 1-based value subtracts 1.
	 */
	Spinner spinnerGrade, spinnerTerm;
	ArrayAdapter<String> gradeAdapter, termAdapter;
	View fragView;
	private SharedPreferences settings;
	private SharedPreferences.Editor editorsettings;
	/**
	 * All NumberForLogin rows, read once in onCreateView; requestGrade uses its size to decide
	 * whether the server grade may override the stored selection.
	 */
	private List<NumberForLogin> userList;
	ImageView sys_message;

	/**
	 * Receives every tile tap and every refresh; it is set only by the one-argument constructor.
	 */
	OnMenuClickCallBack callBack;

	public Fragment_MainMenuFrame_LayoutImpl() {

	}

	public Fragment_MainMenuFrame_LayoutImpl(OnMenuClickCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * menuId is the same number for a tile's tap and for its refresh in refreshFragment. The flag
	 * is true when a tile is tapped and false when a spinner change re-sends the fragment.
	 */
	public interface OnMenuClickCallBack {
		void onMenuClickCallBack(int menuId, FragmentBase fragment, boolean b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// fragView must be assigned before any init method runs, since they all look up views
		// through it.
		fragView = inflater.inflate(
				R.layout.fragment_main_menu_content_frame_layoutimpl_3newfunctions,
				container, false);

		// 获取登录数据库
		FinalDb finalDb = FinalDb.create(getActivity());
		// A row is saved on every inflation before all rows are read. The list therefore has
		// exactly one element only when the table was empty beforehand, which requestGrade treats
		// as a first run.
		NumberForLogin numberForLogin = new NumberForLogin();
		numberForLogin.setName("用于判断");
		finalDb.save(numberForLogin);
		userList = finalDb.findAll(NumberForLogin.class);

		// The same "preferences_settings" file is read again in initSpinnerViews for
		// "SelectedPosition", which savePreference writes through editorsettings.
		settings = getActivity().getSharedPreferences("preferences_settings",
				Context.MODE_PRIVATE);
		editorsettings = settings.edit();
		// 初始化主菜单
		initMenuViews();

		// 初始化特殊副标题
		initSpecialSubTitle();

		// 初始化插入的功能块
		initAddFunctions();

		// 绑定菜单
		bindMenuListeners();

		// 初始化 年级学期选择框
		initSpinnerViews();

		// The icon is made visible by getSysNoti's success callback.
		sys_message = (ImageView) fragView.findViewById(R.id.sys_mess);
		sys_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SystemMsgActivity.class);
				startActivity(intent);
			}
		});

		// Asynchronous; fragView is returned before the reply arrives.
		getSysNoti();

		return fragView;
	}

	/**
	 * 初始化新增加的3个功能模块
	 */
	private void initAddFunctions() {

		menu_insert_ztxl = (LinearLayout) fragView
				.findViewById(R.id.menu_insert_ztxl);
		menu_insert_zkzfx = (LinearLayout) fragView
				.findViewById(R.id.menu_insert_zkzfx);
		menu_insert_gxjd = (LinearLayout) fragView
				.findViewById(R.id.menu_insert_gxjd);

		zkzfxSubtitle = (TextView) fragView
				.findViewById(R.id.zkzfx_subtitle_tip);
		gxjdSubtitle = (TextView) fragView.findViewById(R.id.gxjd_subtitle_tip);

		// 真题演练
		menu_insert_ztxl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ids 106 to 108 pair with Fragment_Main_Sections arguments 6 to 8;
				// refreshFragment rebuilds the same pairs for those pos values.
				callBack.onMenuClickCallBack(108,
						new Fragment_Main_Sections(8), true);

			}
		});

		// 中考风向
		menu_insert_zkzfx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onMenuClickCallBack(106,
						new Fragment_Main_Sections(6), true);
			}
		});

		// 高效解读
		menu_insert_gxjd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onMenuClickCallBack(107,
						new Fragment_Main_Sections(7), true);
			}
		});
	}

	/**
	 * 初始化特殊副标题
	 */
	private void initSpecialSubTitle() {
		mingshiSubtitle = (TextView) fragView
				.findViewById(R.id.mingshi_subtitle_tip);
		englishSubtitle = (TextView) fragView
				.findViewById(R.id.english_subtitle_tip);
		holidaySubtitle = (TextView) fragView
				.findViewById(R.id.holiday_subtitle_tip);
	}

	/**
	 * 绑定点击事件
	 */
	private void bindMenuListeners() {
		// Each handler builds a new fragment instance per tap, so state from an earlier instance
		// is not reused.
		menu_0_hdzq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onMenuClickCallBack(-1,
						new Fragment_Main_Sections_for_HDZQ(0), true);
			}
		});

		menu_1_tbxx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onMenuClickCallBack(0,
						new Fragment_Main_Sections_TBXY(1),
						true);

			}
		});

		menu_2_mscgt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onMenuClickCallBack(1,
						new Fragment_Main_Sections_MSCGT(2), true);

			}
		});

		menu_3_yyttt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No fragment is passed here: the tap waits for a server lookup and then opens
				// CourseActivity.
				getEnglishBookIDAndDoCallBack();

			}

		});

		// Both klhsj and klsj report id 3 and differ only in the fragment argument, 5 or 4.
		// isEnableFunctions shows only one of them, based on the term.
		menu_4_klhsj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onMenuClickCallBack(3,
						new Fragment_Main_Sections_klhsj(5), true);
			}

		});

		menu_4_klsj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onMenuClickCallBack(3,
						new Fragment_Main_Sections_klhsj(4), true);
			}

		});

		menu_5_fenxi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onMenuClickCallBack(4,
						new Fragment_Main_StudyAnalysis(), true);
			}
		});

		menu_6_dayi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onMenuClickCallBack(5,
						new Fragment_Main_QuestionCenter(), true);
			}

		});

		menu_7_caiyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The grade is sent as a 1-based string, so spinner position 4 becomes "5".
				String g = spinnerGrade.getSelectedItemPosition() + 1 + "";
				LogUtils.i("当前年级--》" + g);
				callBack.onMenuClickCallBack(6,
						new Fragment_Main_Caiyi(g), true);
			}
		});

		// Opens a separate activity instead of going through the callback.
		menu_8_zuji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoZJMainActivity();
			}

		});

		menu_9_jifen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onMenuClickCallBack(8,
						new Fragment_Main_JFDH(), true);
			}
		});
	}

	private void gotoZJMainActivity() {
		Intent mIntent = new Intent(getActivity(), ZJMainActivity.class);
		startActivity(mIntent);
	}

	/**
	 * 菜单栏初始化
	 */
	private void initMenuViews() {
		menu_0_hdzq = (LinearLayout) fragView.findViewById(R.id.menu_0_hdzq);
		menu_1_tbxx = (LinearLayout) fragView.findViewById(R.id.menu_1_tbxx);
		menu_2_mscgt = (LinearLayout) fragView.findViewById(R.id.menu_2_mscgt);
		menu_3_yyttt = (LinearLayout) fragView.findViewById(R.id.menu_3_yyttt);
		menu_4_klhsj = (LinearLayout) fragView.findViewById(R.id.menu_4_klhsj);
		menu_4_klsj = (LinearLayout) fragView.findViewById(R.id.menu_4_klsj);
		menu_5_fenxi = (LinearLayout) fragView.findViewById(R.id.menu_5_fenxi);
		menu_6_dayi = (LinearLayout) fragView.findViewById(R.id.menu_6_dayi);
		menu_7_caiyi = (LinearLayout) fragView.findViewById(R.id.menu_7_caiyi);
		menu_8_zuji = (LinearLayout) fragView.findViewById(R.id.menu_8_zuji);
		menu_9_jifen = (LinearLayout) fragView.findViewById(R.id.menu_9_jifen);
	}

	/**
	 * 初始化 年级学期选择的下拉框
	 */
	private void initSpinnerViews() {
		spinnerGrade = (Spinner) fragView.findViewById(R.id.menu_grade_spinner);
		spinnerTerm = (Spinner) fragView.findViewById(R.id.menu_term_spinner);

		gradeAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_text_style, StringFormatters.grades);
		gradeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		termAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_text_style, StringFormatters.terms);
		termAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerGrade.setAdapter(gradeAdapter);
		spinnerTerm.setAdapter(termAdapter);
		// Falls back to position 0 when no grade was ever saved; this value is also passed to
		// requestGrade as the position to keep on later runs.
		int mypostion = getActivity().getSharedPreferences("preferences_settings",
				Context.MODE_PRIVATE).getInt("SelectedPosition", 0);
		Log.i("myposition", mypostion + "");
		spinnerGrade.setSelection(mypostion);

		Log.i("here","here");
		// Both requests are asynchronous; their callbacks move the spinners and call
		// savePreference, which in turn fires the listeners set below.
		requestGrade(mypostion);// 获取学生的基本资料
		requestTerm();// 获取当前学期

		// Any selection change, including one made by setSelection in a request callback, saves
		// both positions and re-sends the current screen's fragment.
		spinnerGrade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			int count = 0;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// 现在为同步年级方法
				savePreference();
				refreshFragment();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				Log.i("nothing","nothing");
			}
		});

		spinnerTerm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			int count = 0;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {

							savePreference();
							refreshFragment();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * 在ZJ微课Activity替换Fragment
	 * 
	 * @param f
	 */
	private void transZJFragment(Fragment f) {
		// commitAllowingStateLoss lets the replace go through even after the activity has saved
		// its state, instead of throwing.
		FragmentTransaction ft = getActivity()
				.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.zj_container_frame, f);

		ft.commitAllowingStateLoss();
	}

	private void refreshFragment() {
		// Runs only when hosted by MainActivity. It re-sends the fragment for that activity's pos
		// with the flag false. Values other than the ones listed here, such as 4, 5 or 8, are not
		// refreshed.
		if (getActivity() instanceof MainActivity) {

			if (((MainActivity) getActivity()).pos == -1) {
				callBack.onMenuClickCallBack(-1,
						new Fragment_Main_Sections_for_HDZQ(0), false);
			}
			if (((MainActivity) getActivity()).pos == 0) {
				L.i("0位置同步");
				callBack.onMenuClickCallBack(0,
						new Fragment_Main_Sections_TBXY(1), false);
			}
			if (((MainActivity) getActivity()).pos == 1) {
				callBack.onMenuClickCallBack(1,
						new Fragment_Main_Sections_MSCGT(2), false);
			}
			if (((MainActivity) getActivity()).pos == 2) {

				// For the English tile, a refresh repeats the book lookup, which starts
				// CourseActivity again.
				getEnglishBookIDAndDoCallBack();
			}
			if (((MainActivity) getActivity()).pos == 3) {
				// Chooses the same variant that isEnableFunctions shows: term position 0 gives
				// argument 5, any other position gives 4.
				if (spinnerTerm.getSelectedItemPosition() == 0) {
					callBack.onMenuClickCallBack(3,
							new Fragment_Main_Sections_klhsj(5), false);
				} else {
					callBack.onMenuClickCallBack(3,
							new Fragment_Main_Sections_klhsj(4), false);
				}
			}
			if (((MainActivity) getActivity()).pos == 6) {
				String g = spinnerGrade.getSelectedItemPosition() + 1 + "";
				LogUtils.i("当前年级--》" + g);
				callBack.onMenuClickCallBack(6,
						new Fragment_Main_Caiyi(g), false);
			}

			if (((MainActivity) getActivity()).pos == 106) {
				callBack.onMenuClickCallBack(106,
						new Fragment_Main_Sections(6), false);
			}

			if (((MainActivity) getActivity()).pos == 107) {
				callBack.onMenuClickCallBack(107,
						new Fragment_Main_Sections(7), false);
			}

			if (((MainActivity) getActivity()).pos == 108) {
				callBack.onMenuClickCallBack(108,
						new Fragment_Main_Sections(8), false);
			}
		}
	}

	/**
	 * Positions are stored as 0-based values in two places: the mainApp "local.*" preferences and
	 * "SelectedPosition" in settings. commit writes synchronously.
	 */
	private void savePreference() {
		int g = spinnerGrade.getSelectedItemPosition();
		int t = spinnerTerm.getSelectedItemPosition();
		mainApp.setPreference("local.grade", g);
		mainApp.setPreference("local.term", t);

		editorsettings.putInt("SelectedPosition", g);
		Log.i("infomationdata",g+"");

		editorsettings.commit();
		// Must run after "local.grade" is written, because isEnableFunctions reads it back for the
		// zkzfx tile.
		isEnableFunctions(g, t);
	}

	/**
	 * 根据年级、学期来处理某些被禁用的模块
	 *
	 * @param grade
	 * @param term
	 */
	private void isEnableFunctions(int grade, int term) {
		// Grade positions 0 to 2 hide the mscgt and yyttt tiles, while positions 3 and above show
		// them again with their normal subtitles.
		if (grade <= 2) {
			menu_2_mscgt.setVisibility(View.GONE);
			menu_3_yyttt.setVisibility(View.GONE);
			mingshiSubtitle
					.setText(R.string.mainmenu_title_unable_tips);
			englishSubtitle
					.setText(R.string.mainmenu_title_unable_tips);
		} else {
			menu_2_mscgt.setVisibility(View.VISIBLE);
			menu_3_yyttt.setVisibility(View.VISIBLE);
			menu_2_mscgt.setEnabled(true);
			menu_3_yyttt.setEnabled(true);
			mingshiSubtitle
					.setText(R.string.mainmenu_title_mingshi_tips);
			englishSubtitle
					.setText(R.string.mainmenu_title_english_tips);
		}

		if (term == 0) {
			menu_4_klhsj.setVisibility(View.VISIBLE);
			menu_4_klsj.setVisibility(View.GONE);

		} else {
			menu_4_klhsj.setVisibility(View.GONE);
			menu_4_klsj.setVisibility(View.VISIBLE);
		}

		// 根据年级控制新增组件
		if (grade < 6) {
			menu_insert_gxjd.setVisibility(View.VISIBLE);
			menu_insert_gxjd.setEnabled(true);
			gxjdSubtitle
					.setText(R.string.mainmenu_title_insert_gxjd_tips);
		} else {
			menu_insert_gxjd.setVisibility(View.GONE);
		}

		// Reads the value savePreference just stored, so it equals grade. Position 5 gives 6,
		// which is below 7, so the tile is hidden. Position 6 gives 7, so it is shown.
		if (mainApp.getIntPreference("local.grade") + 1 < 7) {
			menu_insert_zkzfx.setVisibility(View.GONE);
		} else {
			menu_insert_zkzfx.setVisibility(View.VISIBLE);
			menu_insert_zkzfx.setEnabled(true);
			zkzfxSubtitle
					.setText(R.string.mainmenu_title_insert_zkzfx_tips);
		}
	}

	private void getEnglishBookIDAndDoCallBack() {
		// Converts the stored 0-based positions into 1-based strings for the request; grade
		// position 3 is sent as "4".
		String grade = mainApp.getIntPreference("local.grade") + 1 + "";
		String term = mainApp.getIntPreference("local.term") + 1 + "";

		String token = mainApp.getToken();

		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				Books bks = JSONUtils.fromJson(t.toString(), Books.class);
				// Only the first book in the reply is used.
				Books.Book bk = bks.get(0);
				// The user may have left the main screen before the reply came.
				if (getActivity() == null)
					return;

				Intent mIntent3 = new Intent(getActivity(), CourseActivity.class);
				mIntent3.putExtra("bkid", bk.BKID);
				mIntent3.putExtra("bookType", 3);
				startActivity(mIntent3);

			}
		});
		// The activity is started from onSuccess only; nothing handles a failed request here.
		api.getStudyBook("3", token, "1", grade, term);
	}

	private void getSysNoti() {

		String token = mainApp.getToken();
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// The icon is shown only when parsing reaches this point. A missing "MESSAGES"
					// key or an empty array throws JSONException, so the icon stays hidden.
					JSONArray jsonArray = jsonObject.getJSONArray("MESSAGES");

					JSONObject jsonObject2 = jsonArray.getJSONObject(0);
					SystemNoti noti = JSONUtils.fromJson(jsonObject2.toString(),
							SystemNoti.class);
					if (jsonArray != null) {
						sys_message.setVisibility(View.VISIBLE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});

		api.Noti(token, "1", "1");
	}

	/**
	 * 获取 学生的年级设置
	 *
	 * @param pos
	 */
	private void requestGrade(final int pos) {

		String token = mainApp.getPreference("local.token");

		// "init.isRequestedGrade" is set to "1" when absent and to "2" after a successful reply;
		// this method only logs it.
		String requestGrade = mainApp.getPreference("init.isRequestedGrade");
		if (requestGrade == null) {
			mainApp.setPreference("init.isRequestedGrade", "1");
		}

		requestGrade = mainApp.getPreference("init.isRequestedGrade");
		Log.i("requestGrade",requestGrade);

		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				L.i(t.toString());
				Users u = JSONUtils.fromJson(t.toString(),
						Users.class);
				if (u != null && u.size() > 0) {
					Users.User mu = u.get(0);
					mainApp.user = mu;
					String GRADE = mu.GRADEID;

					// Defaults to 1 when GRADEID does not parse, and is also reset to 1 outside 1
					// to 9. For example, "7" selects position 6, while "12" or "abc" select
					// position 0.
					int gradeid=1;
					try {
						gradeid = Integer.valueOf(GRADE);
						L.i(gradeid + " gradeid");
					}catch (NumberFormatException e){
                        e.printStackTrace();
					}
					Log.i("grade",gradeid+"");
					if (gradeid < 1 || gradeid > 9)
						gradeid = 1;

					Log.i("mtytag",spinnerGrade.getSelectedItem()+"");
					Log.i("userlistsize",userList.size()+"");

					// On a first run the server grade wins; otherwise the locally saved position
					// pos is restored.
					if(userList.size()==1){
						spinnerGrade.setSelection(gradeid-1);
					}else {
						spinnerGrade.setSelection(pos);
					}

					// Saves the new positions and updates visibility. The setSelection call above
					// also triggers the spinner listener, which saves and refreshes as well.
					savePreference();
					mainApp.setPreference(
							"init.isRequestedGrade", "2");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				L.i(errorNo + "  " + strMsg);
			}
		});

		api.getUserProfile(token);
		L.i("获取年级"
				+ mainApp.getPreference("init.isRequestedGrade"));
	}

	/**
	 * 获取 当前学期
	 */
	private void requestTerm() {

		String requestTerm = mainApp.getPreference("init.isRequestedTerm");
		if (requestTerm == null) {
			mainApp.setPreference("init.isRequestedTerm", "1");
		}

		requestTerm = mainApp.getPreference("init.isRequestedTerm");

		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				L.i(t.toString());

				// Stays 1 when the reply is not JSON or has no "term" key, which selects position
				// 0.
				int term = 1;

				try {
					JSONObject object = new JSONObject(t.toString());
					String term2 = object.get("term") + "";
					term = Integer.valueOf(term2);
					L.i(term + " term");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Converts the 1-based term to a spinner position, so a term of 2 selects position
				// 1.
				spinnerTerm.setSelection(term - 1);

				savePreference();
				mainApp.setPreference("init.isRequestedTerm",
						"2");
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});

		api.getCurrentTerm();

		L
				.i(mainApp.getPreference("init.isRequestedTerm"));
	}

	/**
	 * 百度统计功能
	 */
	@Override
	public void onResume() {
		// StatService.onResume and onPause are called as a pair so Baidu Mobile Stats can track
		// when this fragment is shown.
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Matches the onResume call above.
		StatService.onPause(this);
	}
}
