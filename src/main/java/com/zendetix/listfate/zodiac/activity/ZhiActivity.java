package com.zendetix.listfate.zodiac.activity;

import com.zendetix.listfate.base.activity.BaseActivity;

import net.fortune.android.R;

public class ZhiActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}
}
