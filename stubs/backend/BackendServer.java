/*
 * Stand-in for the app's backend (its servers can't be had): a small working server on the JDK's
 * com.sun.net.httpserver, in memory, serving only the URLs the app calls. Requests reach it through
 * the JVM's http.proxyHost/http.proxyPort, and https:// ones through https.proxyHost/https.proxyPort,
 * a CONNECT tunnel to its TLS side with a certificate made for this run (pointAppAtMe), so the app's
 * URLs stay as written. Each
 * reply is {"result":"0","msg":…,"data":…}; a refusal has another result and its msg.
 * AccountApi, ReadingApi and ContentApi add their URLs beside the ones here.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.security.KeyStore;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class BackendServer {
	public static final BigDecimal VIP_PRICE = new BigDecimal("100.00");
	public static final String VIP_DISCOUNT = "85";

	/** One URL's work: returns the reply's data (a Map, List, String or byte[] for raw bytes). */
	public interface Api {
		Object call(Call call) throws Refused;
	}

	/** A refusal: the reply carries result "1" and this message. */
	public static class Refused extends Exception {
		public Refused(String msg) {
			super(msg);
		}
	}

	public static class User {
		public final String name;
		public String password;
		public BigDecimal money = BigDecimal.ZERO;
		public Date vipStart, vipEnd;
		public final List<Map<String, Object>> questions = new ArrayList<Map<String, Object>>();
		public final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		public final Map<String, String> profile = new LinkedHashMap<String, String>();
		/** Each module's own per-user data, under a key of its own. */
		public final Map<String, Object> extra = new HashMap<String, Object>();

		User(String name, String password) {
			this.name = name;
			this.password = password;
		}

		public boolean isVip() {
			return vipEnd != null && vipEnd.after(new Date());
		}

		/** Takes price from the balance, or refuses when the balance is short. */
		public synchronized void pay(BigDecimal price) throws Refused {
			if (money.compareTo(price) < 0) {
				throw new Refused("您的账户余额不足，请先充值");
			}
			money = money.subtract(price);
		}
	}

	public class Call {
		public final String host;
		public final Map<String, String> params;
		private final String session;

		Call(String host, Map<String, String> params, String session) {
			this.host = host;
			this.params = params;
			this.session = session;
		}

		public String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** The logged-in user, or a refusal. */
		public User user() throws Refused {
			User u = session == null ? null : sessions.get(session);
			if (u == null) {
				throw new Refused("请先登录");
			}
			return u;
		}
	}

	public final Map<String, User> users = new ConcurrentHashMap<String, User>();
	final Map<String, User> sessions = new ConcurrentHashMap<String, User>();
	/** The products the app lists: type, sn, name and price. */
	public final List<Map<String, String>> products = new ArrayList<Map<String, String>>();
	private final Map<String, Api> routes = new HashMap<String, Api>();
	private final Gson gson = new Gson();
	private HttpServer server;
	private HttpsServer secure;
	private ServerSocket tunnel;
	private SSLContext tls;

	public BackendServer() {
		addProducts("1", 101, 9.9, "爱情命盘查询", "爱情命盘详批", "算算另一半", "今年桃花运", "命中结婚运", "红线贵人运",
				"透析你的恋人", "爱情千里眼", "恋爱开运攻略", "八字合婚配对", "精准速配解析", "预知婚后缘");
		addProducts("2", 201, 9.9, "事业命盘查询", "事业命盘详批", "职场竞争分析", "今年财富运", "创业命格解析", "财富密码",
				"今年事业运", "职业机缘详解", "工作潜力揭秘", "人缘千里眼", "学业前程详批");
		addProducts("3", 301, 9.9, "紫微命盘查询", "今年流年运势", "十年大运", "紫微命盘详批", "流月运势详批", "你的机运转折",
				null, "透析五行性格", "五行养生", "子女命盘解析");
		addProducts("Q", 113, 29.9, "亲算爱情");
		addProducts("Q", 212, 29.9, "事业财富亲算");
		addProducts("Q", 311, 29.9, "命格运势亲算");
		addProducts("A", 402, 0, "星座月运势", "星座年运势", "星座性格", null, "星座排行");
		addProducts("A", 501, 0, "生肖运势", "生肖性格", null, "血型性格");
		addProducts("A", 509, 0, "痣相占卜");
		addProducts("A", 601, 0, "生活小测试", "工作小测试", "财富小测试", "社交小测试", "人生小测试", "感情小测试", "性格小测试",
				"综合小测试");

		route("product.php", "product_list", new Api() {
			public Object call(Call c) {
				return products;
			}
		});
		route("product.php", "config", new Api() {
			public Object call(Call c) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("url_shop", "http://shop.horoscope.example/m/index.html");
				m.put("url_score", "http://pages.astro-app.example/m/xingzuo.html");
				m.put("qq", "http://pages.astro-app.example/m/star_news.html");
				return m;
			}
		});
		route("notice.php", "new", new Api() {
			public Object call(Call c) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("content", "新版上线：蓝钻会员全年畅享全部测算");
				m.put("img_url", "http://api.horoscope.example/zxf/img/news.png");
				return m;
			}
		});
		route("vip.php", "info", new Api() {
			public Object call(Call c) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("price", VIP_PRICE.toPlainString());
				m.put("discount", VIP_DISCOUNT);
				return m;
			}
		});
		route("vip.php", "buy", new Api() {
			public Object call(Call c) throws Refused {
				User u = c.user();
				u.pay(VIP_PRICE);
				Calendar cal = Calendar.getInstance();
				if (u.isVip()) {
					cal.setTime(u.vipEnd);
				} else {
					u.vipStart = cal.getTime();
				}
				cal.add(Calendar.YEAR, 1);
				u.vipEnd = cal.getTime();
				addOrder(u, "蓝钻会员", VIP_PRICE);
				Map<String, String> m = vipInfo(u);
				m.put("user_money", u.money.toPlainString());
				return m;
			}
		});
		route("user.php", "login", new Api() {
			public Object call(Call c) throws Refused {
				User u = users.get(c.param("username"));
				if (u == null || !u.password.equals(c.param("password"))) {
					throw new Refused("用户名或密码错误");
				}
				String id = UUID.randomUUID().toString().replace("-", "");
				sessions.put(id, u);
				Map<String, String> m = vipInfo(u);
				m.put("FTE_ID", id);
				m.put("user_money", u.money.toPlainString());
				return m;
			}
		});
		route("user.php", "qa_list", new Api() {
			public Object call(Call c) throws Refused {
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("list", c.user().questions);
				return m;
			}
		});
		route("user.php", "qa", new Api() {
			public Object call(Call c) throws Refused {
				User u = c.user();
				if (c.param("content").trim().isEmpty()) {
					throw new Refused("问题不能为空");
				}
				Map<String, Object> q = new LinkedHashMap<String, Object>();
				q.put("id", String.valueOf(u.questions.size() + 1));
				q.put("content", c.param("content"));
				q.put("reply", "");
				q.put("add_time", String.valueOf(System.currentTimeMillis() / 1000));
				u.questions.add(0, q);
				return "";
			}
		});
		AccountApi.register(this);
		ReadingApi.register(this);
		ContentApi.register(this);
	}

	private void addProducts(String group, int firstType, double price, String... names) {
		for (int i = 0; i < names.length; i++) {
			if (names[i] == null) {
				continue;
			}
			Map<String, String> p = new LinkedHashMap<String, String>();
			String type = String.valueOf(firstType + i);
			p.put("type", type);
			p.put("sn", "A".equals(group) ? type : "p" + type);
			p.put("name", names[i]);
			p.put("price", new BigDecimal(price).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
			products.add(p);
		}
	}

	/** The product of this sn, or null. */
	public Map<String, String> product(String sn) {
		for (Map<String, String> p : products) {
			if (p.get("sn").equals(sn)) {
				return p;
			}
		}
		return null;
	}

	public static String time(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	static Map<String, String> vipInfo(User u) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("is_vip", u.isVip() ? "1" : "0");
		m.put("vip_start", time(u.vipStart));
		m.put("vip_end", time(u.vipEnd));
		return m;
	}

	/** Records an order in the user's list, newest first, and returns it for more fields. */
	public Map<String, Object> addOrder(User u, String productName, BigDecimal price) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		o.put("order_id", String.valueOf(1000 + u.orders.size() + 1));
		o.put("product_name", productName);
		o.put("price", price.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
		o.put("order_time", time(new Date()));
		u.orders.add(0, o);
		return o;
	}

	/** Serves the data of file?act=… ("SMAPI.ashx" with act "" for the chart host). */
	public void route(String file, String act, Api api) {
		routes.put(file + "?" + act, api);
	}

	// ---- calls for tests and the start: accounts made directly, and billing marked paid ----

	public User addUser(String name, String password, String money) {
		User u = new User(name, password);
		u.money = new BigDecimal(money);
		users.put(name, u);
		return u;
	}

	public void setMoney(String name, String money) {
		users.get(name).money = new BigDecimal(money);
	}

	/** The Api serving file?act, for a test that changes a reply and then puts it back. */
	public Api api(String file, String act) {
		return routes.get(file + "?" + act);
	}

	// ---- the server ----

	public BackendServer start() throws Exception {
		HttpHandler handler = new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		};
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", handler);
		server.start();
		tls = tls();
		secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		secure.createContext("/", handler);
		secure.start();
		tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						connect(tunnel.accept());
					}
				} catch (IOException closed) {
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
		return this;
	}

	/** A key pair and certificate for the hosts the app names, made by the JDK's keytool for this run. */
	private static SSLContext tls() throws Exception {
		File file = File.createTempFile("backend", ".p12");
		file.delete();
		char[] pass = "backend".toCharArray();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", new String(pass), "-alias",
				"backend", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=api.horoscope.example", "-ext",
				"SAN=dns:api.horoscope.example,dns:search.horoscope.example").inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			store.load(in, pass);
		}
		file.delete();
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
		keys.init(store, pass);
		TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX");
		trust.init(store);
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		return tls;
	}

	/** A proxy's CONNECT: reads the request to its empty line, answers, then carries the bytes to the TLS side. */
	private void connect(final Socket client) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = client.getInputStream();
					for (int ends = 0, c; ends < 4 && (c = in.read()) >= 0;) {
						ends = c == '\r' || c == '\n' ? ends + 1 : 0;
					}
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
					Socket to = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort());
					pipe(to, client);
					pipe(client, to);
				} catch (IOException e) {
					close(client);
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static void pipe(final Socket from, final Socket to) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					from.getInputStream().transferTo(to.getOutputStream());
					to.shutdownOutput();
				} catch (IOException e) {
					close(from);
					close(to);
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Points every http:// and https:// host the app names at this server, through the JVM's proxy settings. */
	public void pointAppAtMe() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
	}

	public void stop() throws IOException {
		server.stop(0);
		secure.stop(0);
		tunnel.close();
	}

	private void serve(HttpExchange ex) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		parse(query, params);
		parse(new String(readAll(ex.getRequestBody()), "UTF-8"), params);
		String path = ex.getRequestURI().getPath();
		String file = path.substring(path.lastIndexOf('/') + 1);
		String act = params.containsKey("act") ? params.remove("act") : "";
		String session = null;
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("FTE_ID")) {
					session = kv[1];
				}
			}
		}
		String host = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost()
				: ex.getRequestHeaders().getFirst("Host");
		Api api = routes.get(file + "?" + act);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		if (api == null) {
			status = 404;
			body = "{}".getBytes("UTF-8");
		} else {
			try {
				Object data = api.call(new Call(host, params, session));
				if (data instanceof byte[]) {
					body = (byte[]) data;
					type = "image/png";
				} else {
					reply.put("result", "0");
					reply.put("msg", "ok");
					reply.put("data", data);
					body = gson.toJson(reply).getBytes("UTF-8");
				}
			} catch (Refused r) {
				reply.put("result", "1");
				reply.put("msg", r.getMessage());
				body = gson.toJson(reply).getBytes("UTF-8");
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parse(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}

	/** Runs the stand-in alone and prints its loopback port. */
	public static void main(String[] args) throws Exception {
		BackendServer s = new BackendServer().start();
		System.out.println("backend stand-in on 127.0.0.1:" + s.port() + " (http), 127.0.0.1:"
				+ s.tunnel.getLocalPort() + " (https CONNECT)");
	}
}
