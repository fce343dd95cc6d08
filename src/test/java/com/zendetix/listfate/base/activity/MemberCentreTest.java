/*
 * Robolectric tests of the member centre, the message centre and the about screen. A user is set
 * up on the backend and logged in. The tests check the account text each screen shows, the screen
 * each entry opens, and how questions are listed and sent.
 */
package com.zendetix.listfate.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendetix.listfate.base.entity.QuestionInfo;
import com.zendetix.listfate.host.AppTest;

import net.fortune.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.BackendServer;

public class MemberCentreTest extends AppTest {
	/** The member centre shows the user's name, balance and VIP term, and opens each entry. */
	@Test
	public void memberCentreShowsAccountAndOpensEntries() {
		BackendServer.User user = newUser("12.345");
		Calendar cal = Calendar.getInstance();
		// A VIP term from now to one year ahead makes the centre show the term line and the
		// lanzuan block.
		user.vipStart = cal.getTime();
		cal.add(Calendar.YEAR, 1);
		user.vipEnd = cal.getTime();
		login(user);
		PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		assertEquals("你的账号：" + user.name, text(centre, R.id.tv_username));
		// A balance of 12.345 is shown rounded to two places, as 12.35.
		assertEquals("账户余额：12.35元", text(centre, R.id.tv_money));
		// The term line joins the first ten characters of both backend times with a double dash.
		assertEquals("有效期：" + BackendServer.time(user.vipStart).substring(0, 10) + "——"
				+ BackendServer.time(user.vipEnd).substring(0, 10), text(centre, R.id.tv_vip));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_lanzuan).getVisibility());

		int[] entries = { R.id.user_layout, R.id.ll_messagecenter, R.id.ll_choujiang, R.id.ll_recharge,
				R.id.ll_recordsofconsumption, R.id.ll_changedata, R.id.ll_changepassword, R.id.ll_feedback,
				R.id.ll_about };
		// screens[i] is the class that entries[i] has to start; the user row and the message entry
		// both open the message centre.
		Class<?>[] screens = { MessageCenterActivity.class, MessageCenterActivity.class, ChoujiangActivity.class,
				RechargeActivity.class, RecordsOfConsumptionActivity.class, ChangeDataActivity.class,
				ChangePasswordActivity.class, FeedbackActivity.class, AboutActivity.class };
		for (int i = 0; i < entries.length; i++) {
			centre.findViewById(entries[i]).performClick();
			Intent next = shadowOf(centre).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
		centre.findViewById(R.id.ll_myqifudeng).performClick();
		// This entry starts no screen and only shows a toast.
		assertEquals("功能正在完善中，敬请期待！", lastToast());
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The message centre lists the user's questions and sends a new one, refusing an empty one. */
	@Test
	public void messageCentreListsAndSendsQuestions() {
		BackendServer.User user = login("0");
		Map<String, Object> old = new LinkedHashMap<String, Object>();
		old.put("content", "旧问题");
		old.put("reply", "已回复");
		old.put("add_time", "1700000000");
		user.questions.add(old);
		MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		ListView list = centre.findViewById(R.id.lv_message);
		// The stored question only appears after the list request answers, so the count is
		// awaited.
		await(() -> list.getAdapter().getCount() == 1);

		TextView content = centre.findViewById(R.id.et_content);
		// Spaces alone are refused at once, without a request.
		content.setText("  ");
		centre.findViewById(R.id.bt_submit).performClick();
		assertEquals("请输入你的问题", lastToast());
		content.setText("我的事业运如何？");
		centre.findViewById(R.id.bt_submit).performClick();
		await(() -> list.getAdapter().getCount() == 2);
		// A sent question goes to the top of the list and the input is cleared; the backend also
		// stores it first.
		assertEquals("我的事业运如何？", ((QuestionInfo) list.getAdapter().getItem(0)).getContent());
		assertEquals("", content.getText().toString());
		assertEquals("我的事业运如何？", user.questions.get(0).get("content"));
	}

	@Test
	public void aboutShowsVersionName() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("V1.0.3", about.tv.getText().toString());
	}
}
