/*
 * Robolectric tests of the home flow: the tabbed start screen and the VIP prices it loads, buying
 * VIP from the balance, which screen each category grid item opens, the all-readings grid, and
 * leaving the app with two back presses. Checks on data loaded over the network wait with await.
 * Plain clicks are checked at once by reading the next started activity.
 */
package com.zendetix.listfate.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.zendetix.listfate.base.helper.Constants;
import com.zendetix.listfate.base.service.DataMgr;
import com.zendetix.listfate.host.AppTest;

import net.fortune.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import backend.BackendServer;

public class HomeTest extends AppTest {
	/** The start: MainTabActivity shows MainActivity in its tab, filled from the stand-in. */
	@Test
	public void startShowsHomeInFirstTab() {
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost host = tabs.findViewById(android.R.id.tabhost);
		MainActivity main = (MainActivity) tabs.getLocalActivityManager().getActivity("1");
		assertTrue(host.getCurrentView().findViewById(R.id.layout_index1) != null);
		TextView news = main.findViewById(R.id.main_gonggao1);
		await(() -> news.length() > 0 && main.lanzuan_price.length() > 0);
		System.out.println("home news: " + news.getText() + "\nhome VIP: " + main.lanzuan_price.getText()
				+ " / " + main.lanzuan_price1.getText() + " / " + main.lanzuan_zhekou.getText());
		assertEquals("蓝钻会员价格：100.00", main.lanzuan_price.getText().toString());
		// An 85% discount is stored as app.zhekou 8.5, that is, the percentage divided by ten.
		assertEquals("单独购买折扣价：85%", main.lanzuan_zhekou.getText().toString());
		assertEquals(8.5, main.app.zhekou, 0);
		// Product serials load separately, so the test waits until product 102 has its serial.
		await(() -> "p102".equals(Constants.getProductSN(102, "sn")));

		RadioButton rb1 = tabs.findViewById(R.id.tab_radio1);
		RadioButton rb4 = tabs.findViewById(R.id.tab_radio4);
		rb4.performClick();
		// Tab indexes start at zero, so the fourth radio button selects tab 3 and turns red, while
		// the first button goes back to the plain text colour.
		assertEquals(3, host.getCurrentTab());
		assertEquals(tabs.getResources().getColor(R.color.red), rb4.getCurrentTextColor());
		assertEquals(tabs.getResources().getColor(R.color.text1), rb1.getCurrentTextColor());
	}

	/** Buying VIP from home: a short balance leads to recharge; enough buys a year. */
	@Test
	public void buyVipTakesPriceFromBalance() {
		BackendServer.User user = login("20");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> main.lanzuan_price.length() > 0);
		main.bt_upgrade.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A balance of 20 is below the 100.00 price, so the dialog offers a recharge and its right
		// button opens RechargeActivity.
		assertEquals("您的账户余额不足，请先充值!", text(dialog, R.id.dialog_text));
		dialog.findViewById(R.id.dialog_right).performClick();
		assertEquals(RechargeActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		backend.setMoney(user.name, "150");
		login(user);
		main.bt_upgrade.performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("您将消费100.00元！", text(dialog, R.id.dialog_text));
		dialog.findViewById(R.id.dialog_right).performClick();
		await(() -> "1".equals(prefs().getString("is_vip")));
		assertEquals("恭喜您成为尊贵的蓝钻会员", lastToast());
		// 150 minus the 100.00 price leaves 50.00, both in the preferences and on the backend.
		assertEquals("50.00", prefs().getString("money"));
		assertEquals(50, user.money.intValue());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_layout3).getVisibility());
		String end = BackendServer.time(user.vipEnd);
		// The VIP label ends with a line break followed by the first ten characters of the
		// backend's end time.
		assertTrue(main.lanzuan_time.getText().toString().endsWith("\r\n" + end.substring(0, 10)));
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Each category grid shows its titles, and each item opens the screen its code names. */
	@Test
	public void categoryGridsOpenTheirScreens() {
		// Product names are requested directly, and no portal is opened until product 402 reports
		// a non-empty serial.
		DataMgr.getInstance(app()).getProductName();
		await(() -> !Constants.getProductSN(402, "sn").isEmpty());
		// Each row lists, for portal types 1 to 6 in order, the screen each grid item opens,
		// without package and "Activity"; "-" marks an item that opened nothing.
		String[] expected = {
				"SM SM SM SM SM SM SM SM SM1 SM1 SM1 SM1 Qinsuan",
				"SM SM SM SM SM SM SM SM SM SM SM Qinsuan",
				"SM SM SM SM SM SM - SM SM SM Qinsuan",
				"Web StarResult StarResult StarResult Web StarResult Web Web",
				"StarResult StarResult Web Zodiac Web Web Web Web Zhi ZhouGonJieMeng",
				"XLCSResult XLCSResult XLCSResult XLCSResult XLCSResult XLCSResult XLCSResult XLCSResult" };
		for (int kind = 1; kind <= 6; kind++) {
			PortalActivity portal = Robolectric.buildActivity(PortalActivity.class,
					new Intent(app(), PortalActivity.class).putExtra("type", kind)).setup().get();
			StringBuilder opened = new StringBuilder();
			for (int i = 0; i < portal.gvOne.getCount(); i++) {
				portal.gvOne.performItemClick(null, i, i);
				// A one-element array lets the await lambda store the intent it finds, because a
				// lambda cannot assign to a local variable.
				Intent[] next = { shadowOf(portal).getNextStartedActivity() };
				// kinds 4 and 5: an article item opens its list once the stand-in answers
				if (next[0] == null && kind >= 4) {
					await(() -> (next[0] = shadowOf(portal).getNextStartedActivity()) != null);
				}
				// For kinds 1 to 3, a click that starts nothing at once is recorded as "-". From
				// kind 4 on, the test waits for a start first.
				String name = next[0] == null ? "-" : next[0].getComponent().getClassName();
				opened.append(i == 0 ? "" : " ")
						.append(name.substring(name.lastIndexOf('.') + 1).replace("Activity", ""));
			}
			assertEquals(expected[kind - 1], opened.toString());
		}
		PortalActivity love = Robolectric.buildActivity(PortalActivity.class,
				new Intent(app(), PortalActivity.class).putExtra("type", 1)).setup().get();
		assertEquals("亲算爱情", love.gvOne.getAdapter().getItem(12));
		love.gvOne.performItemClick(null, 12, 12);
		Intent next = shadowOf(love).getNextStartedActivity();
		assertEquals("亲算爱情", next.getStringExtra("title"));
		// Item 12 of the love portal passes its title and type 113 to the screen it opens.
		assertEquals(113, next.getIntExtra("type", 0));
	}

	@Test
	public void allReadingsGridOpensItsPages() {
		AllCeSuanActivity all = Robolectric.buildActivity(AllCeSuanActivity.class).setup().get();
		assertEquals(20, all.gv.getCount());
		all.gv.performItemClick(null, 19, 19);
		Intent web = shadowOf(all).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("QQ号测试", web.getStringExtra("title"));
		assertEquals("http://content.example/app/m/QQ.html", web.getStringExtra("url"));
		all.iv_answer.performClick();
		// The answer icon starts a screen with action "message", the same extra LoginActivity
		// checks to go on to the message centre.
		assertEquals("message", shadowOf(all).getNextStartedActivity().getStringExtra("action"));
	}

	/** Two back presses within two seconds finish every screen and leave the app. */
	@Test
	public void twoBackPressesLeaveTheApp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", lastToast());
		assertFalse(main.isFinishing());
		// System.exit is caught by a SecurityManager that throws instead, so the test keeps
		// running and can check the exit status; the previous manager is put back in finally.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			// Allowing every other permission check is needed so that the code under test runs and
			// so that the old manager can be restored in finally.
			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("the app did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// The second press finishes both open screens, not only MainActivity, before it exits.
		assertTrue(main.isFinishing() && about.isFinishing());
	}
}
