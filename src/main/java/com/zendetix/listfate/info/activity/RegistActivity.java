package com.zendetix.listfate.info.activity;

import com.zendetix.listfate.base.activity.BaseActivity;

import net.fortune.android.R;

public class RegistActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}
}
