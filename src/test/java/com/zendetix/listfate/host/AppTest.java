package com.zendetix.listfate.host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendetix.listfate.base.helper.SharedHelper;
import com.zendetix.listfate.base.service.DataMgr;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import backend.BackendServer;

/**
 * Base of the app's tests: one backend stand-in for the whole run, which the app reaches through
 * the proxy settings, and waits that let background requests deliver to the main looper. Conscrypt is
 * off so that the JDK's own TLS carries the https requests to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {
	protected static BackendServer backend;
	private static int users;

	static {
		try {
			backend = new BackendServer().start();
			backend.pointAppAtMe();
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static SharedHelper prefs() {
		return SharedHelper.getInstance(app());
	}

	/** Runs the main looper until the condition holds, or fails after ten seconds. */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("condition not met in time");
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A new user of the stand-in with this balance. */
	protected static BackendServer.User newUser(String money) {
		return backend.addUser("user" + (++users), "secret", money);
	}

	/** Logs the user in through DataMgr, as the app does, and waits for the stored session. */
	protected static BackendServer.User login(BackendServer.User user) {
		prefs().setString(SharedHelper.USERNAME, "");
		DataMgr.getInstance(app()).login(user.name, user.password, new Handler(Looper.getMainLooper()));
		await(() -> user.name.equals(prefs().getString(SharedHelper.USERNAME)));
		return user;
	}

	protected static BackendServer.User login(String money) {
		return login(newUser(money));
	}

	/** Has the stand-in answer file?act with edit's change of its data, until the handle is closed. */
	protected static AutoCloseable reply(String file, String act, UnaryOperator<Object> edit) {
		BackendServer.Api api = backend.api(file, act);
		backend.route(file, act, c -> edit.apply(api.call(c)));
		return () -> backend.route(file, act, api);
	}

	/** An edit that drops key from a reply's data. */
	protected static UnaryOperator<Object> without(String key) {
		return d -> {
			((Map<?, ?>) d).remove(key);
			return d;
		};
	}

	@After
	public void releaseSingletons() {
		ImageLoader.getInstance().destroy();
		ReflectionHelpers.setStaticField(SharedHelper.class, "mSharedPreferences", null);
	}
}
