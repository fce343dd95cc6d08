/*
 * Robolectric tests that drive the account screens as a user would. Each test logs a user in on
 * the backend from AppTest, starts screens, clicks their buttons and uses await for replies that
 * arrive asynchronously. The tests cover recharge, the daily lottery, consumption records, saving
 * the profile and how it prefills the reading forms, the password change and feedback. Screens
 * started for a result are checked by passing their result back to the personal centre with
 * receiveResult.
 */
package com.zendetix.listfate.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zendetix.listfate.host.AppTest;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

import net.fortune.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.AccountApi;
import backend.BackendServer;

public class AccountScreensTest extends AppTest {
	/**
	 * setup() takes the activity through create, start and resume, so its views and listeners
	 * exist before the test clicks anything.
	 */
	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void rechargeIsUnpaidUntilMarkedThenShownInCenter() {
		BackendServer.User u = login("1");
		PersonalCenterActivity center = start(PersonalCenterActivity.class, null);
		center.findViewById(R.id.ll_recharge).performClick();
		// The same intent is used both to start the recharge screen and as the key when its result
		// is handed back to the centre.
		Intent intent = shadowOf(center).getNextStartedActivityForResult().intent;
		RechargeActivity r = start(RechargeActivity.class, intent);
		r.et_money.setText("20");
		r.bt_recharge.performClick();
		// The first attempt has to report an unpaid recharge; only after the backend marks it paid
		// does the same button finish the screen.
		await(() -> "支付未完成，充值没有到账".equals(lastToast()));
		AccountApi.markRechargePaid(backend, u.name);
		r.bt_recharge.performClick();
		await(r::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		shadowOf(center).receiveResult(intent, Activity.RESULT_OK, null);
		// The starting balance of 1 plus the 20 recharged is shown as 21.00.
		assertEquals("账户余额：21.00元", text(center, R.id.tv_money));
	}

	@Test
	public void lotteryCreditsPrizeOnceADay() {
		BackendServer.User u = login("0");
		PersonalCenterActivity center = start(PersonalCenterActivity.class, null);
		center.findViewById(R.id.ll_choujiang).performClick();
		Intent intent = shadowOf(center).getNextStartedActivityForResult().intent;
		ChoujiangActivity c = start(ChoujiangActivity.class, intent);
		c.bt_choujiang.performClick();
		await(() -> c.tv_prize.getText().toString().startsWith("恭喜"));
		String prize = shadowOf(c).getResultIntent().getStringExtra("bag_price");
		// compareTo is used instead of equals so that a difference in scale, such as 5 against
		// 5.00, does not fail the check; since the user starts at 0, the balance must equal the
		// prize.
		assertEquals(0, new BigDecimal(prize).compareTo(u.money));
		shadowOf(center).receiveResult(intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		// The expected text uses Double formatting, so a prize of "5" is expected to appear as
		// 5.0.
		assertEquals("账户余额：" + Double.parseDouble(prize) + "元", text(center, R.id.tv_money));
		c.bt_choujiang.performClick();
		await(() -> "今天已经抽过奖了，明天再来吧".equals(lastToast()));
	}

	@Test
	public void recordOpensItsDetail() {
		BackendServer.User u = login("0");
		Map<String, Object> order = backend.addOrder(u, "亲算爱情", new BigDecimal("29.9"));
		order.put("question", "何时结婚");
		order.put("answer", "");
		backend.addOrder(u, "蓝钻会员", BackendServer.VIP_PRICE);
		RecordsOfConsumptionActivity r = start(RecordsOfConsumptionActivity.class, null);
		await(() -> r.lv_records.getAdapter() != null);
		assertEquals(2, r.lv_records.getCount());
		// Position 1 holds the order that was added first, so the records list puts the newest
		// order on top.
		r.lv_records.performItemClick(null, 1, 1);
		await(() -> shadowOf(r).peekNextStartedActivity() != null);
		QinSuanDetailActivity d = start(QinSuanDetailActivity.class, shadowOf(r).getNextStartedActivity());
		assertEquals("问题：何时结婚", d.tv_question.getText().toString());
		assertEquals("消费金额：29.90 元", d.tv_price.getText().toString());
		assertEquals("老师还未回复呢，请耐心等候！", d.tv_answer.getText().toString());
	}

	@Test
	public void profileIsSentAndPrefillsReadings() {
		BackendServer.User u = login("0");
		ChangeDataActivity a = start(ChangeDataActivity.class, null);
		a.et_realname.setText("张三");
		a.rb_male.setChecked(true);
		a.rb_yinli.setChecked(true);
		a.sp_leapmonth.setSelection(1);
		// Year position 30 stands for thirty years before the current year. The month, day and
		// time positions 1, 9 and 3 are zero-based and are sent as 02, 10 and 4, as the profile
		// string below checks.
		a.sp_year.setSelection(30);
		a.sp_month.setSelection(1);
		a.sp_day.setSelection(9);
		a.sp_time.setSelection(3);
		a.bt_save.performClick();
		await(a::isFinishing);
		assertEquals("{realname=张三, sex=1, calendar=0, is_leapmonth=1, bir_year="
				+ (Calendar.getInstance().get(Calendar.YEAR) - 30)
				+ ", bir_month=02, bir_day=10, bir_time=4}", u.profile.toString());

		SMActivity sm = start(SMActivity.class, new Intent().putExtra("type", 101));
		assertEquals("张三", sm.editName.getText().toString());
		assertTrue(sm.sex_man.isChecked() && sm.day_yinli.isChecked());
		assertEquals("闰月", sm.spLeapmonth.getSelectedItem());
		assertEquals(30, sm.spYear.getSelectedItemPosition());
		assertEquals("02", sm.spMonth.getSelectedItem());
		await(() -> "10".equals(sm.spDay.getSelectedItem()));
		assertEquals(3, sm.sp.getSelectedItemPosition());
		ChangeDataActivity again = start(ChangeDataActivity.class, null);
		assertEquals("10", again.sp_day.getSelectedItem());
		assertTrue(again.rb_male.isChecked() && again.sp_leapmonth.getSelectedItemPosition() == 1);
		prefs().setString("userInfo_leapmonth", "0"); // a month saved as not leap stays so
		assertEquals("非闰月", start(SMActivity.class, new Intent().putExtra("type", 101)).spLeapmonth.getSelectedItem());
		assertEquals("非闰月", start(SM1Activity.class, new Intent().putExtra("type", 110)).spLeapmonth.getSelectedItem());
	}

	@Test
	public void passwordNeedsTheOldOneAndFeedbackText() {
		BackendServer.User u = login("0");
		ChangePasswordActivity p = start(ChangePasswordActivity.class, null);
		p.et_oldpwd.setText("wrong");
		p.et_newpwd.setText("new1");
		p.et_repwd.setText("new1");
		p.bt_submit.performClick();
		await(() -> "原密码错误".equals(lastToast()));
		p.et_oldpwd.setText("secret");
		p.bt_submit.performClick();
		await(p::isFinishing);
		// The new password is stored both on the backend and in the local preferences.
		assertEquals("new1", u.password);
		assertEquals("new1", prefs().getString("password"));

		FeedbackActivity f = start(FeedbackActivity.class, null);
		// An empty feedback is refused at once, without a request, so the toast is checked without
		// await.
		f.bt_submit.performClick();
		assertEquals("请输入反馈内容", lastToast());
		f.et_feedback.setText("希望多些星座文章");
		f.bt_submit.performClick();
		await(f::isFinishing);
		assertEquals("[希望多些星座文章]", String.valueOf(u.extra.get("feedback")));
	}
}
