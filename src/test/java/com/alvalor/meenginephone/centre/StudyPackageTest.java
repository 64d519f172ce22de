/*
 * Tests the study-package screen, which shows the user's own package area (the NONE text, or the
 * package held) above a ListView of four offered packages. row scrolls one offered row into view
 * and finds its child view, and price reads that row's price text. The tests follow an order
 * through to PayDemoActivity and back, send the card order form, show that a held package blocks a
 * new order, and show that an unknown study card number is refused.
 */
package com.alvalor.meenginephone.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvalor.meenginephone.AppRunner;
import com.alvalor.meenginephone.R;
import com.alvalor.meenginephone.TestBackend;
import com.alvalor.meenginephone.activity.PayDemoActivity;
import com.alvalor.meenginephone.activity.StudyPackageActivity;
import com.alvalor.meenginephone.activity.StudyPackageAddOrderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class StudyPackageTest {

	/**
	 * This is the own-package text while the account holds none. It is compared again after each
	 * flow to show that nothing was granted.
	 */
	private static final String NONE = "当前你还没有订购过套餐,可选择下方的任意一款套餐进行订购！";

	@Rule
	public final TestBackend server = new TestBackend("100000000001");

	/** The study-package screen, started as the personal-centre menu starts it. */
	private static Activity packages(AppRunner app) throws Exception {
		app.start(new Intent(RuntimeEnvironment.getApplication(), StudyPackageActivity.class));
		return app.settle(1000);
	}

	/** Row i of the packages offered (半学年套餐, 一学年套餐, 学练卡年卡, 学练卡), scrolled into view. */
	private static View row(AppRunner app, int i) throws Exception {
		ListView list = (ListView) app.current().findViewById(R.id.list_view);
		list.setSelection(i);
		app.settle(100);
		// getChildAt counts only the visible children, so the first visible position is
		// subtracted. For example, with position 1 first on screen, row 3 is child 2.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private static String price(AppRunner app, int i) throws Exception {
		return ((TextView) row(app, i).findViewById(R.id.zxyq_package_price_5)).getText().toString();
	}

	private static String mine(Activity page) {
		return ((TextView) page.findViewById(R.id.zxyq_mypackage_empty_layout_tv)).getText().toString();
	}

	@Test
	public void orderingAPackageReachesThePaymentWhichAnswersUnpaid() throws Exception {
		AppRunner app = Centre.main();
		Activity main = app.current();
		Activity page = Centre.personalCentre(app, app.current(), 2);
		assertEquals(StudyPackageActivity.class, page.getClass());
		assertEquals(NONE, mine(page));
		assertEquals("免费/一年", price(app, 3));
		assertEquals("588元/一年", price(app, 1));

		row(app, 1).findViewById(R.id.zxyq_package_pay_yxzd).performClick();
		Activity pay = app.settle(1000);
		assertEquals(PayDemoActivity.class, pay.getClass());
		// The money extra carries the 588 shown in row 1's price. The order number only has to be
		// non-empty.
		assertEquals("588", pay.getIntent().getStringExtra("money"));
		assertEquals("3", pay.getIntent().getStringExtra("feetype"));
		assertNotEquals("", pay.getIntent().getStringExtra("orderNo"));
		pay.findViewById(R.id.pay_demo_back).performClick();
		// The back button ends the payment with RESULT_CANCELED, so no package is granted, as the
		// check below confirms.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		assertTrue(pay.isFinishing());

		// Back in the personal centre, the user still holds no package.
		page = Centre.personalCentre(app, main, 2);
		assertEquals(NONE, mine(page));
	}

	@Test
	public void orderFormSendsTheCardOrder() throws Exception {
		AppRunner app = new AppRunner();
		packages(app);
		row(app, 2).findViewById(R.id.zxyq_package_pay_studycard_xxkbn_addorder).performClick();
		Activity form = app.settle(1500);
		assertEquals(StudyPackageAddOrderActivity.class, form.getClass());
		((EditText) form.findViewById(R.id.recv_name)).setText("张明");
		((EditText) form.findViewById(R.id.ptcode_et)).setText("100080");
		((EditText) form.findViewById(R.id.address_et)).setText("北京市海淀区中关村大街1号");
		((EditText) form.findViewById(R.id.contact_mobile_et)).setText("13800000001");
		form.findViewById(R.id.commit).performClick();
		// The form refuses to send until a region is chosen, just as the profile edit does.
		assertEquals("区域必须选择，请确认！", ShadowToast.getTextOfLatestToast());
		((Spinner) form.findViewById(R.id.province_spinner)).setSelection(1); // after 请选择
		app.settle(1000);
		form.findViewById(R.id.commit).performClick();
		app.settle(1000);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		assertEquals("addOrder", server.backend.lastParams.get("method"));
		// Row 2's order button sends FPID TC-NK, and the address typed into the form reaches the
		// backend unchanged.
		assertEquals("TC-NK", server.backend.lastParams.get("FPID"));
		assertEquals("北京市海淀区中关村大街1号", server.backend.lastParams.get("ADDRESS"));
	}

	@Test
	public void aHeldPackageIsShownAndNeedsNoNewOrder() throws Exception {
		// The package is granted before the screen opens, so the first load already shows TC-BN
		// under its title 一学年套餐.
		server.backend.givePackage("100000000001", "TC-BN");
		AppRunner app = new AppRunner();
		Activity page = packages(app);
		assertEquals("一学年套餐", ((TextView) page.findViewById(R.id.zxyq_package_title_mine)).getText().toString());
		// The start time is compared with today's date in the form yyyy-MM-dd that
		// LocalDate.toString gives.
		assertEquals("套餐预定时间:" + LocalDate.now(), ((TextView) page.findViewById(R.id.zxyq_package_tips_start_time)).getText().toString());

		row(app, 0).findViewById(R.id.zxyq_package_pay_yxzd).performClick();
		// settle returns the same page, so no payment activity was started for the package already
		// held.
		assertEquals(page, app.settle(1000));
		assertEquals("当前套餐还处于有效期限内，不需要重新订购", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aStudyCardTheStandInDidNotIssueIsRefused() throws Exception {
		AppRunner app = new AppRunner();
		Activity page = packages(app);
		View card = row(app, 3);
		card.findViewById(R.id.zxyq_package_pay_studycard_xxkbn).performClick();
		// An empty card number is refused locally, before any request is made.
		assertEquals("请输入学习卡号", ShadowToast.getTextOfLatestToast());

		((EditText) card.findViewById(R.id.zxyq_package_studycard_xxkbn_fee)).setText("2015000012345678");
		card.findViewById(R.id.zxyq_package_pay_studycard_xxkbn).performClick();
		app.settle(1000);
		assertEquals("学习卡号无效", ShadowToast.getTextOfLatestToast());
		// The number is sent with method checkStudyCardNoAndPay and refused, and the own-package
		// area still shows NONE.
		assertEquals("checkStudyCardNoAndPay", server.backend.lastParams.get("method"));
		assertEquals(NONE, mine(page));
	}
}
