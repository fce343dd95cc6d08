/*
 * Article screen with a ListView of titles and a ScrollView for the text of the chosen article;
 * the two are switched by visibility. Each reply reaches the Handler as code 1 with a JSON array
 * of articles, or as code 3 with an error text. The field page counts the pages already shown, so
 * loadNextPage always asks for page + 1. A footer refresh from PullToRefreshView calls
 * loadNextPage, and the back key first closes an open article.
 */
package com.zendetix.listfate.star.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendetix.listfate.base.activity.BaseActivity;
import com.zendetix.listfate.base.entity.XZYSResultInfo;
import com.zendetix.listfate.base.helper.Constants;
import com.zendetix.listfate.base.helper.Utility;
import com.zendetix.listfate.base.service.DataMgr;
import com.zendetix.listfate.base.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import net.fortune.android.R;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 文章列表：点标题看内容，上拉加载下一页。
 * 第一页是PortalActivity（周公解梦）放在app.list的列表，下一页按app.url/app.params请求；
 * 子类（心理测试、血型、痣相）由getUrl()给出自己的接口，按type的cid自己请求第一页。
 */
public class StarResultActivity extends BaseActivity {
	@ViewInject(id = R.id.act_star_refresh)
	PullToRefreshView refreshView;
	@ViewInject(id = R.id.act_star_list)
	ListView lvList;
	@ViewInject(id = R.id.act_star_scroll)
	ScrollView svContent;
	@ViewInject(id = R.id.act_star_content)
	TextView tvContent;
	/**
	 * show keeps list and adapter in step: adapter item i is the title of list.get(i), and the
	 * item click depends on that to find the article.
	 */
	private List<XZYSResultInfo> list = new ArrayList<XZYSResultInfo>();
	private ArrayAdapter<String> adapter;
	private String url;
	private AjaxParams params;
	// 已显示的页数
	private int page;

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				List<XZYSResultInfo> more = toList(msg.obj.toString());
				// An empty page switches load-more off for good. The toast tells an empty first
				// result apart from reaching the end of a longer list.
				if (more.size() == 0) {
					refreshView.disableScroolUp();
					Utility.showToast(context, list.size() == 0 ? "没有获取到数据" : "没有更多了");
				} else {
					// page advances only when a page really added items, so after an error (code
					// 3) the next footer refresh asks for the same page number again.
					page++;
					show(more);
				}
				break;
			case 3:
				if (msg.obj != null && !Utility.isBlank(msg.obj.toString())) {
					Utility.showToast(context, msg.obj.toString());
				} else {
					Utility.showToast(context, "获取数据失败");
				}
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.act_star_result;
	}

	/**
	 * @return 子类自己的文章接口；null时显示app.list
	 */
	protected String getUrl() {
		return null;
	}

	/**
	 * data的JSON数组转成文章列表
	 */
	public static List<XZYSResultInfo> toList(String json) {
		return new Gson().fromJson(json, new TypeToken<List<XZYSResultInfo>>() {
		}.getType());
	}

	@Override
	protected void initData() {
		setTitle(getIntent().getStringExtra("title"));
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		lvList.setAdapter(adapter);
		url = getUrl();
		if (url == null) {
			url = app.url;
			params = app.params;
			// The prepared list counts as page 1, so the first footer refresh asks app.url for
			// page 2.
			page = 1;
			show(app.list);
		} else {
			params = new AjaxParams();
			params.put("cid", Constants.getProductSN(getIntent().getIntExtra("type", 0), "sn"));
			// Here page is still 0, so this first request asks for page 1 in pages of 20.
			params.put("page_num", "20");
			loadNextPage();
		}
		// 没有下一页的地址（周公解梦）就不上拉加载
		if (Utility.isBlank(url)) {
			refreshView.disableScroolUp();
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				XZYSResultInfo info = list.get(position);
				tvContent.setText(info.getTitle() + "\n\n" + Utility.formartString(info.getContent()));
				refreshView.setVisibility(View.GONE);
				svContent.setVisibility(View.VISIBLE);
			}
		});
		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				loadNextPage();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// 看内容时返回列表
		if (svContent.getVisibility() == View.VISIBLE) {
			svContent.setVisibility(View.GONE);
			refreshView.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	private void loadNextPage() {
		// The same params object is reused and its page value is overwritten on each call; when
		// the prepared list is used, this object is app.params itself, so the change shows there
		// too.
		params.put("page", String.valueOf(page + 1));
		DataMgr.getInstance(context).getDate(url, params, handler);
	}

	private void show(List<XZYSResultInfo> more) {
		for (XZYSResultInfo info : more) {
			list.add(info);
			adapter.add(info.getTitle());
		}
	}
}
