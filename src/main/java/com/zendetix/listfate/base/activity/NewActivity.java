/*
 * Shows one news item: the text from the "new" extra and an image loaded from the "img_url" extra
 * through the application's imageLoader.
 */
package com.zendetix.listfate.base.activity;

import android.widget.ImageView;
import android.widget.TextView;

import net.fortune.android.R;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 最新动态：extras new（文字）、img_url（图片）
 */
public class NewActivity extends BaseActivity {
	@ViewInject(id = R.id.act_new_img)
	ImageView ivImg;
	@ViewInject(id = R.id.act_new_text)
	TextView tvNew;

	@Override
	protected int getLayoutId() {
		return R.layout.act_new;
	}

	@Override
	protected void initData() {
		setTitle("最新动态");
		tvNew.setText(getIntent().getStringExtra("new"));
		app.imageLoader.displayImage(getIntent().getStringExtra("img_url"), ivImg);
	}
}
