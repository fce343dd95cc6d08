/*
 * Part of the backend stand-in (see BackendServer): the URLs of readings: product, free and paid readings, the chart, ten-year periods, asking a master and VIP settings.
 * Texts are plain, built from the request's birth data and product; the lunar package computes
 * the lunar date, 八字, 五行 and 十年大运. A reading not paid for shows its sections with show "0"
 * and no content; the whole one is kept for the logged-in user until paid for.
 */
package backend;

import com.nlf.calendar.EightChar;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.nlf.calendar.eightchar.DaYun;
import com.nlf.calendar.util.LunarUtil;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ReadingApi {
	/** Product codes of product_free.php / product_pay.php and the product sn each stands for. */
	private static final String[][] FREE = { { "thy", "p104" }, { "cfy", "p204" }, { "lnys", "p302" },
			{ "aqhypd", "p110" }, { "sndy", "p303" } };

	static void register(final BackendServer server) {
		for (Map<String, String> p : server.products) {
			final String sn = p.get("sn");
			if (!sn.startsWith("p")) {
				continue;
			}
			server.route("telling_free.php", sn, new BackendServer.Api() {
				public Object call(BackendServer.Call c) throws BackendServer.Refused {
					return free(c, sn, server.product(sn));
				}
			});
			server.route("telling_pay.php", sn, new BackendServer.Api() {
				public Object call(BackendServer.Call c) throws BackendServer.Refused {
					return pay(server, c, sn, sn);
				}
			});
			server.route("telling_vip.php", sn, new BackendServer.Api() {
				public Object call(BackendServer.Call c) throws BackendServer.Refused {
					vip(c);
					return reading(c, server.product(sn), true);
				}
			});
		}
		server.route("product_free.php", "free_telling", new BackendServer.Api() {
			public Object call(BackendServer.Call c) throws BackendServer.Refused {
				String product = c.param("product");
				return free(c, product, server.product(sn(product)));
			}
		});
		server.route("product_pay.php", "pay_telling", new BackendServer.Api() {
			public Object call(BackendServer.Call c) throws BackendServer.Refused {
				String product = c.param("product");
				return pay(server, c, product, sn(product));
			}
		});
		server.route("product_free.php", "free_sndy", new BackendServer.Api() {
			public Object call(BackendServer.Call c) throws BackendServer.Refused {
				EightChar bz = lunar(c, "").getEightChar();
				int year = Calendar.getInstance().get(Calendar.YEAR);
				List<Map<String, Object>> periods = new ArrayList<Map<String, Object>>();
				Map<String, Object> cur = new LinkedHashMap<String, Object>();
				cur.put("name", "尚未起运");
				for (DaYun d : bz.getYun("2".equals(c.param("sex")) ? 0 : 1).getDaYun()) {
					if (d.getGanZhi().isEmpty()) {
						continue;
					}
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("id", String.valueOf(d.getIndex()));
					m.put("name", d.getGanZhi());
					m.put("start_year", String.valueOf(d.getStartYear()));
					m.put("end_year", String.valueOf(d.getEndYear()));
					m.put("start_age", String.valueOf(d.getStartAge()));
					m.put("end_age", String.valueOf(d.getEndAge()));
					periods.add(m);
					if (d.getStartYear() <= year && year <= d.getEndYear()) {
						cur = m;
					}
				}
				Map<String, Object> data = new LinkedHashMap<String, Object>();
				data.put("content", periods);
				data.put("cur_dayun", cur);
				data.put("price", server.product("p303").get("price"));
				return data;
			}
		});
		server.route("product_free.php", "free_telling_sndy", new BackendServer.Api() {
			public Object call(BackendServer.Call c) throws BackendServer.Refused {
				String gz = c.param("name");
				if (gz.length() != 2) {
					throw new BackendServer.Refused("没有该大运");
				}
				String gan = gz.substring(0, 1), zhi = gz.substring(1);
				Map<String, Object> whole = reply(c, server.product("p303"), "", true, "大运",
						gz + "运，" + c.param("start_year") + "至" + c.param("end_year") + "年（" + c.param("start_age")
								+ "至" + c.param("end_age") + "岁）。",
						"干支五行", "天干" + gan + "属" + LunarUtil.WU_XING_GAN.get(gan) + "，地支" + zhi + "属"
								+ LunarUtil.WU_XING_ZHI.get(zhi) + "，纳音" + LunarUtil.NAYIN.get(gz) + "。",
						"十年详批", "这十年行" + gz + "运，以" + LunarUtil.WU_XING_GAN.get(gan) + "、"
								+ LunarUtil.WU_XING_ZHI.get(zhi) + "二气为主，" + c.param("start_year") + "年起交运。");
				return keep(c, "sndy", whole, reply(c, server.product("p303"), "", false,
						sections(whole)));
			}
		});
		server.route("product.php", "product_info", new BackendServer.Api() {
			public Object call(BackendServer.Call c) throws BackendServer.Refused {
				Map<String, String> p = server.product(c.param("product_sn"));
				if (p == null) {
					throw new BackendServer.Refused("没有该产品");
				}
				return p;
			}
		});
		server.route("product_pay.php", "pro_telling", new BackendServer.Api() {
			public Object call(BackendServer.Call c) throws BackendServer.Refused {
				BackendServer.User u = c.user();
				Map<String, String> p = server.product(c.param("product"));
				Lunar me = lunar(c, "");
				BigDecimal price = new BigDecimal(p.get("price"));
				u.pay(price);
				Map<String, Object> o = server.addOrder(u, p.get("name"), price);
				o.put("question", c.param("question"));
				o.put("sex", sex(c.param("sex")));
				o.put("birthday", birthday(c));
				o.put("birthday_time", me.getTimeZhi() + "时");
				o.put("answer", "");
				Map<String, Object> data = new LinkedHashMap<String, Object>(o);
				data.put("user_money", u.money.toPlainString());
				return data;
			}
		});
		server.route("vip.php", "setting", new BackendServer.Api() {
			public Object call(BackendServer.Call c) throws BackendServer.Refused {
				BackendServer.User u = vip(c);
				Map<String, String> setting = new LinkedHashMap<String, String>();
				for (String s : new String[] { "", "1" }) {
					if (s.isEmpty() || !c.param("bir_year" + s).isEmpty()) {
						lunar(c, s);
						for (String key : new String[] { "sex", "calendar", "bir_year", "bir_month", "bir_day",
								"bir_time", "is_leapmonth" }) {
							setting.put(key + s, c.param(key + s));
						}
					}
				}
				u.extra.put("vip_setting", setting);
				return "";
			}
		});
		server.route("vip.php", "get_user_setting", new BackendServer.Api() {
			public Object call(BackendServer.Call c) throws BackendServer.Refused {
				Object setting = c.user().extra.get("vip_setting");
				return setting == null ? "" : setting;
			}
		});
		server.route("SMAPI.ashx", "", new BackendServer.Api() {
			public Object call(BackendServer.Call c) throws BackendServer.Refused {
				Lunar me = lunar(c.param("calendar"), c.param("is_leapmonth"), c.param("year"), c.param("month"),
						c.param("day"), c.param("time"));
				EightChar bz = me.getEightChar();
				Map<String, String> fate = new LinkedHashMap<String, String>();
				fate.put("name", c.param("name"));
				fate.put("sex", sex(c.param("sex")));
				fate.put("solar", me.getSolar().toYmd() + " " + me.getTimeZhi() + "时");
				fate.put("lunar", me.getYearInChinese() + "年" + me.getMonthInChinese() + "月" + me.getDayInChinese());
				fate.put("shengxiao", me.getYearShengXiao());
				fate.put("bazi", bz.toString());
				fate.put("wuxing", bz.getYearWuXing() + " " + bz.getMonthWuXing() + " " + bz.getDayWuXing() + " "
						+ bz.getTimeWuXing());
				fate.put("nayin", bz.getYearNaYin() + " " + bz.getMonthNaYin() + " " + bz.getDayNaYin() + " "
						+ bz.getTimeNaYin());
				fate.put("minggong", bz.getMingGong());
				return fate;
			}
		});
	}

	private static String sn(String product) throws BackendServer.Refused {
		for (String[] f : FREE) {
			if (f[0].equals(product)) {
				return f[1];
			}
		}
		throw new BackendServer.Refused("没有该产品");
	}

	private static BackendServer.User vip(BackendServer.Call c) throws BackendServer.Refused {
		BackendServer.User u = c.user();
		if (!u.isVip()) {
			throw new BackendServer.Refused("您还不是蓝钻会员");
		}
		return u;
	}

	/** The part of the reading that is free; the whole one is kept for a logged-in user under key. */
	private static Object free(BackendServer.Call c, String key, Map<String, String> product)
			throws BackendServer.Refused {
		return keep(c, key, reading(c, product, true), reading(c, product, false));
	}

	private static Object keep(BackendServer.Call c, String key, Map<String, Object> whole, Map<String, Object> part) {
		try {
			c.user().extra.put("reading:" + key, whole);
		} catch (BackendServer.Refused notLoggedIn) {
			// paying asks for a login, then for the reading again
		}
		return part;
	}

	/** Takes the price of the kept reading, records the order and returns the whole reading. */
	@SuppressWarnings("unchecked")
	private static Object pay(BackendServer server, BackendServer.Call c, String key, String sn)
			throws BackendServer.Refused {
		BackendServer.User u = c.user();
		Map<String, Object> whole = (Map<String, Object>) u.extra.get("reading:" + key);
		if (whole == null) {
			throw new BackendServer.Refused("请先测算");
		}
		Map<String, String> p = server.product(sn);
		BigDecimal price = new BigDecimal(p.get("price"));
		u.pay(price);
		server.addOrder(u, p.get("name"), price);
		Map<String, Object> data = new LinkedHashMap<String, Object>(whole);
		data.put("user_money", u.money.toPlainString());
		return data;
	}

	private static Map<String, Object> reading(BackendServer.Call c, Map<String, String> product, boolean whole)
			throws BackendServer.Refused {
		Lunar me = lunar(c, "");
		EightChar bz = me.getEightChar();
		String name = product.get("name");
		String pair = "";
		if (!c.param("bir_year1").isEmpty()) {
			Lunar other = lunar(c, "1");
			pair = "对方" + sex(c.param("sex1")) + "，属" + other.getYearShengXiao() + "，八字" + other.getEightChar()
					+ "，日主" + other.getEightChar().getDayGan() + "，与您的日主" + bz.getDayGan() + "相配而论。";
		}
		String year = Solar.fromDate(new Date()).getLunar().getYearInGanZhi();
		return reply(c, product, birthday(c), whole,
				"命主", sex(c.param("sex")) + "，农历" + me.getYearInChinese() + "年" + me.getMonthInChinese() + "月"
						+ me.getDayInChinese() + me.getTimeZhi() + "时生，属" + me.getYearShengXiao() + "。" + pair,
				"八字五行", "八字" + bz + "，五行" + bz.getYearWuXing() + " " + bz.getMonthWuXing() + " "
						+ bz.getDayWuXing() + " " + bz.getTimeWuXing() + "。",
				name, name + "以日主" + bz.getDayGan() + "为本，日柱纳音" + bz.getDayNaYin() + "，命宫" + bz.getMingGong()
						+ "。",
				year + "年", "今年" + year + "，年柱纳音" + bz.getYearNaYin() + "的您，" + name + "宜依" + bz.getDayGan()
						+ "日主之性行事。");
	}

	/** A reading reply; sections are title, text pairs, and only the first two show unpaid. */
	private static Map<String, Object> reply(BackendServer.Call c, Map<String, String> product, String birthday,
			boolean whole, String... sections) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("realname", c.param("realname"));
		r.put("sex", sex(c.param("sex")));
		r.put("birthday", birthday);
		r.put("calendar", c.param("calendar"));
		r.put("is_leapmonth", c.param("is_leapmonth"));
		r.put("need_pay", whole ? "0" : "1");
		r.put("price", product.get("price"));
		r.put("product_sn", product.get("sn"));
		List<Map<String, String>> content = new ArrayList<Map<String, String>>();
		for (int i = 0; i < sections.length; i += 2) {
			boolean show = whole || i < 4;
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("id", String.valueOf(i / 2 + 1));
			m.put("show", show ? "1" : "0");
			m.put("title", sections[i]);
			m.put("content", show ? sections[i + 1] : "");
			content.add(m);
		}
		r.put("content", content);
		return r;
	}

	@SuppressWarnings("unchecked")
	private static String[] sections(Map<String, Object> reading) {
		List<Map<String, String>> content = (List<Map<String, String>>) reading.get("content");
		String[] s = new String[content.size() * 2];
		for (int i = 0; i < content.size(); i++) {
			s[i * 2] = content.get(i).get("title");
			s[i * 2 + 1] = content.get(i).get("content");
		}
		return s;
	}

	private static String sex(String sex) {
		return "2".equals(sex) ? "女" : "1".equals(sex) ? "男" : "";
	}

	private static String birthday(BackendServer.Call c) {
		return ("0".equals(c.param("calendar")) ? "农历" : "公历") + c.param("bir_year") + "年" + c.param("bir_month")
				+ "月" + c.param("bir_day") + "日";
	}

	private static Lunar lunar(BackendServer.Call c, String s) throws BackendServer.Refused {
		return lunar(c.param("calendar" + s), c.param("is_leapmonth" + s), c.param("bir_year" + s),
				c.param("bir_month" + s), c.param("bir_day" + s), c.param("bir_time" + s));
	}

	/** The birth as a Lunar (calendar "0" lunar, else solar; time id 1 = 子时 …), or a refusal. */
	private static Lunar lunar(String calendar, String leap, String y, String m, String d, String time)
			throws BackendServer.Refused {
		try {
			int year = Integer.parseInt(y), month = Integer.parseInt(m), day = Integer.parseInt(d);
			int hour = time.isEmpty() ? 0 : (Integer.parseInt(time) - 1) * 2;
			if ("0".equals(calendar)) {
				return Lunar.fromYmdHms(year, "1".equals(leap) ? -month : month, day, hour, 0, 0);
			}
			LocalDate.of(year, month, day);
			return Solar.fromYmdHms(year, month, day, hour, 0, 0).getLunar();
		} catch (RuntimeException e) {
			throw new BackendServer.Refused("出生日期有误");
		}
	}
}
