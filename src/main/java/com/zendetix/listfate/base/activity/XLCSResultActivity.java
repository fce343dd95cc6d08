/*
 * Reuses StarResultActivity unchanged except for the request address, which getUrl switches to
 * GET_XLCS.
 */
package com.zendetix.listfate.base.activity;

import com.zendetix.listfate.base.helper.HttpHelper;
import com.zendetix.listfate.star.activity.StarResultActivity;

/**
 * 心理测试（601-608）：按type的cid取测试，显示同文章列表
 */
public class XLCSResultActivity extends StarResultActivity {

	@Override
	protected String getUrl() {
		return HttpHelper.GET_XLCS;
	}
}
