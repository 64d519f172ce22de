/*
 * Collects a nickname, an optional mobile number, a grade and a province/city/area choice so the
 * server can look up the account whose password is to be reset. The three area spinners cascade.
 * The top-level list is requested with parent code "0", and each selection requests its children
 * by AREACODE. The async callbacks store each returned list in provinces, cities or areas, so the
 * selection listeners can map a spinner position back to its code. Once the server returns a
 * non-empty UserStudyNo, control passes to FindPwdModifyActivity with that number and the host
 * activity is finished.
 */
package com.alvalor.meenginephone.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.FindPwdModifyActivity;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Areas;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.PhoneCheckUtil;
import com.alvalor.meenginephone.utils.StringFormatters;
import com.alvalor.meenginephone.utils.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 * 
 */
public class Fragment_FindPwd extends FragmentBase {
	View fragView;
	Button btn_next;
	private Spinner spinner_province, spinner_city, spinner_area,spinner_grade;
	private EditText edittext_nickname;
	private EditText editText_phone;
	/**
	 * Shared adapter with no items, put on a spinner whenever its list is not loaded or came back
	 * empty, so the spinner shows nothing rather than entries left over from an earlier parent.
	 */
	private ArrayAdapter emptyAdapter;
	/**
	 * Last list returned for each level; the listeners and checkUserInfo index these by selected
	 * position, so each must stay the list backing the adapter currently on its spinner.
	 */
	Areas areas,cities,provinces;
	ProgressDialog progressDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragView = inflater.inflate(R.layout.fragment_findpwd, container,
				false);
		// Must exist before findViews runs, because findViews puts it on the three area spinners.
		emptyAdapter = new ArrayAdapter<>(getActivity(),
				android.R.layout.simple_spinner_item, new String[0]);
		findViews();
		bindListener();
		asyncData();
		return fragView;
	}

	/**
	 * Handles the top-level list. An empty result also clears city and area, since their lists
	 * belonged to a province that is no longer shown.
	 */
	AjaxCallBack<Object> province_callback = new AjaxCallBack<Object>() {
		public void onSuccess(Object t) {
			Areas area = JSONUtils.fromJson(t.toString(), Areas.class);
			provinces = area;
			if (area.size() > 0) {
				// A response can arrive after the fragment is detached; with no Activity there is
				// no Context for the adapter, so the list is stored but the spinner is left alone.
				if(getActivity()==null){
					return;
				}
				ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),
						android.R.layout.simple_spinner_item, area.AREAS);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner_province.setAdapter(adapter);
			} else {
				spinner_province.setAdapter(emptyAdapter);
				spinner_city.setAdapter(emptyAdapter);
				spinner_area.setAdapter(emptyAdapter);
			}
		}

	};
	private void asyncData() {
		Api api=new Api(getActivity(), province_callback);
		// Parent code "0" asks for the top-level list, whose callback fills the province spinner.
		api.AreaQuery("0");
	}
	/**
	 * Same pattern one level down; an empty city list also clears the area spinner, whose entries
	 * depended on the old city.
	 */
	AjaxCallBack<Object> city_callback = new AjaxCallBack<Object>() {
		public void onSuccess(Object t) {
			Areas area = JSONUtils.fromJson(t.toString(), Areas.class);
			cities = area;
			if (area.size() > 0) {
				if(getActivity()==null){
					return;
				}
				ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),
						android.R.layout.simple_spinner_item, area.AREAS);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner_city.setAdapter(adapter);
				spinner_city.setClickable(true);
			} else {
				spinner_city.setAdapter(emptyAdapter);
				spinner_area.setAdapter(emptyAdapter);
			}
		}

	};
	/**
	 * Last level of the cascade; its list is what checkUserInfo reads the area code from.
	 */
	AjaxCallBack<Object> area_callback = new AjaxCallBack<Object>() {
		public void onSuccess(Object t) {
			Areas area = JSONUtils.fromJson(t.toString(), Areas.class);
			areas = area;
			if (area.size() > 0) {
				if(getActivity()==null){
					return;
				}
				ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),
						android.R.layout.simple_spinner_item, area.AREAS);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner_area.setAdapter(adapter);
				spinner_area.setClickable(true);
			} else {
				spinner_area.setAdapter(emptyAdapter);
			}
		}

	};
	private void findViews() {
		btn_next = (Button) fragView.findViewById(R.id.findpwd_btn);
		edittext_nickname = (EditText) fragView.findViewById(R.id.register_nickname_et);
		editText_phone = (EditText) fragView.findViewById(R.id.register_mobile_et);
		spinner_province = (Spinner) fragView.findViewById(R.id.province_spinner);
		spinner_city = (Spinner) fragView.findViewById(R.id.city_spinner);
		spinner_area = (Spinner) fragView.findViewById(R.id.area_spinner);
		spinner_province.setAdapter(emptyAdapter);
		spinner_city.setAdapter(emptyAdapter);
		spinner_area.setAdapter(emptyAdapter);
		spinner_grade = (Spinner) fragView.findViewById(R.id.grade_spinner);
		ArrayAdapter gradeAdapter = new ArrayAdapter<>(getActivity(),
				android.R.layout.simple_spinner_item, StringFormatters.grades);
		gradeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_grade.setAdapter(gradeAdapter);
	}

	private void bindListener() {

		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkUserInfo();
			}
		});
		spinner_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
				int pos, long id) {
				// Position maps into provinces because that list backed the adapter; a blank
				// AREACODE sends no request and leaves the city spinner as it was.
				Areas area = provinces;
				if (!TextUtils.isEmpty(area.get(pos).AREACODE)) {
					Api api=new Api(getActivity(), city_callback);
					api.AreaQuery(area.get(pos).AREACODE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
				int pos, long id) {
				// Selecting a city requests its areas by that city's code; a blank code sends
				// nothing.
				Areas area = cities;
				if (!TextUtils.isEmpty(area.get(pos).AREACODE)) {
					Api api=new Api(getActivity(), area_callback);
					api.AreaQuery(area.get(pos).AREACODE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spinner_area.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
				int pos, long id) {
				Areas area = areas;
				if (!TextUtils.isEmpty(area.get(pos).AREACODE)) {
					// Only logs the code; the chosen area is read again from areas when the form
					// is submitted.
					L.i(area.get(pos).AREACODE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * 校验昵称、手机号和区域，然后查询账户是否存在
	 */
	protected void checkUserInfo() {
		String name = edittext_nickname.getText().toString();
		String mobile = editText_phone.getText().toString();
		int areaPos = spinner_area.getSelectedItemPosition();
		String area = null;
		// 区域列表未加载或未选择时视为未选区域
		if (areas != null && areaPos >= 0 && areaPos < areas.size()) {
			Areas.Area thearea = areas.get(areaPos);
			area = thearea.AREACODE;
		}
		if (TextUtils.isEmpty(name)) {
			ToastUtil.ToastMessage(getActivity(), "请填写昵称");
			return;
		}
		// Mobile is optional: an empty field passes, and only non-empty text must satisfy
		// PhoneCheckUtil.isMobileNO.
		if (!TextUtils.isEmpty(mobile) && !PhoneCheckUtil.isMobileNO(mobile)) {
			ToastUtil.ToastMessage(getActivity(), "手机号码不符合规范，请确认！");
			return;
		}
		// Also catches the case where no area list is loaded, since area then stays null.
		if(TextUtils.isEmpty(area)){
			ToastUtil.ToastMessage(getActivity(), "区域必须选择，请确认！");
			return;
		}
		// Grades are sent 1-based: the first item, at position 0, goes out as "1".
		int grade=spinner_grade.getSelectedItemPosition()+1;
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// Shown in onStart and dismissed in both onSuccess and onFailure; the null checks
				// cover a result that arrives without onStart having set it.
				progressDialog = ProgressDialog.show(getActivity(), "提示",
						"正在验证");
			}

			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				LogUtils.i("检查账户:"+t);
				try {
					// A missing UserStudyNo key throws JSONException and is reported as a failed
					// check, while a present but empty value means no matching account.
					String studyno=new JSONObject(""+t).getString("UserStudyNo");
					if (!TextUtils.isEmpty(studyno)) {
						Intent mIntent = new Intent(getActivity(),
								FindPwdModifyActivity.class);
						mIntent.putExtra("studyno", studyno);
						startActivity(mIntent);
						// Finishing the host activity takes this screen off the back stack once
						// the reset step has the study number.
						getActivity().finish();
					} else {
						ToastUtil.ToastMessage(getActivity(), "账户不存在");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.ToastMessage(getActivity(), "账户验证失败");
				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				ToastUtil.ToastMessage(getActivity(), "账户验证超时");
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		});
		// Argument order is area code, nickname, grade, mobile; mobile may be an empty string.
		api.isUserInfoExist(area,name,grade+"",mobile);
	}

	private String[] getClassData() {
		String[] temp = new String[30];
		for (int i = 0; i < temp.length; i++) {
			String pos = (i + 1) + "";
			temp[i] = pos + "班";
		}
		return temp;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below so page statistics cover only the time this
		// fragment is showing.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
