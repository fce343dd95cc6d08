/*
 * Uses GET_SXXX like ZhiActivity, so the list is fetched by cid instead of being read from
 * app.list.
 */
package com.zendetix.listfate.zodiac.activity;

import com.zendetix.listfate.base.helper.HttpHelper;
import com.zendetix.listfate.star.activity.StarResultActivity;

/**
 * 血型性格（504）：按type的cid取文章，显示同文章列表
 */
public class ZodiacActivity extends StarResultActivity {

	@Override
	protected String getUrl() {
		return HttpHelper.GET_SXXX;
	}
}
