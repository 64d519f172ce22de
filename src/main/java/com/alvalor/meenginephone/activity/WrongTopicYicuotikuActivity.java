/*
 * Shows the wrong-question list for one grade, term and subject, filtered by unit and sorted by
 * error count, with two spinners in the action bar. onCreate reads the three values from the
 * intent, starts the unit request, builds the spinners and shows a first fragment with an empty
 * unit code and the default order. getErrorSet fills the unit spinner from the server reply and
 * keeps unitData (labels) and unitCodeData (codes) aligned by index. Each later spinner change
 * rebuilds the fragment from the current unitcode and order position.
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
import com.alvalor.meenginephone.fragment.studyanalysis.Fragment_WrongTopic_Yicuotiku;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  WrongTopicYicuotikuActivity extends SlidingMenuSimpleActivityExtend {

	String grade;
	String term;
	String subject;

	/**
	 * Unit code passed to the fragment. Empty means no unit filter, "-1" and "-2" stand for the
	 * two review entries, and anything else is a code taken from the server reply.
	 */
	String unitcode = "";

	ArrayList<String> unitData;
	/**
	 * Codes kept parallel to unitData. Index 0 holds an empty string for the placeholder, so
	 * unitCodeData.get(pos) is the code for the label at the same spinner position.
	 */
	ArrayList<String> unitCodeData = new ArrayList<String>();
	Spinner unitSpinner;
	ArrayAdapter<String> unitAdapter;

	ArrayList<String> orderTypeData;
	Spinner orderTypeSpinner;
	ArrayAdapter<String> orderTypeAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent mIntent = getIntent();
		grade = mIntent.getStringExtra("local.grade");
		term = mIntent.getStringExtra("local.term");
		subject = mIntent.getStringExtra("local.subject");

		actionBar.setTitle(R.string.yicuotiku);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.actionbar_view_wrongtopic_yicuotiku);

		// getErrorSet's callback writes to unitData and unitAdapter, and both are assigned in
		// findActionBarCustomView.
		getErrorSet();
		findActionBarCustomView();
		//初始
		String orderType = orderTypeSpinner.getSelectedItemPosition() + "";
		transFragment(new Fragment_WrongTopic_Yicuotiku(grade, term, subject, unitcode, orderType));
	}

	private void findActionBarCustomView(){
		View view = actionBar.getCustomView();

		unitData = new ArrayList<String>();
		unitSpinner = (Spinner)view.findViewById(R.id.unit_spinner);
		unitAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text_style, unitData);
		unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unitSpinner.setAdapter(unitAdapter);

		orderTypeSpinner = (Spinner)findViewById(R.id.order_spinner);
		orderTypeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_text_style, genOrderTypeData());
		orderTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		orderTypeSpinner.setAdapter(orderTypeAdapter);

		unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			int count = 0;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int pos, long id) {
				// Position 0 is the placeholder and clears the filter. The review entries map back
				// to their special codes by label. Any other position reads the code at the same
				// index: with a reply of units 3 and 5, unitCodeData is ["", "3", "5"], so pos 2
				// gives "5".
				if (pos == 0) {
					unitcode = "";
				} else {
					if (unitSpinner.getSelectedItem().toString().equals("期中复习")) {
						unitcode = "-1";
					} else if (unitSpinner.getSelectedItem().toString().equals("期末复习")){
						unitcode = "-2";
					} else {
						unitcode = unitCodeData.get(pos);
					}
				}
				// the first callback comes from the initial selection; skip it
				if(count++ > 0){
					String orderType = orderTypeSpinner.getSelectedItemPosition() + "";
					Log.i("params", "grade=" + grade + "term=" + term + "subject="
							+ subject + "unitcode=" + unitcode + "orderType="
							+ orderType);
					transFragment(new Fragment_WrongTopic_Yicuotiku(grade, term, subject, unitcode, orderType));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});


		orderTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			int count = 0;
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// As with the unit spinner, the first callback is skipped, so the fragment built
				// in onCreate is not replaced right away by an identical one.
				if(count++ > 0) {
					String orderType = orderTypeSpinner.getSelectedItemPosition() + "";
					transFragment(new Fragment_WrongTopic_Yicuotiku(grade, term, subject, unitcode, orderType));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	private ArrayList<String> genOrderTypeData(){
		// The order of the labels matters, because each label's index is the order type sent to
		// the fragment.
		ArrayList<String> temp = new ArrayList<String>();
		temp.add("错误量从高到低");
		temp.add("错误量从低到高");
		return temp;
	}

	private void getErrorSet() {
		new Api(this, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.i("response", t.toString());
				// On each reply, both lists are cleared and the placeholder is put back first.
				// This keeps their indexes in line with the spinner positions.
				unitData.clear();
				unitData.add("选择单元");
				unitCodeData.clear();
				unitCodeData.add("");
				try {
					JSONObject json = new JSONObject(t.toString());
					JSONArray jsonArray = json.getJSONArray("SubjectErrorRecord");

					// Each record's UNITCODE becomes a label. "-1" and "-2" get the review names,
					// and any other code n becomes a unit-n label. The raw code is stored at the
					// same index in unitCodeData.
					for (int i = 0; i < jsonArray.length(); i++) {
						String reString = jsonArray.getJSONObject(i).getString("UNITCODE");
						HashMap<String, String> map = new HashMap<String, String>();

						if("-1".equals(reString)){
							map.put("unitCode", "期中复习");
						}
						else if("-2".equals(reString)){
							map.put("unitCode", "期末复习");
						}else{
							map.put("unitCode", "第" + reString + "单元");
						}
						unitData.add(map.get("unitCode"));
						unitCodeData.add(reString);
						Log.i("unitData", map.get("unitCode"));
					}
					// If parsing throws, this line is skipped, so the lists may hold only the
					// placeholder entries and the adapter is not notified.
					unitAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		}).getErrorSetSpinner(mainApp.getToken(), grade, term, subject);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page statistics are reported as a pair, one call on resume and one on pause.
		StatService.onResume(this); // 百度统计
	}


	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this); // 百度统计
	}
}
