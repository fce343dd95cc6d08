/*
 * Part of the backend stand-in (see BackendServer): the URLs of accounts: register, recharge, lottery, orders, profile, password and feedback.
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountApi {
	private static final String PAID = "recharge_paid";
	private static final String LOTTERY_DAY = "lottery_day";
	private static final String[] PRIZES = { "0.50", "1.00", "2.00", "5.00" };

	/** The test hook of billing: the user's next recharge counts as paid. Nothing else marks it. */
	public static void markRechargePaid(BackendServer server, String userName) {
		server.users.get(userName).extra.put(PAID, Boolean.TRUE);
	}

	static void register(final BackendServer server) {
		server.route("user.php", "register", new BackendServer.Api() {
			public Object call(BackendServer.Call c) throws BackendServer.Refused {
				String name = c.param("username").trim();
				if (name.isEmpty() || c.param("password").isEmpty()) {
					throw new BackendServer.Refused("用户名和密码不能为空");
				}
				if (server.users.containsKey(name)) {
					throw new BackendServer.Refused("用户名已被注册");
				}
				server.addUser(name, c.param("password"), "0");
				return "";
			}
		});
		server.route("user.php", "recharge", new BackendServer.Api() {
			public Object call(BackendServer.Call c) throws BackendServer.Refused {
				BackendServer.User u = c.user();
				BigDecimal amount;
				try {
					amount = new BigDecimal(c.param("money").trim());
				} catch (NumberFormatException e) {
					amount = BigDecimal.ZERO;
				}
				if (amount.signum() <= 0) {
					throw new BackendServer.Refused("请输入正确的充值金额");
				}
				if (u.extra.remove(PAID) == null) {
					throw new BackendServer.Refused("支付未完成，充值没有到账");
				}
				u.money = u.money.add(amount);
				return money(u);
			}
		});
		server.route("user.php", "lottery", new BackendServer.Api() {
			public Object call(BackendServer.Call c) throws BackendServer.Refused {
				BackendServer.User u = c.user();
				String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				if (today.equals(u.extra.get(LOTTERY_DAY))) {
					throw new BackendServer.Refused("今天已经抽过奖了，明天再来吧");
				}
				u.extra.put(LOTTERY_DAY, today);
				String prize = PRIZES[(int) (Math.random() * PRIZES.length)];
				u.money = u.money.add(new BigDecimal(prize));
				Map<String, String> m = money(u);
				m.put("bag_price", prize);
				return m;
			}
		});
		server.route("user.php", "order_list", new BackendServer.Api() {
			public Object call(BackendServer.Call c) throws BackendServer.Refused {
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("list", c.user().orders);
				return m;
			}
		});
		server.route("user.php", "orde_info", new BackendServer.Api() {
			public Object call(BackendServer.Call c) throws BackendServer.Refused {
				for (Map<String, Object> o : c.user().orders) {
					if (o.get("order_id").equals(c.param("order_id"))) {
						return o;
					}
				}
				throw new BackendServer.Refused("订单不存在");
			}
		});
		server.route("user.php", "password", new BackendServer.Api() {
			public Object call(BackendServer.Call c) throws BackendServer.Refused {
				BackendServer.User u = c.user();
				if (!u.password.equals(c.param("old_password"))) {
					throw new BackendServer.Refused("原密码错误");
				}
				if (c.param("new_password").isEmpty()) {
					throw new BackendServer.Refused("新密码不能为空");
				}
				u.password = c.param("new_password");
				return "";
			}
		});
		server.route("user.php", "profile", new BackendServer.Api() {
			public Object call(BackendServer.Call c) throws BackendServer.Refused {
				BackendServer.User u = c.user();
				for (String key : new String[] { "realname", "sex", "calendar", "is_leapmonth", "bir_year",
						"bir_month", "bir_day", "bir_time" }) {
					u.profile.put(key, c.param(key));
				}
				return "";
			}
		});
		server.route("user.php", "feedback", new BackendServer.Api() {
			@SuppressWarnings("unchecked")
			public Object call(BackendServer.Call c) throws BackendServer.Refused {
				BackendServer.User u = c.user();
				if (c.param("content").trim().isEmpty()) {
					throw new BackendServer.Refused("反馈内容不能为空");
				}
				((List<String>) u.extra.computeIfAbsent("feedback", k -> new ArrayList<String>())).add(c.param("content"));
				return "";
			}
		});
	}

	private static Map<String, String> money(BackendServer.User u) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("user_money", u.money.setScale(2, RoundingMode.HALF_UP).toPlainString());
		return m;
	}
}
