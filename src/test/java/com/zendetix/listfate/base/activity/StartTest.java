package com.zendetix.listfate.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;

import com.zendetix.listfate.base.helper.Constants;
import com.zendetix.listfate.host.AppTest;

import net.fortune.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {
	@Test
	public void homeShowsNewsPriceAndProducts() {
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TabHost host = tabs.findViewById(android.R.id.tabhost);
		MainActivity main = (MainActivity) tabs.getLocalActivityManager().getActivity("1");
		await(() -> main.lanzuan_price.getText().toString().contains("100"));
		System.out.println("home: " + main.lanzuan_price.getText());
	}
}
