/*
 * Hosts four tabs in a TabHost, each loading MainActivity through an Intent, and switches between
 * them from a separate RadioGroup rather than the TabHost's own indicators. onCreate builds the
 * tabs and registers a listener that maps each radio button to a tab index. The listener also
 * recolors the four buttons so only the checked one uses the highlight color. onCreate then loads
 * both colors and opens the first tab.
 */
package com.zendetix.listfate.base.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import net.fortune.android.R;

public class MainTabActivity extends TabActivity {
	/**
	 * The buttons pair with tabs by position: tab_radio1 selects tab 0, tab_radio2 tab 1, and so
	 * on up to tab_radio4 and tab 3.
	 */
	private RadioButton rb1, rb2, rb3, rb4;
	private TabHost tabHost;
	/**
	 * Plain and highlight text colors are read from resources at the end of onCreate, after the
	 * listener is registered; the listener only reads them when a check change happens.
	 */
	private int color,color_checked;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tabhost);
		rb1 = (RadioButton) findViewById(R.id.tab_radio1);
		rb2 = (RadioButton) findViewById(R.id.tab_radio2);
		rb3 = (RadioButton) findViewById(R.id.tab_radio3);
		rb4 = (RadioButton) findViewById(R.id.tab_radio4);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setFocusable(true);
		// 第一个tab
		TabSpec tabSpec = tabHost.newTabSpec("1");
		Intent intent = new Intent(this, MainActivity.class);
		tabSpec.setIndicator("工作区").setContent(intent);
		// setup with the local activity manager has to happen before the first addTab, because the
		// content of every tab is an Intent that starts an activity through that manager.
		tabHost.setup(this.getLocalActivityManager());
		tabHost.addTab(tabSpec);
		// 第二个tab
		TabSpec tabSpec2 = tabHost.newTabSpec("2");
		Intent intent2 = new Intent(this, MainActivity.class);
		tabSpec2.setIndicator("娱乐生活").setContent(intent2);
		tabHost.addTab(tabSpec2);
		// 第三个tab
		TabSpec tabSpec3 = tabHost.newTabSpec("3");
		Intent intent3 = new Intent(this, MainActivity.class);
		tabSpec3.setIndicator("工具箱").setContent(intent3);
		tabHost.addTab(tabSpec3);
		// 第四个tab
		TabSpec tabSpec4 = tabHost.newTabSpec("4");
		Intent intent4 = new Intent(this, MainActivity.class);
		tabSpec4.setIndicator("个人中心").setContent(intent4);
		tabHost.addTab(tabSpec4);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.tab_radioGroup);
		// Each case shows its tab, then gives the checked button the highlight color and the other
		// three the plain color; unknown ids change nothing.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// --工作区
				case R.id.tab_radio1:
					tabHost.setCurrentTab(0);
					rb1.setTextColor(color_checked);
					rb2.setTextColor(color);
					rb3.setTextColor(color);
					rb4.setTextColor(color);
					break;
				// --娱乐生活
				case R.id.tab_radio2:
					tabHost.setCurrentTab(1);
					rb1.setTextColor(color);
					rb2.setTextColor(color_checked);
					rb3.setTextColor(color);
					rb4.setTextColor(color);
					break;
					// --工具箱
				case R.id.tab_radio3:
					tabHost.setCurrentTab(2);
					rb1.setTextColor(color);
					rb2.setTextColor(color);
					rb3.setTextColor(color_checked);
					rb4.setTextColor(color);
					break;
					// --个人中心
				case R.id.tab_radio4:
					tabHost.setCurrentTab(3);
					rb1.setTextColor(color);
					rb2.setTextColor(color);
					rb3.setTextColor(color);
					rb4.setTextColor(color_checked);
					break;

				default:
					break;
				}
			}
		});
		color = this.getResources().getColor(R.color.text1);
		color_checked = this.getResources().getColor(R.color.red);
		// Opens the first tab at start; the button colors are only set by the listener, so they
		// keep their layout colors until a button is checked.
		tabHost.setCurrentTab(0);
	}

}
