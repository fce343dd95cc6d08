/*
 * Part of the backend stand-in (see BackendServer): the URLs of content: articles, psychology tests, moles, blood types, dreams and pictures.
 */
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class ContentApi {
	/** Articles in each column (cid); with 20 a page the app sees two pages. */
	static final int ARTICLES = 25;
	static final String[] DREAM_CATS = { "人物", "动物", "植物", "物品", "自然" };
	static final String[][] DREAMS = { { "老人", "孩子", "朋友" }, { "猫", "鱼", "马" }, { "大树", "花", "竹子" },
			{ "钥匙", "镜子", "鞋" }, { "下雨", "大海", "月亮" } };

	static void register(final BackendServer server) {
		route(server, "constellation.php", "4");
		route(server, "zodiac.php", "5");
		route(server, "psycho.php", "6");
		server.route("zhougong.php", "get_cats", new BackendServer.Api() {
			public Object call(BackendServer.Call c) {
				List<Map<String, String>> cats = new ArrayList<Map<String, String>>();
				for (int i = 0; i < DREAM_CATS.length; i++) {
					cats.add(item(String.valueOf(i + 1), "", DREAM_CATS[i], ""));
				}
				return cats;
			}
		});
		server.route("zhougong.php", "get", new BackendServer.Api() {
			public Object call(BackendServer.Call c) throws BackendServer.Refused {
				int cat = number(c.param("cid"), 0) - 1;
				if (cat < 0 || cat >= DREAMS.length) {
					throw new BackendServer.Refused("没有该分类");
				}
				List<Map<String, String>> all = new ArrayList<Map<String, String>>();
				for (int i = 0; i < DREAMS[cat].length; i++) {
					String thing = DREAMS[cat][i];
					all.add(item(c.param("cid"), String.valueOf(i + 1), "梦见" + thing,
							"梦见" + thing + "：此条属" + DREAM_CATS[cat] + "类，第" + (i + 1) + "条释义，由演示服务生成。"));
				}
				return page(all, c);
			}
		});
		server.route("news.png", "", new BackendServer.Api() {
			public Object call(BackendServer.Call c) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				try {
					ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
				return png.toByteArray();
			}
		});
	}

	/** file?act=get: the articles of a column whose type starts with typePrefix, by cid and page. */
	private static void route(final BackendServer server, String file, final String typePrefix) {
		server.route(file, "get", new BackendServer.Api() {
			public Object call(BackendServer.Call c) throws BackendServer.Refused {
				String cid = c.param("cid");
				Map<String, String> p = server.product(cid);
				if (p == null || !cid.startsWith(typePrefix)) {
					throw new BackendServer.Refused("没有该栏目");
				}
				List<Map<String, String>> all = new ArrayList<Map<String, String>>();
				for (int i = 1; i <= ARTICLES; i++) {
					String title = p.get("name") + " 第" + i + "篇";
					all.add(item(cid, cid + i, title, title + "：" + p.get("name") + "栏目的示例文章，由演示服务生成。"));
				}
				return page(all, c);
			}
		});
	}

	private static Map<String, String> item(String cid, String id, String title, String content) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("cid", cid);
		m.put("id", id);
		m.put("tid", "");
		m.put("title", title);
		m.put("create_time", BackendServer.time(new Date()));
		m.put("img_url", "");
		m.put("content", content);
		return m;
	}

	/** The page asked for (page, page_num; 1 and 20 when absent). */
	private static List<Map<String, String>> page(List<Map<String, String>> all, BackendServer.Call c) {
		int size = number(c.param("page_num"), 20);
		int from = Math.max(0, (number(c.param("page"), 1) - 1) * size);
		return new ArrayList<Map<String, String>>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	private static int number(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
