/*
 * Shows the order number, amount and package type from the extras, with one button that closes the
 * screen.
 */
package com.alvalor.meenginephone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.base.SherlockActivityBase;

/**
 * Stands in for the payment service, which this build does not have. It shows the order the
 * caller passes ("orderNo", "money", "feetype") and always answers unpaid: the result is
 * RESULT_CANCELED, as for a failed or cancelled payment. It never answers paid, so no package is
 * ever bought through it.
 */
public class PayDemoActivity extends SherlockActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_demo);
		getSupportActionBar().setTitle("订单支付");
		// Set before anything else, so every way out, whether the button, the back key or the up
		// arrow, reports RESULT_CANCELED to the caller.
		setResult(RESULT_CANCELED);

		((TextView) findViewById(R.id.pay_demo_order_no)).setText("订单号："
				+ getIntent().getStringExtra("orderNo"));
		((TextView) findViewById(R.id.pay_demo_money)).setText("金额："
				+ getIntent().getStringExtra("money") + "元");
		((TextView) findViewById(R.id.pay_demo_feetype)).setText("套餐类型："
				+ getIntent().getStringExtra("feetype"));
		findViewById(R.id.pay_demo_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// finish returns the result set above. Nothing here ever changes it to
						// RESULT_OK.
						finish();
					}
				});
	}
}
