/*
 * Points the shared article list at GET_SXXX, so its articles are requested by cid, page by page.
 */
package com.zendetix.listfate.zodiac.activity;

import com.zendetix.listfate.base.helper.HttpHelper;
import com.zendetix.listfate.star.activity.StarResultActivity;

/**
 * 痣相占卜（509）：按type的cid取文章，显示同文章列表
 */
public class ZhiActivity extends StarResultActivity {

	@Override
	protected String getUrl() {
		return HttpHelper.GET_SXXX;
	}
}
