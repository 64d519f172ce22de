/*
 * Shows a user's wrong-answer records for one grade, term and subject, filtered by a unit chosen
 * from a spinner in the action bar. getErrorSet asks the server for the units that have records
 * and fills two parallel lists: unitData holds spinner labels and unitCodeData holds the unit code
 * at the same index. Each spinner selection converts its position back to a code and replaces the
 * fragment with a new Fragment_WrongTopic_AllRecord for that code. The first fragment uses the
 * empty code, the same value as the placeholder item.
 */
package com.alvalor.meenginephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.baidu.mobstat.StatService;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SlidingMenuSimpleActivityExtend;
import com.alvalor.meenginephone.client.Api;
import com.alvalor.meenginephone.fragment.studyanalysis.Fragment_WrongTopic_AllRecord;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WrongTopicAllRecordActivity extends SlidingMenuSimpleActivityExtend {
	Spinner unitSpinner;
	// 年级，学期，学科的值，从意图中读取
	String grade, term, subject;

	// 单元数据,用来为spinner提供下拉列表内容
	ArrayList<String> unitData;
	/**
	 * Wraps unitData directly, so getErrorSet only needs to change the list and call
	 * notifyDataSetChanged.
	 */
	ArrayAdapter<String> unitAdapter;

	/**
	 * An empty string selects all units; "-1" and "-2" are the special codes that getErrorSet
	 * labels separately.
	 */
	String unitcode = "";

	/**
	 * Index i holds the code for the label at unitData index i; index 0 is the empty code behind
	 * the placeholder label.
	 */
	ArrayList<String> unitCodeData = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 从意图中取出所需信息
		Intent mIntent = getIntent();
		grade = mIntent.getStringExtra("local.grade");
		term = mIntent.getStringExtra("local.term");
		subject = mIntent.getStringExtra("local.subject");

		// 设置标题
		actionBar.setTitle(R.string.my_all_wrongtopic);

		// 设置自定义view
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.actionbar_view_wrongtopic_allrecord);

		// 获取单元数据,并插入到spinner同时加载第一个fragment
		getErrorSet();
		findActionBarCustomView();

		// The empty unitcode at this point shows records for every unit before any selection.
		transFragment(new Fragment_WrongTopic_AllRecord(grade, term, subject, unitcode));
	}

	private void findActionBarCustomView() {
		View view = actionBar.getCustomView();

		unitData = new ArrayList<String>();

		unitSpinner = (Spinner) view.findViewById(R.id.unit_spinner);

		unitAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text_style, unitData);
		unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unitSpinner.setAdapter(unitAdapter);

		unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Position 0 is always the placeholder, so it maps to the empty code. For a
				// response with UNITCODE values "3" and "-1", unitData is [placeholder, unit-3
				// label, the "-1" label] and unitCodeData is ["", "3", "-1"], so position 1 gives
				// "3".
				if (pos == 0) {
					unitcode = "";
				} else if (unitSpinner.getSelectedItem().toString().equals("期中复习")) {
					unitcode = "-1";
				} else if (unitSpinner.getSelectedItem().toString().equals("期末复习")) {
					unitcode = "-2";
				} else {
					unitcode = unitCodeData.get(pos);
				}
				transFragment(new Fragment_WrongTopic_AllRecord(grade, term, subject, unitcode));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
	}

	// 进行请求
	private void getErrorSet() {

		Api api = new Api(this, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);

				Log.i("response", t.toString());
				// Both lists are cleared and reseeded together so a repeated response does not
				// duplicate entries or shift labels away from their codes.
				unitData.clear();
				unitData.add("选择单元");
				unitCodeData.clear();
				unitCodeData.add("");
				try {
					JSONObject root = new JSONObject(t.toString());
					JSONArray jsonArray = root.getJSONArray("SubjectErrorRecord");
					for (int i1 = 0; i1 < jsonArray.length(); i1++) {

						// Each record adds one label and one code at the same index. A
						// JSONException part-way keeps the entries already added but skips
						// notifyDataSetChanged.
						String reString = jsonArray.getJSONObject(i1).getString("UNITCODE");

						HashMap<String, String> map = new HashMap<String, String>();

						// "-1" and "-2" get fixed labels that onItemSelected compares against; any
						// other code is wrapped in a unit-number label.
						if ("-1".equals(reString)) {
							map.put("unitCode", "期中复习");
						} else if ("-2".equals(reString)) {
							map.put("unitCode", "期末复习");
						} else {
							map.put("unitCode", "第" + reString + "单元");
						}
						unitData.add(map.get("unitCode"));
						unitCodeData.add(reString);
						Log.i("unitData", map.get("unitCode"));
					}
					unitAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
		// The request sends the stored token with the grade, term and subject taken from the
		// intent.
		api.getErrorSetSpinner(mainApp.getToken(), grade, term, subject);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below.
		StatService.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
