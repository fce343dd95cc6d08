/*
 * Drives the app's reading screens under Robolectric against the BackendServer that AppTest
 * starts. Each test opens an input screen with a "type" extra that picks the reading, sets the
 * birth spinners to 1990-05-12 and clicks the button. It then follows the activity that screen
 * starts through next and checks the shown text against BAZI, which the calendar library computes
 * on its own. Tests that pay log in a fresh user with a known balance, so that charges can be read
 * back from user.money and user.orders.
 */
package com.zendetix.listfate.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.nlf.calendar.EightChar;
import com.nlf.calendar.Solar;
import com.zendetix.listfate.base.entity.CesuanResultInfo;
import com.zendetix.listfate.base.helper.Constants;
import com.zendetix.listfate.base.helper.SharedHelper;
import com.zendetix.listfate.base.service.DBMgr;
import com.zendetix.listfate.base.service.DataMgr;
import com.zendetix.listfate.host.AppTest;

import net.fortune.android.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import backend.BackendServer;

/** Readings through the real screens against the stand-in; birth data 1990-05-12 子时 (SMActivity: female). */
public class ReadingTest extends AppTest {
	/**
	 * The eight characters for midnight on 1990-05-12, the instant the screens are given, so the
	 * app's output is compared with the library's own result rather than with hard-coded
	 * characters.
	 */
	private static final EightChar BAZI = Solar.fromYmdHms(1990, 5, 12, 0, 0, 0).getLunar().getEightChar();

	@Before
	public void loadProducts() {
		// Runs before every test: it starts the product fetch, and the wait holds until product
		// 102's serial number has arrived in Constants, so the screens do not read an empty
		// product list.
		DataMgr.getInstance(app()).getProductName();
		await(() -> !Constants.getProductSN(102, "sn").isEmpty());
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views and any requests
	 * it makes on opening are live when this returns; the type extra chooses which reading the
	 * screen performs.
	 */
	private static <T extends Activity> T open(Class<T> screen, int type) {
		Intent intent = new Intent(app(), screen).putExtra("type", type).putExtra("title", "测算");
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the screen that activity starts, checks its class and brings it up. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent it returns, so the one-element array keeps the
		// single non-null result that the polling lambda finds.
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	private static void birth(Spinner year, Spinner month, Spinner day) {
		// Position k of the year spinner is k years before the current year, so 1990 lies at the
		// current year minus 1990.
		year.setSelection(Calendar.getInstance().get(Calendar.YEAR) - 1990);
		month.setSelection(4);
		// Choosing May rebuilds the day list; waiting for 31 entries keeps position 11, the 12th,
		// from landing in a list that has not yet been rebuilt.
		await(() -> day.getCount() == 31);
		day.setSelection(11);
	}

	private static CesuanResultActivity reading(int type) {
		SMActivity sm = open(SMActivity.class, type);
		birth(sm.spYear, sm.spMonth, sm.spDay);
		sm.bt_cesuan.performClick();
		return next(sm, CesuanResultActivity.class);
	}

	private static String text(CesuanResultActivity result) {
		return result.tv_content.getText().toString();
	}

	private static void pay(CesuanResultActivity result, String toast) {
		result.bt_pay.performClick();
		// A null toast means payment is expected to succeed, shown by the pay panel hiding;
		// otherwise the call waits for that exact refusal text.
		await(() -> toast == null ? result.pay_layout.getVisibility() == View.GONE : toast.equals(lastToast()));
	}

	/** A product reading and a free one show part, paying shows all; refusals. */
	@Test
	public void onePersonReadingsAndPaying() {
		// A balance of 10 less the 9.90 price of reading 102 leaves the 0.10 that is checked
		// below.
		BackendServer.User user = login("10");
		CesuanResultActivity result = reading(102);
		// Before payment the text shows the chart together with the 付费后查看 placeholder; the first
		// argument prints the whole text if the assertion fails.
		assertTrue(text(result), text(result).contains("八字" + BAZI) && text(result).contains("付费后查看"));
		assertEquals(View.VISIBLE, result.pay_layout.getVisibility());
		pay(result, null);
		assertTrue(text(result).contains("爱情命盘详批以日主" + BAZI.getDayGan()));
		assertFalse(text(result).contains("付费后查看"));
		assertEquals("0.10", user.money.toPlainString());
		assertEquals("爱情命盘详批", user.orders.get(0).get("product_name"));
		// The balance the app keeps in its preferences must match the server's balance after the
		// charge.
		assertEquals("0.10", prefs().getString(SharedHelper.MONEY));

		for (int type : new int[] { 104, 204, 302 }) {
			assertTrue(text(reading(type)).contains("付费后查看"));
		}
		// The 0.10 left over is too little for reading 104, so the server refuses the payment.
		pay(reading(104), "您的账户余额不足，请先充值");
		// An empty FTE_ID makes the app treat the user as logged out, so paying is refused before
		// any charge is made.
		prefs().setString(SharedHelper.FTE_ID, "");
		pay(reading(302), "请先登录");
		// Neither refused payment may have created an order.
		assertEquals(1, user.orders.size());
	}

	/** The chart computed from the birth data; a blank name is refused. */
	@Test
	public void chartLookUp() {
		SMActivity sm = open(SMActivity.class, 101);
		birth(sm.spYear, sm.spMonth, sm.spDay);
		// A name made only of a space counts as blank and is refused with no request.
		sm.editName.setText(" ");
		sm.bt_cesuan.performClick();
		assertEquals("请输入您的大名吧！", lastToast());
		sm.editName.setText("李明");
		sm.bt_cesuan.performClick();
		String chart = next(sm, MingPanResultActivity.class).tv_content.getText().toString();
		// 1990-05-12 is the 18th of the fourth lunar month in a horse year.
		assertTrue(chart, chart.contains("姓名：李明") && chart.contains("八字：" + BAZI)
				&& chart.contains("农历：一九九〇年四月十八") && chart.contains("生肖：马"));
	}

	/** The ten-year periods, the current one and the price; a period's detail. */
	@Test
	public void tenYearPeriods() throws Exception {
		SMActivity sm = open(SMActivity.class, 303);
		birth(sm.spYear, sm.spMonth, sm.spDay);
		sm.bt_cesuan.performClick();
		TenYearResultActivity ten = next(sm, TenYearResultActivity.class);
		// Nine periods are listed, and the first is element 1 of the library's array; element 0 is
		// left out, the same index > 0 rule that the loop below applies.
		assertEquals(9, ten.listView.getCount());
		String first = BAZI.getYun(0).getDaYun()[1].getGanZhi();
		assertTrue(ten.listView.getItemAtPosition(0).toString().startsWith(first + "运"));
		int year = Calendar.getInstance().get(Calendar.YEAR);
		for (com.nlf.calendar.eightchar.DaYun d : BAZI.getYun(0).getDaYun()) {
			// Only a period whose years cover the current year is checked against the label; if
			// none covers it, nothing is asserted.
			if (d.getIndex() > 0 && d.getStartYear() <= year && year <= d.getEndYear()) {
				assertEquals("当前大运：" + d.getGanZhi(), ten.tv_current.getText().toString());
			}
		}
		assertEquals("每步大运详批：9.90元", ten.tv_price.getText().toString());
		// Tapping the first period opens its detail as a CesuanResultActivity.
		ten.listView.performItemClick(null, 0, 0);
		String d = text(next(ten, CesuanResultActivity.class));
		assertTrue(d, d.contains(first + "运"));
		// The free_sndy reply is sent without cur_dayun, so the label shows an empty current
		// period; closing the handle restores the normal reply. The same SMActivity is clicked
		// again.
		try (AutoCloseable r = reply("product_free.php", "free_sndy", without("cur_dayun"))) {
			sm.bt_cesuan.performClick();
			assertEquals("当前大运：", next(sm, TenYearResultActivity.class).tv_current.getText().toString());
		}
	}

	/** Two-person readings (product and 110) open with the RecordInfo. */
	@Test
	public void twoPersonReadings() throws Exception {
		for (int type : new int[] { 111, 110 }) {
			SM1Activity sm1 = open(SM1Activity.class, type);
			birth(sm1.spYear, sm1.spMonth, sm1.spDay);
			sm1.bt_cesuan.performClick();
			CesuanResultActivity result = next(sm1, CesuanResultActivity.class);
			// The person line shows the birth data as male, and the reading names the other party
			// as female.
			assertTrue(result.tv_person.getText().toString().startsWith("性别：男\n生日：阳历    1990年05月12日\n时辰：子时"));
			assertTrue(text(result).contains("对方女"));
		}
		SM1Activity sm1 = open(SM1Activity.class, 110);
		// A reply that is not JSON must end in the network-failure toast rather than a result
		// screen.
		try (AutoCloseable r = reply("product_free.php", "free_telling", d -> "不是JSON")) {
			sm1.bt_cesuan.performClick();
			await(() -> "查询失败，请检查网络！".equals(lastToast()));
		}
	}

	/** A question is charged and recorded unanswered; an empty one is refused. */
	@Test
	public void askAMaster() {
		// A balance of 30 less the 29.90 price checked below leaves 0.10.
		BackendServer.User user = login("30");
		QinsuanActivity ask = open(QinsuanActivity.class, 212);
		await(() -> ask.tv_price.getText().toString().equals("价格：29.90元"));
		// With no question typed the click is refused at once, before any other field is looked
		// at.
		ask.bt_cesuan.performClick();
		assertEquals("请输入您的问题", lastToast());
		ask.editQuestion.setText("今年适合换工作吗？");
		birth(ask.spYear, ask.spMonth, ask.spDay);
		ask.bt_cesuan.performClick();
		await(ask::isFinishing);
		assertEquals("0.10", user.money.toPlainString());
		Map<String, Object> order = user.orders.get(0);
		assertEquals("今年适合换工作吗？", order.get("question"));
		assertEquals("公历1990年05月12日", order.get("birthday"));

		// The detail screen is built from the stored order, whose answer the server has not filled
		// in, so it shows the waiting text.
		CesuanResultInfo info = new CesuanResultInfo();
		info.setQuestion((String) order.get("question"));
		info.setAnswer((String) order.get("answer"));
		Intent intent = new Intent(app(), QinSuanDetailActivity.class).putExtra("CesuanResultInfo", info);
		QinSuanDetailActivity detail = Robolectric.buildActivity(QinSuanDetailActivity.class, intent).setup().get();
		assertEquals("老师还未回复呢，请耐心等候！", detail.tv_answer.getText().toString());
	}

	/** VIP settings, then VIP readings shown whole and found again without a request. */
	@Test
	public void vipSettingsAndReadings() {
		// A zero balance and no VIP dates: saving the VIP settings is refused by the server.
		BackendServer.User user = login("0");
		BlueSettingActivity setting = open(BlueSettingActivity.class, 0);
		setting.bt_save.performClick();
		await(() -> "您还不是蓝钻会员".equals(lastToast()));

		// Makes the user a VIP on the server for 86400000 ms (one day), and sets the local flag so
		// the member centre's entry acts for a VIP.
		user.vipStart = new Date();
		user.vipEnd = new Date(System.currentTimeMillis() + 86400000L);
		prefs().setString(SharedHelper.IS_VIP, "1");
		PersonalCenterActivity centre = open(PersonalCenterActivity.class, 0);
		// With no settings saved, the entry opens the settings screen; after the save below, the
		// same entry opens the VIP readings list.
		centre.findViewById(R.id.ll_lanzuan).performClick();
		setting = next(centre, BlueSettingActivity.class);
		birth(setting.spYear, setting.spMonth, setting.spDay);
		// Adding a female second person is what makes the reading mention 对方女 and stores
		// VIP_IS_OTHER as "yes".
		setting.cb_other.setChecked(true);
		setting.sex_woman1.setChecked(true);
		setting.bt_save.performClick();
		await(setting::isFinishing);
		centre.findViewById(R.id.ll_lanzuan).performClick();
		BlueCeSuanActivity blue = next(centre, BlueCeSuanActivity.class);
		assertEquals("yes", prefs().getString(SharedHelper.VIP_IS_OTHER));

		blue.lahy_listView.performItemClick(null, 0, 0);
		CesuanResultActivity result = next(blue, CesuanResultActivity.class);
		assertTrue(text(result).contains("爱情命盘详批以日主" + BAZI.getDayGan()) && text(result).contains("对方女"));
		assertEquals(View.GONE, result.pay_layout.getVisibility());
		// The VIP reading is saved locally under "p102".
		assertNotNull(DBMgr.getInstance(app()).getCesuanResult("p102"));
		// The VIP is ended on the server. The second tap is read with no wait, so its intent,
		// holding four content parts, must come from the local record and not from a reply.
		user.vipEnd = null;
		blue.lahy_listView.performItemClick(null, 0, 0);
		Intent again = shadowOf(blue).getNextStartedActivity();
		assertTrue(((CesuanResultInfo) again.getSerializableExtra("CesuanResultInfo")).getContent().size() == 4);
	}
}
