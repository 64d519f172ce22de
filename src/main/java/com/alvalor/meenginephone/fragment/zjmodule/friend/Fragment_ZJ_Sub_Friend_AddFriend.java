/*
 * Lets the user search for other users by nickname, location, school, grade and class, then add
 * one from the results. On creation it requests the province list. Picking a province loads
 * cities, a city loads districts and a district loads schools. Each response callback stores its
 * parsed list in a field (provinces, cities, areas, schools) and rebuilds the matching spinner,
 * because the search later reads those fields by spinner position. The search fills searchData and
 * the result list. Tapping a row asks for confirmation, sends an add request, and tells the owner
 * through callback so it can refresh.
 */
package com.alvalor.meenginephone.fragment.zjmodule.friend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.adapter.MyFriendSearchAdapter;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Areas;
import com.alvalor.meenginephone.bean.MyFriend;
import com.alvalor.meenginephone.bean.MyFriendsSearch;
import com.alvalor.meenginephone.bean.Schools;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.fragment.zjmodule.friend.callback.OnRefreshFriendCallback;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.ListViewUtility;
import com.alvalor.meenginephone.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * @Title:添加好友
 */
public class Fragment_ZJ_Sub_Friend_AddFriend extends FragmentBase {
	/**
	 * Assigned only by the one-argument constructor; called after an add request succeeds.
	 */
	OnRefreshFriendCallback callback;

	private EditText nickName;
	private Spinner provinceSpinner;
	private Spinner citySpinner;
	private Spinner areaSpinner;
	private Spinner gradeSpinner;
	/**
	 * Index 0 is the placeholder; searchAction sends the selected position itself as the grade, so
	 * the entry at index 3 is sent as "3".
	 */
	String[] gradeData = new String[] { "请选择", "一年级", "二年级", "三年级", "四年级",
			"五年级", "六年级", "七年级", "八年级", "九年级" };

	private Button searchBtn;
	private Spinner schoolSpinner;
	private Spinner classcodeSpinner;

	private ListView searchResultLV;
	private MyFriendSearchAdapter searchResultAdapter;
	/**
	 * Holds the current search results and backs the list adapter, so a row position in
	 * searchResultLV is also an index into this list for doAddFriendAction.
	 */
	private List<MyFriend> searchData;
	private NoScrollGridView searchResultGV;

	public Fragment_ZJ_Sub_Friend_AddFriend() {
	}

	public Fragment_ZJ_Sub_Friend_AddFriend(OnRefreshFriendCallback callback) {
		this.callback = callback;
	}

	private ArrayAdapter provinceAdapter;
	private ArrayAdapter cityAdapter;
	private ArrayAdapter areaAdapter;
	private ArrayAdapter schoolAdapter;
	private ArrayAdapter gradeAdapter;
	private ArrayAdapter classcodeAdapter;
	/**
	 * One placeholder-only adapter shared by several spinners, so a spinner showing it always has
	 * its selected position at 0.
	 */
	private ArrayAdapter emptyAdapter;

	ArrayList<String> classcodeData;

	/**
	 * @Title:构造班级列表
	 */
	private ArrayList<String> getClassData() {
		// Index 0 is the placeholder and index i is class i, because searchAction sends the
		// selected position as the class number; for example, position 12 sends "12".
		ArrayList<String> temp = new ArrayList<String>();
		temp.add("请选择");
		for (int i = 1; i <= 30; i++) {
			String pos = i + "班";
			temp.add(pos);
		}
		return temp;
	}

	View fragView;

	/**
	 * Each field is null until its query callback runs; each is replaced together with its
	 * spinner's adapter, so spinner positions and list indexes stay aligned.
	 */
	Areas provinces;
	Areas cities;
	Areas areas;
	Schools schools;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(
				R.layout.fragment_czzj_sub_friend_fun_addfriend, container,
				false);

		nickName = (EditText) fragView.findViewById(R.id.nickname_searchparam);
		provinceSpinner = (Spinner) fragView.findViewById(R.id.province_spinner);
		citySpinner = (Spinner) fragView.findViewById(R.id.city_spinner);
		areaSpinner = (Spinner) fragView.findViewById(R.id.area_spinner);
		gradeSpinner = (Spinner) fragView.findViewById(R.id.grade_spinner);
		searchBtn = (Button) fragView.findViewById(R.id.search_btn);
		schoolSpinner = (Spinner) fragView.findViewById(R.id.school_spinner);
		classcodeSpinner = (Spinner) fragView.findViewById(R.id.classid_spinner);
		searchResultLV = (ListView) fragView.findViewById(R.id.search_result_listview);
		searchResultGV = (NoScrollGridView) fragView.findViewById(R.id.search_result_gridview);

		searchData = new ArrayList<MyFriend>();

		// pos is final so the confirm button can pass that row index to doAddFriendAction after
		// the dialog closes.
		searchResultLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int pos, long id) {
				new AlertDialog.Builder(getActivity())
						.setTitle("确认是否要添加")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										doAddFriendAction(pos);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			}
		});

		emptyAdapter = new ArrayAdapter(getActivity(),
				android.R.layout.simple_spinner_item, new String[] { "请选择" });
		emptyAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 省级
		provinceSpinner.setAdapter(emptyAdapter);
		// 市
		citySpinner.setAdapter(emptyAdapter);
		// 区县
		areaSpinner.setAdapter(emptyAdapter);
		// 学校
		schoolSpinner.setAdapter(emptyAdapter);

		// 年级
		gradeAdapter = new ArrayAdapter(getActivity(),
				android.R.layout.simple_spinner_item, gradeData);
		gradeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gradeSpinner.setAdapter(gradeAdapter);

		// 班级
		classcodeAdapter = new ArrayAdapter(getActivity(),
				android.R.layout.simple_spinner_item, getClassData());
		classcodeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		classcodeSpinner.setAdapter(classcodeAdapter);

		provinceSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Until the province response arrives, provinces is null and the spinner
						// shows only the placeholder, so selections are ignored.
						Areas area = provinces;
						if (area != null) {
							// An empty code clears the city and district spinners instead of
							// querying.
							if (!TextUtils.isEmpty(area.get(position).AREACODE)) {
								new Api(getActivity(), city_callback)
										.AreaQuery(area.get(position).AREACODE);
							} else {
								citySpinner.setAdapter(emptyAdapter);
								areaSpinner.setAdapter(emptyAdapter);
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		citySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// 获取区县列表
						Areas area = cities;
						if (area != null) {
							// The "0" check catches the placeholder row that city_callback inserts
							// at index 0, so choosing it clears the districts rather than querying
							// with "0".
							if (!TextUtils.isEmpty(area.get(position).AREACODE)
									&& !"0".equals(area.get(position).AREACODE)) {
								new Api(getActivity(), area_callback)
										.AreaQuery(area.get(position).AREACODE);
							} else {
								areaSpinner.setAdapter(emptyAdapter);
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		areaSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// 根据县区获取学校列表
						Areas area = areas;
						if (area != null) {
							if (!TextUtils.isEmpty(area.get(position).AREACODE)
									&& !"0".equals(area.get(position).AREACODE)) {
								// The district code is used as the school query key; selecting the
								// placeholder row resets only the school spinner.
								new Api(getActivity(), school_callback)
										.SchoolQuery(area.get(position).AREACODE);
							} else {
								schoolSpinner.setAdapter(emptyAdapter);
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchAction();
			}
		});

		// 初始数据
		new Api(getActivity(), province_callback).AreaQuery("0");
		return fragView;
	}

	/**
	 * @Title: 添加好友操作
	 */
	private void doAddFriendAction(int pos) {
		// Valid because searchResultAdapter is built over this same list instance.
		MyFriend curFriend = searchData.get(pos);
		L.i( "当前好友--->" + curFriend.toString());
		String token = mainApp.getToken();
		new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// Notifies the owning screen so it can refresh its friend list after the add
				// succeeds.
				callback.onRefreshFriendCallback();
			}
		}).addFriend(token, curFriend.USERID);
	}

	/**
	 * @Title: 查询好友
	 */
	protected void searchAction() {
		String token = mainApp.getToken();
		// 姓名
		String nicknameValue = nickName.getText().toString();
		// 省级
		String provinceValue = provinces == null ? null : provinces.get(
				provinceSpinner.getSelectedItemPosition()).AREACODE;
		if (provinceValue == null || "0".equals(provinceValue)) {
			provinceValue = "";
		}
		// 市级
		String cityValue = "";
		// Position 0 is the placeholder in every spinner, whether it shows a loaded list or
		// emptyAdapter, so only non-zero positions index the stored lists; for example, city
		// position 2 reads cities.get(2).AREACODE.
		if (citySpinner.getSelectedItemPosition() != 0) {
			cityValue = cities.get(citySpinner.getSelectedItemPosition()).AREACODE;
		}
		// 区县
		String areaValue = "";
		if (areaSpinner.getSelectedItemPosition() != 0) {
			areaValue = areas.get(areaSpinner.getSelectedItemPosition()).AREACODE;
		}
		// 年级
		String gradeValue = "";
		if (gradeSpinner.getSelectedItemPosition() != 0) {
			// Grade and class are sent as their position numbers, not as the displayed text.
			gradeValue = gradeSpinner.getSelectedItemPosition() + "";
		}
		// 学校
		String schoolValue = "";
		if (schoolSpinner.getSelectedItemPosition() != 0) {
			schoolValue = schools.get(schoolSpinner.getSelectedItemPosition()).SCHID;
		}
		// 班级
		String classValue = "";
		if (classcodeSpinner.getSelectedItemPosition() != 0) {
			classValue = classcodeSpinner.getSelectedItemPosition() + "";
		}
		// 查询好友
		new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				L.i( "king--->" + t);
				// A failed parse returns null, which shows the not-found toast.
				MyFriendsSearch friends = JSONUtils.fromJson(t.toString(),
						MyFriendsSearch.class);
				if (friends != null) {
					// 更新每页好友查询的结果
					if (friends.SearchFriends != null) {
						// Clearing and refilling keeps the same list instance that
						// doAddFriendAction indexes, even though a new adapter is created on each
						// search.
						searchData.clear();
						searchData.addAll(friends.SearchFriends);
						searchResultAdapter = new MyFriendSearchAdapter(
								getActivity(), searchData);
						searchResultLV.setAdapter(searchResultAdapter);
						// Sets the ListView height to the total height of its rows so that every
						// result row is laid out.
						ListViewUtility
								.setListViewHeightBasedOnChildren(searchResultLV);
						searchResultAdapter.notifyDataSetChanged();
					}
					// If SearchFriends is null, the previous results stay in the list, and the
					// toast appears only when that list is empty.
					if (searchData.size() == 0) {
						Toast.makeText(getActivity(), "未找到相关好友数据", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(getActivity(), "未找到相关好友数据", Toast.LENGTH_LONG)
							.show();
				}
			}
		}).searchFriendExtend(token, nicknameValue, provinceValue, cityValue,
				areaValue, gradeValue, schoolValue, classValue, 1, 9);
	}

	// 省级
	AjaxCallBack<Object> province_callback = new AjaxCallBack<Object>() {
		@Override
		public void onSuccess(Object t) {
			L.i( "execute--" + t.toString());

			// Unlike the other callbacks, this one inserts no placeholder, so province position 0
			// is the first real entry from the response.
			Areas area = JSONUtils.fromJson(t.toString(), Areas.class);
			provinces = area;

			L.i( provinces.toString());
			if (area.size() > 0) {
				// The response can arrive after the fragment has detached; with no Activity the
				// adapter build is skipped and provinces still holds the new list.
				if (getActivity() != null) {
					provinceAdapter = new ArrayAdapter(getActivity(),
							android.R.layout.simple_spinner_item,
							provinces.AREAS);
					provinceAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					provinceSpinner.setAdapter(provinceAdapter);
				}
			} else {
				provinceSpinner.setAdapter(emptyAdapter);
				citySpinner.setAdapter(emptyAdapter);
				areaSpinner.setAdapter(emptyAdapter);
			}
		}
	};

	// 市级
	AjaxCallBack<Object> city_callback = new AjaxCallBack<Object>() {
		@Override
		public void onSuccess(Object t) {
			L.i("execute" + t);
			Areas area = JSONUtils.fromJson(t.toString(), Areas.class);

			// Inserting a row with code "0" at index 0 makes position 0 mean "no selection", which
			// is what the city listener and searchAction expect.
			Areas.Area firstArea = new Areas().new Area("请选择", "0");
			area.AREAS.add(0, firstArea);
			cities = area;
			if (area.size() > 0) {
				if (getActivity() != null) {
					cityAdapter = new ArrayAdapter(getActivity(),
							android.R.layout.simple_spinner_item, cities.AREAS);
					cityAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					citySpinner.setAdapter(cityAdapter);
					// The city spinner is made clickable only once it holds a loaded list.
					citySpinner.setClickable(true);
				}
			} else {
				citySpinner.setAdapter(emptyAdapter);
				areaSpinner.setAdapter(emptyAdapter);
			}
		}
	};

	// 区级
	AjaxCallBack<Object> area_callback = new AjaxCallBack<Object>() {
		@Override
		public void onSuccess(Object t) {
			L.i( "execute" + t);
			Areas area = JSONUtils.fromJson(t.toString(), Areas.class);

			// The same placeholder rule applies to districts; the inserted row's "0" code keeps
			// the district listener from querying schools.
			Areas.Area firstArea = new Areas().new Area("请选择", "0");
			area.AREAS.add(0, firstArea);
			areas = area;
			if (area.size() > 0) {
				if (getActivity() != null) {
					areaAdapter = new ArrayAdapter(getActivity(),
							android.R.layout.simple_spinner_item, areas.AREAS);
					areaAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					areaSpinner.setAdapter(areaAdapter);
					areaSpinner.setClickable(true);
				}
			} else {
				areaSpinner.setAdapter(emptyAdapter);
			}
		}
	};

	// 学校
	AjaxCallBack<Object> school_callback = new AjaxCallBack<Object>() {
		@Override
		public void onSuccess(Object t) {
			Schools area = JSONUtils.fromJson(t.toString(), Schools.class);

			// The school placeholder uses "0" in both code fields, so searchAction never reads its
			// SCHID, because it skips position 0.
			Schools.School firstArea = new Schools().new School("请选择", "0", "0");
			area.SCHOOLS.add(0, firstArea);
			schools = area;

			if (area.size() > 0) {
				if (getActivity() != null) {
					// The adapter is local rather than a field because only the stored schools
					// list is read later.
					ArrayAdapter adapter = new ArrayAdapter(getActivity(),
							android.R.layout.simple_spinner_item, area.SCHOOLS);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					schoolSpinner.setAdapter(adapter);
					schoolSpinner.setClickable(true);
				}
			} else {
				schoolSpinner.setAdapter(emptyAdapter);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Page-start and page-end reports to Baidu Mobile Stats are paired through onResume and
		// onPause, so the time on this screen is tracked per visit.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
