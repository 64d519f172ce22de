/*
 * Collects a delivery order for a study package, namely recipient name, postcode, address, mobile
 * number, preferred delivery days and a province, city and district choice, and posts it with the
 * user's token. Area choices load as a cascade: asyncData queries code "0" with the province
 * callback, selecting a province requests its cities, and selecting a city requests its districts.
 * Each level's callback stores its Areas result in provinces, cities or areas, which the selection
 * listeners and submitOrder read by spinner position. All three spinners start on a shared empty
 * adapter until data arrives.
 */
package com.alvalor.meenginephone.fragment.otherfunction;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.FragmentBase;
import com.alvalor.meenginephone.bean.Areas;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.utils.JSONUtils;
import com.alvalor.meenginephone.utils.L;
import com.alvalor.meenginephone.utils.PhoneCheckUtil;
import com.alvalor.meenginephone.utils.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 学习包添加订单
 */
public class Fragment_StudyPackage_AddOrder extends FragmentBase {

	View fragView;

	EditText nameET;
	EditText mobileET;
	EditText addressET;

	Button okBtn;

	private Spinner spinner_province;
	private Spinner spinner_city;
	private Spinner spinner_area;

	Areas provinces, cities, areas;

	ProgressDialog progressDialog;

	/**
	 * Shared zero-item adapter used before data arrives and whenever a query returns no areas, so
	 * a spinner never keeps a stale list.
	 */
	private ArrayAdapter emptyAdapter;
	EditText ptCodeET;

	RadioButton workingDayRB, restDayRB;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		fragView = inflater.inflate(
				R.layout.fragment_studypackage_xxknk_addorder, container, false);

		// Built before findViews, which installs it on all three spinners.
		emptyAdapter = new ArrayAdapter(getActivity(),
				android.R.layout.simple_spinner_item, new String[0]);

		findViews();
		bindListener();
		asyncData();
		return fragView;
	}

	/**
	 * Starts the cascade; everything below the province spinner loads only from the selection
	 * listeners.
	 */
	private void asyncData() {
		Api api = new Api(getActivity(), province_callback);
		api.AreaQuery("0");
	}

	private void findViews() {
		nameET = (EditText) fragView.findViewById(R.id.recv_name);
		ptCodeET = (EditText) fragView.findViewById(R.id.ptcode_et);
		mobileET = (EditText) fragView.findViewById(R.id.contact_mobile_et);
		addressET = (EditText) fragView.findViewById(R.id.address_et);
		workingDayRB = (RadioButton) fragView.findViewById(R.id.rb_workingDay);
		restDayRB = (RadioButton) fragView.findViewById(R.id.rb_restDay);
		okBtn = (Button) fragView.findViewById(R.id.commit);
		spinner_province = (Spinner) fragView
				.findViewById(R.id.province_spinner);
		spinner_city = (Spinner) fragView.findViewById(R.id.city_spinner);
		spinner_area = (Spinner) fragView.findViewById(R.id.area_spinner);

		spinner_province.setAdapter(emptyAdapter);
		spinner_city.setAdapter(emptyAdapter);
		spinner_area.setAdapter(emptyAdapter);
	}

	private void bindListener() {
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitOrder();
			}
		});

		spinner_province
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {

						// provinces holds the last province result, so pos indexes the same list
						// the adapter shows. An entry with an empty AREACODE triggers no city
						// query.
						Areas areas1 = provinces;
						if (!TextUtils.isEmpty(areas1.get(pos).AREACODE)) {
							Api api = new Api(getActivity(), city_callback);
							api.AreaQuery(areas1.get(pos).AREACODE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		spinner_city
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {

						// The city result drives the district query; the areas field changes only
						// when area_callback answers, so until then it still holds the previous
						// city's districts.
						Areas areas1 = cities;
						if (!TextUtils.isEmpty(areas1.get(pos).AREACODE)) {
							Api api = new Api(getActivity(), area_callback);
							api.AreaQuery(areas1.get(pos).AREACODE);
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

				// Districts are the last level, so a selection here only logs its code.
				Areas areas1 = areas;
				if (!TextUtils.isEmpty(areas1.get(pos).AREACODE)) {
					L.i(areas1.get(pos).AREACODE);				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/** 提交订单 */
	protected void submitOrder() {
		
		String name = nameET.getText().toString();
		String mobile = mobileET.getText().toString();
		String address = addressET.getText().toString();
		String ptCode = ptCodeET.getText().toString();
		// Delivery preference defaults to working days; only a checked restDayRB changes it.
		String REVDAY = "workingDay";
		if(restDayRB.isChecked())
			REVDAY = "restDay";

		// 区域未加载或未选中时视为未选择
		String area = null;
		// Covers the case of no districts loaded yet or no selection, where the position is -1,
		// leaving area null.
		int areaPos = spinner_area.getSelectedItemPosition();
		if (areas != null && areaPos >= 0 && areaPos < areas.size()) {
			Areas.Area thearea = areas.get(areaPos);
			area = thearea.AREACODE;
		}

		// Checks run in order and show one toast for the first problem: name, postcode, address,
		// then mobile present, mobile format, and finally a selected area; only when all pass is
		// the order sent. Example: a filled form with an empty mobile falls to the final else and
		// asks for a phone number.
		if (TextUtils.isEmpty(name)) {
			ToastUtil.ToastMessage(getActivity(), "请填写收件人");
		}
		else if(TextUtils.isEmpty(ptCode)){
			ToastUtil.ToastMessage(getActivity(), "请填写邮编");
		}
		else if (TextUtils.isEmpty(address)) {
			ToastUtil.ToastMessage(getActivity(), "请填写地址");
		}
		else if (!TextUtils.isEmpty(mobile)) {
			if (!PhoneCheckUtil.isMobileNO(mobile))// 如果手机号码验证不通过
			{
				ToastUtil.ToastMessage(getActivity(), "手机号码不符合规范，请确认！");
			} else {

				if (TextUtils.isEmpty(area)) {
					ToastUtil.ToastMessage(getActivity(), "区域必须选择，请确认！");
				} else {

					// The progress dialog opens in onStart and is dismissed on either outcome;
					// success also closes the hosting activity.
					Api api = new Api(getActivity(), new AjaxCallBack<Object>() {

						@Override
						public void onStart() {
							super.onStart();
							progressDialog = ProgressDialog.show(
									getActivity(), "提示", "正在提交");
						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							LogUtils.i("提交:" + t);
							ToastUtil.ToastMessage(getActivity(), "提交成功");
							getActivity().finish();
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							ToastUtil.ToastMessage(getActivity(), "提交失败");
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					});
					api.addOrder(mainApp.getToken(), name,ptCode, address, mobile,REVDAY);
				}

			}

		} else {
			ToastUtil.ToastMessage(getActivity(), "请填写手机号码");
		}

	}

	/** 省份区域数据回调 */
	AjaxCallBack<Object> province_callback = new AjaxCallBack<Object>() {

		// 成功回调
		public void onSuccess(Object t) {
			// The result is stored even when empty, so the listeners and submitOrder always read
			// the latest answer for this level.
			Areas area = JSONUtils.fromJson(t.toString(), Areas.class);
			Fragment_StudyPackage_AddOrder.this.provinces = area;
			if (area.size() > 0) {

				// getActivity returns null once the fragment is detached; the response is then
				// stored but no adapter is built.
				if (getActivity() != null) {
					ArrayAdapter adapter = new ArrayAdapter<Areas.Area>(
							getActivity(),
							android.R.layout.simple_spinner_item, area.AREAS);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner_province.setAdapter(adapter);
				}

			} else {
				// An empty province list resets all three levels, since nothing below can be
				// chosen.
				spinner_province.setAdapter(emptyAdapter);
				spinner_city.setAdapter(emptyAdapter);
				spinner_area.setAdapter(emptyAdapter);
			}
		}

	};

	/** 区域数据回调 */
	AjaxCallBack<Object> city_callback = new AjaxCallBack<Object>() {

		// 成功回调
		public void onSuccess(Object t) {
			Areas area = JSONUtils.fromJson(t.toString(), Areas.class);
			// Replacing cities here means the city listener indexes into the list for the newly
			// chosen province.
			cities = area;
			if (area.size() > 0) {
				if (getActivity() != null) {
					ArrayAdapter adapter = new ArrayAdapter<Areas.Area>(
							getActivity(),
							android.R.layout.simple_spinner_item, area.AREAS);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner_city.setAdapter(adapter);
					spinner_city.setClickable(true);
				}
			} else {
				// No cities resets the city and district spinners; the province spinner keeps its
				// list.
				spinner_city.setAdapter(emptyAdapter);
				spinner_area.setAdapter(emptyAdapter);
			}
		}

	};

	/** 区域数据回调 */
	AjaxCallBack<Object> area_callback = new AjaxCallBack<Object>() {
		// 成功回调
		public void onSuccess(Object t) {
			Areas area = JSONUtils.fromJson(t.toString(), Areas.class);
			areas = area;
			if (area.size() > 0) {
				// 注意初始化
				if (getActivity() != null) {
					ArrayAdapter adapter = new ArrayAdapter<Areas.Area>(
							getActivity(),
							android.R.layout.simple_spinner_item, area.AREAS);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinner_area.setAdapter(adapter);
					spinner_area.setClickable(true);
				}
			} else {
				// No districts leaves the district spinner empty, so submitOrder finds no selected
				// area and refuses to send.
				spinner_area.setAdapter(emptyAdapter);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so the statistics service sees the span in which this
		// fragment is visible.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
