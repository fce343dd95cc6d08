/*
 * Loads the page named by the url extra into a WebView with JavaScript on, and sets the title bar
 * from the extras.
 */
package com.zendetix.listfate.base.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.fortune.android.R;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 网页：extras url、title，可选titleResourceId（标题背景）、titleColor（标题文字颜色）
 */
public class WebActivity extends BaseActivity2 {
	@ViewInject(id = R.id.act_web_view)
	WebView webView;

	@Override
	protected int getLayoutId() {
		return R.layout.act_web;
	}

	@Override
	protected void initData() {
		setTitle(getIntent().getStringExtra("title"), getIntent().getIntExtra("titleResourceId", 0));
		int titleColor = getIntent().getIntExtra("titleColor", 0);
		// 0 is the default when the extra is missing, so only a color that was passed in replaces
		// the title bar text color.
		if (titleColor != 0) {
			tvTitleBarText.setTextColor(titleColor);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页打开，不跳到浏览器
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
