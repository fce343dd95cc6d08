package com.zendetix.listfate.zodiac.activity;

import com.zendetix.listfate.base.activity.BaseActivity;

import net.fortune.android.R;

public class ZodiacActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}
}
