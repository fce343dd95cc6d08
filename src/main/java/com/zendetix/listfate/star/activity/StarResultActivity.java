package com.zendetix.listfate.star.activity;

import com.zendetix.listfate.base.activity.BaseActivity;

import net.fortune.android.R;

public class StarResultActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}
}
