/*
 * Opens article screens through PortalActivity. The "type" extra picks the portal, and a grid
 * position picks the tile, and WebPagesTest.next brings up whatever activity the tile starts. The
 * tests check the lists the backend serves, 20 items on a first page, along with paging by
 * pull-up, the screen class each tile opens and the dream categories. The setup waits until
 * product 402's serial number has been loaded, so that the screens find the product data.
 */
package com.zendetix.listfate.star.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendetix.listfate.base.activity.PortalActivity;
import com.zendetix.listfate.base.activity.WebPagesTest;
import com.zendetix.listfate.base.activity.XLCSResultActivity;
import com.zendetix.listfate.base.helper.Constants;
import com.zendetix.listfate.base.helper.Utility;
import com.zendetix.listfate.base.service.DataMgr;
import com.zendetix.listfate.host.AppTest;

import net.fortune.android.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class ArticlesTest extends AppTest {
	@Before
	public void loadProducts() {
		DataMgr.getInstance(app()).getProductName();
		await(() -> !Utility.isBlank(Constants.getProductSN(402, "sn")));
	}

	/** 星座月运势 lists its first page; a tap shows an article; pulling up loads the next page, then none is left. */
	@Test
	public void horoscopeArticlesPageByPage() {
		// Portal 4, tile 1 is the monthly horoscope list.
		StarResultActivity star = (StarResultActivity) open(4, 1);
		assertEquals("星座月运势", title(star));
		assertEquals(20, star.lvList.getCount());
		// Position 2 is the third article, hence 第3篇; the tap hides the list and shows the article
		// view.
		star.lvList.performItemClick(null, 2, 2);
		assertEquals(View.VISIBLE, star.svContent.getVisibility());
		assertTrue(star.tvContent.getText().toString().startsWith("星座月运势 第3篇"));
		// Back returns from the article to the list rather than closing the screen.
		star.onBackPressed();
		assertEquals(View.VISIBLE, star.refreshView.getVisibility());
		pullUp(star);
		// The second page adds 5 items, giving 25; a third pull finds nothing more and shows the
		// toast.
		await(() -> star.lvList.getCount() == 25);
		pullUp(star);
		await(() -> "没有更多了".equals(lastToast()));
		// Tile 5 of portal 4 opens with type 406 rather than the portal's type.
		assertEquals(406, open(4, 5).getIntent().getIntExtra("type", 0)); // 星座排行 keeps its own type
	}

	/** Psychology tests, blood types and moles fetch their type's articles; an unknown type is refused. */
	@Test
	public void typeScreensFetchTheirArticles() {
		// Pairs of portal and tile. Each expected string joins the opened screen's class name with
		// its first item, so each tile is shown to open its own screen with its own articles.
		int[][] items = { { 6, 0 }, { 5, 3 }, { 5, 8 } };
		String[] expected = { "XLCSResultActivity 生活小测试 第1篇", "ZodiacActivity 血型性格 第1篇", "ZhiActivity 痣相占卜 第1篇" };
		for (int i = 0; i < items.length; i++) {
			StarResultActivity screen = (StarResultActivity) open(items[i][0], items[i][1]);
			await(() -> screen.lvList.getCount() == 20);
			assertEquals(expected[i], screen.getClass().getSimpleName() + " " + screen.lvList.getItemAtPosition(0));
		}
		// Type 600 matches no column, so the screen is refused with a toast.
		Robolectric.buildActivity(XLCSResultActivity.class,
				new Intent(app(), XLCSResultActivity.class).putExtra("type", 600)).setup();
		await(() -> "没有该栏目".equals(lastToast()));
	}

	/** 周公解梦 lists the categories; a category's dreams open with their meaning. */
	@Test
	public void dreamCategoriesThenEntries() {
		// Portal 5, tile 9 opens the dream categories; there are five, and position 1 is the
		// animal category with three entries.
		Activity dreams = open(5, 9);
		ListView cats = dreams.findViewById(R.id.act_zhougong_list);
		await(() -> cats.getCount() == 5);
		cats.performItemClick(null, 1, 1);
		StarResultActivity entries = (StarResultActivity) WebPagesTest.next(dreams);
		assertEquals("动物", title(entries));
		assertEquals(3, entries.lvList.getCount());
		entries.lvList.performItemClick(null, 0, 0);
		assertTrue(entries.tvContent.getText().toString().contains("梦见猫：此条属动物类"));
	}

	private static Activity open(int kind, int position) {
		PortalActivity portal = Robolectric.buildActivity(PortalActivity.class,
				new Intent(app(), PortalActivity.class).putExtra("type", kind)).setup().get();
		((GridView) portal.findViewById(R.id.gv_one)).performItemClick(null, position, position);
		return WebPagesTest.next(portal);
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.view_top_titel_text)).getText().toString();
	}

	/** Scrolls to the list's end and lets it rest, as a pull-up does. */
	private static void pullUp(StarResultActivity star) {
		// Selecting the last row and idling lays the list out at its end. The listener is then
		// called directly with the idle state, since no touch scroll takes place here; it is read
		// from the ListView's private mOnScrollListener field.
		star.lvList.setSelection(star.lvList.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(star.lvList, "mOnScrollListener");
		l.onScrollStateChanged(star.lvList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
