package com.zendetix.listfate.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.zendetix.listfate.host.AppTest;

import net.fortune.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebPagesTest extends AppTest {
	/** The member centre's shop and home's 星座运势 fetch their addresses and open them; SM's link passes its title style; rating sends the market intent. */
	@Test
	public void pagesOpenInWebActivity() throws Exception {
		PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		centre.findViewById(R.id.ll_shop).performClick();
		WebActivity shop = (WebActivity) next(centre);
		assertEquals("开运物商店", shop.tvTitleBarText.getText().toString());
		assertEquals("http://shop.horoscope.example/m/index.html", shadowOf(shop.webView).getLastLoadedUrl());

		((BaseApplication) app()).url_xingzuo = null; // as on a fresh start: home fetches it again
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_index7).performClick();
		WebActivity stars = (WebActivity) next(main);
		assertEquals("星座运势", stars.tvTitleBarText.getText().toString());
		assertEquals("http://pages.astro-app.example/m/xingzuo.html", shadowOf(stars.webView).getLastLoadedUrl());
		((BaseApplication) app()).url_xingzuo = null; // a reply without the address fails, asking no more
		try (AutoCloseable r = reply("product.php", "config", without("url_score"))) {
			main.findViewById(R.id.layout_index7).performClick();
			await(() -> "获取地址失败".equals(lastToast()));
		}

		SMActivity sm = Robolectric.buildActivity(SMActivity.class,
				new Intent(app(), SMActivity.class).putExtra("type", 102).putExtra("title", "爱情命盘详批")).setup().get();
		sm.findViewById(R.id.act_sm_js).performClick();
		WebActivity love = (WebActivity) next(sm);
		assertEquals(app().getResources().getColor(R.color.zonghong), love.tvTitleBarText.getCurrentTextColor());
		assertEquals(R.drawable.img_title_lahy_bg, shadowOf(love.tvTitleBarText.getBackground()).getCreatedFromResId());
		assertEquals("http://pages.astro-app.example/m/love/aimp.html", shadowOf(love.webView).getLastLoadedUrl());

		centre.findViewById(R.id.ll_grade).performClick();
		assertEquals("market://details?id=net.fortune.android", shadowOf(centre).getNextStartedActivity().getDataString());
		shadowOf(app()).checkActivities(true); // as on a device with no market app
		centre.findViewById(R.id.ll_grade).performClick();
		assertEquals("未找到可评分的应用平台!", lastToast());
	}

	/** Home's news row opens the news with the stand-in's picture. */
	@Test
	public void newsShowsTextAndPicture() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView news = main.findViewById(R.id.main_gonggao1);
		await(() -> news.length() > 0);
		main.findViewById(R.id.ll_news1).performClick();
		NewActivity page = (NewActivity) next(main);
		assertEquals(news.getText().toString(), page.tvNew.getText().toString());
		await(() -> page.ivImg.getDrawable() != null);
		assertEquals(3, ((BitmapDrawable) page.ivImg.getDrawable()).getBitmap().getWidth());
	}

	/** Waits for the screen that from starts, and starts it. */
	@SuppressWarnings("unchecked")
	public static Activity next(Activity from) {
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		try {
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
			return Robolectric.buildActivity(c, next[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
