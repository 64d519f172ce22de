/*
 * Renders each system study package as a row showing its name, its note and a price/duration
 * label, with either an order button or study-card controls depending on ISCARD. A fresh row is
 * inflated on every getView call, and its click listeners capture that row's data. Ordering and
 * card confirmation are handed to the fragment given through setFragment, and only when it is a
 * Fragment_StudyPackage. Adding a card order opens StudyPackageAddOrderActivity.
 */
package com.alvalor.meenginephone.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.activity.StudyPackageAddOrderActivity;
import com.alvalor.meenginephone.bean.SystemPackage;
import com.alvalor.meenginephone.fragment.otherfunction.Fragment_StudyPackage;

import java.util.ArrayList;

public class SystemPackageAdapter extends BaseAdapter {

	Context context;
	ArrayList<SystemPackage.SysPackage> spList;// 系统学习包列表
	/**
	 * Chinese numerals indexed by count from 0 to 11, used to spell the years and months in the
	 * duration label.
	 */
	String[] alterToChar = { "零", "一", "两", "三", "四", "五", "六", "七", "八", "九",
			"十", "十一" };
	/**
	 * Null until setFragment is called; while it is null, the instanceof checks fail and the order
	 * and card buttons do nothing.
	 */
	Fragment myFragment;

	public SystemPackageAdapter(Context context, ArrayList<SystemPackage.SysPackage> spList) {
		this.context = context;
		this.spList = spList;
	}
	
	public void setFragment(Fragment f){
		myFragment=f;
	}

	@Override
	public int getCount() {
		return spList.size();
	}

	@Override
	public Object getItem(int position) {
		return spList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on each call instead of reusing convertView, so no state from a
		// previous row can carry into this one.
		final View view = LayoutInflater.from(context).inflate(
				R.layout.item_systempackage, null);
		final int tempPos=position;
		
		Log.i("position", position+"");
		TextView packageName = (TextView) view
				.findViewById(R.id.zxyq_package_title_5);

		final TextView packagePrice = (TextView) view
				.findViewById(R.id.zxyq_package_price_5);

		TextView packageTip = (TextView) view
				.findViewById(R.id.zxyq_package_tips_5);

		Button orderBtn = (Button) view.findViewById(R.id.zxyq_package_pay_yxzd);//order
		RelativeLayout dinggouLayout = (RelativeLayout) view.findViewById(R.id.dinggou_layout);
		RelativeLayout quedingLayout = (RelativeLayout) view.findViewById(R.id.queding_layout);

		Button sendCard=(Button) view.findViewById(R.id.zxyq_package_pay_studycard_xxkbn_addorder);
		
		final Button payXXK_bn=(Button) view.findViewById(R.id.zxyq_package_pay_studycard_xxkbn);
		final EditText tcxxk_bn_studycard_no=(EditText) view.findViewById(R.id.zxyq_package_studycard_xxkbn_fee);
		
		
		// ISCARD "0" shows the card-entry layout and hides ordering, and the add-card button
		// appears only when FEE is not "0". Any other ISCARD shows only the order layout.
		if(spList.get(position).ISCARD.equals("0")){
			dinggouLayout.setVisibility(View.GONE);
			quedingLayout.setVisibility(View.VISIBLE);
			
			if(spList.get(position).FEE.equals("0")){
				sendCard.setVisibility(View.GONE);
			}else{
				sendCard.setVisibility(View.VISIBLE);
			}
			
		}else{
			dinggouLayout.setVisibility(View.VISIBLE);
			quedingLayout.setVisibility(View.GONE);
			sendCard.setVisibility(View.GONE);
		}
		
		LinearLayout outLayout = (LinearLayout) view
				.findViewById(R.id.out_layout);
		// The first row gets rounded top corners and the last gets rounded bottom corners. A
		// single-item list takes the top shape because position 0 is checked first.
		if (position == 0) {
			outLayout.setBackgroundResource(R.drawable.background_view_rounded_top);
		} else if (position == spList.size() - 1) {
			outLayout.setBackgroundResource(R.drawable.background_view_rounded_bottom);
		} else {
			outLayout
					.setBackgroundResource(R.drawable.background_view_rounded_middle);
		}

		packageName.setText(spList.get(position).FEENAME);
		packageTip.setText(spList.get(position).FEENOTE);

		String price = "";
		String time = "";
		if (spList.get(position).FEE.equals("0")) {
			price = "免费";
		} else {
			price = spList.get(position).FEE + "元";
		}
		// EFFECTIVETIME is a month count: 3 gives 三个月, 6 gives 半年, 24 gives 两年 and 18 gives 一年六个月.
		// A value that fails to parse leaves time empty, so the label ends in a bare slash.
		try {
			int temp_time = Integer.parseInt(spList.get(position).EFFECTIVETIME);
			if (temp_time < 12) {
				if (temp_time == 6)// 半年
					time = "半年";
				else
					time = alterToChar[temp_time] + "个月";
			} else {
				time = alterToChar[temp_time / 12] + "年";
				if (temp_time % 12 != 0) {
					time += alterToChar[temp_time % 12] + "个月";
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		packagePrice.setText(price + "/" + time);
		// The fragment's checkUserPackage runs first and calls payCallback, which starts payment
		// with this row's FEE, EFFECTIVETIME and FEETYPE and the price label as displayed.
		orderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(myFragment instanceof Fragment_StudyPackage){
					final Fragment_StudyPackage fsp=(Fragment_StudyPackage) myFragment;
					fsp.checkUserPackage(new Fragment_StudyPackage.CallbackPay() {					
						@Override
						public void payCallback() {
							fsp.aliPay(spList.get(tempPos).FEE,
									spList.get(tempPos).EFFECTIVETIME,
									spList.get(tempPos).FEETYPE, packagePrice.getText().toString().trim());
						}
					});
				}				
			}
		});
		
		
		
		final String cardTyep=spList.get(position).CARDTYPE;
		// Passes the typed card number and this package's CARDTYPE to the fragment's
		// ensureClicked.
		payXXK_bn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(myFragment instanceof Fragment_StudyPackage){
					Fragment_StudyPackage fsp=(Fragment_StudyPackage) myFragment;
					fsp.ensureClicked(tcxxk_bn_studycard_no.getText().toString(),	cardTyep);
				}					
			}
		});
		
		sendCard.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
					context.startActivity(new Intent(context, StudyPackageAddOrderActivity.class));
			}
		});
		
		return view;
	}	
}
