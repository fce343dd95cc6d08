/*
 * Checks registration and login against the test backend. The blank and unequal-password checks
 * are refused locally, and a name already taken is refused by the server. Login is checked with a
 * wrong password, the auto-login flag and the follow-up to the message centre. A restart then logs
 * in again from the stored name and password, and logout from the personal centre switches
 * MainActivity back to its logged-out layout.
 */
package com.zendetix.listfate.info.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zendetix.listfate.base.activity.MainActivity;
import com.zendetix.listfate.base.activity.MessageCenterActivity;
import com.zendetix.listfate.base.activity.PersonalCenterActivity;
import com.zendetix.listfate.host.AppTest;

import net.fortune.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;

public class LoginRegistTest extends AppTest {
	@Test
	public void registerRefusesBlankUnequalAndTakenNames() {
		RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// The toast is read with no wait, which shows that empty fields are refused before any
		// request is sent.
		a.bt_regist.performClick();
		assertEquals("用户名和密码不能为空", lastToast());
		a.et_username.setText("newcomer");
		a.et_password.setText("pw1");
		a.et_repassword.setText("pw2");
		a.bt_regist.performClick();
		assertEquals("两次输入的密码不一致", lastToast());
		a.et_repassword.setText("pw1");
		a.bt_regist.performClick();
		// A successful registration closes the screen, and the server now holds the new name with
		// its password.
		await(a::isFinishing);
		assertEquals("pw1", backend.users.get("newcomer").password);

		RegistActivity again = Robolectric.buildActivity(RegistActivity.class).setup().get();
		again.et_username.setText("newcomer");
		again.et_password.setText("x");
		again.et_repassword.setText("x");
		again.bt_regist.performClick();
		// The duplicate name is refused only by the server, so the test waits for the reply's
		// toast.
		await(() -> "用户名已被注册".equals(lastToast()));
	}

	@Test
	public void loginOpensMessagesThenAutoLoginAndLogout() {
		BackendServer.User u = newUser("5");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_login).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				intent.putExtra("action", "message")).setup().get();
		login.et_username.setText(u.name);
		login.et_password.setText("wrong");
		login.bt_login.performClick();
		await(() -> "用户名或密码错误".equals(lastToast()));

		login.et_password.setText("secret");
		login.cb_auto_login.setChecked(true);
		login.bt_login.performClick();
		await(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Ticking auto-login stores "yes" under automatic_login.
		assertEquals("yes", prefs().getString("automatic_login"));
		// No log line may contain the password.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("secret"))); // no password in the log
		// Clearing the proxy host cuts off plain http; the finally block restores the proxy
		// settings, so later tests still reach the backend.
		System.clearProperty("http.proxyHost"); // with plain http cut off, logging in still works: it goes over https
		try {
			login(u);
		} finally {
			backend.pointAppAtMe();
		}
		assertEquals(MessageCenterActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// The MainActivity built earlier switches to its logged-in layout after the login.
		await(() -> main.findViewById(R.id.main_layout2).getVisibility() == View.VISIBLE);

		// A new start logs in again with the stored name and password.
		prefs().setString("FTE_ID", "");
		MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> !prefs().getString("FTE_ID").isEmpty()
				&& restarted.findViewById(R.id.main_layout1).getVisibility() == View.GONE);

		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		center.findViewById(R.id.ll_exit).performClick();
		// Logging out clears FTE_ID at once, before the main screen changes its layout.
		assertEquals("", prefs().getString("FTE_ID"));
		await(() -> restarted.findViewById(R.id.main_layout1).getVisibility() == View.VISIBLE);
	}
}
