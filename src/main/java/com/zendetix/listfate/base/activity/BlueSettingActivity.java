package com.zendetix.listfate.base.activity;

import net.fortune.android.R;

public class BlueSettingActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}
}
