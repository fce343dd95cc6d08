/*
 * Shows the app version on the about screen: BaseActivity.onCreate sets the layout (filling the
 * injected field), then calls initData, which fills the title bar and writes the version name with
 * a V prefix.
 */
package com.zendetix.listfate.base.activity;

import android.widget.TextView;

import com.zendetix.listfate.base.helper.Utility;

import net.fortune.android.R;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

	@ViewInject(id = R.id.act_version_name)
	TextView tv;

	@Override protected void initData() {
		super.initData();
		setTitle("关  于",R.drawable.ic_head_left,R.drawable.ic_head_right);
		tv.setText("V" + Utility.getAppVersionName(context));
	}

	@Override protected int getLayoutId() {
		return R.layout.activity_about;
	}
}
