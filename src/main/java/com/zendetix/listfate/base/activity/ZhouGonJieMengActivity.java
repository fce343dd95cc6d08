/*
 * Browses dreams in two steps. initData asks for the categories under message code 1, and a tap
 * asks for that category's dreams under code 2. Both replies arrive in handler, where code 3 means
 * failure and any other code is parsed by StarResultActivity.toList. Code 1 fills the category
 * list, and code 2 hands the dreams to StarResultActivity through app fields.
 */
package com.zendetix.listfate.base.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zendetix.listfate.base.entity.XZYSResultInfo;
import com.zendetix.listfate.base.helper.HttpHelper;
import com.zendetix.listfate.base.helper.Utility;
import com.zendetix.listfate.base.service.DataMgr;
import com.zendetix.listfate.star.activity.StarResultActivity;

import java.util.List;

import net.fortune.android.R;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 周公解梦：先列分类，点分类取该类梦境，交给StarResultActivity列出并看释义
 */
public class ZhouGonJieMengActivity extends BaseActivity {
	@ViewInject(id = R.id.act_zhougong_list)
	ListView lvCats;
	/**
	 * The rows of lvCats are built from this list in the same order, so a tapped position indexes
	 * it directly.
	 */
	private List<XZYSResultInfo> cats;
	/**
	 * Saved at tap time because the reply carries only the dream list, not the name of the chosen
	 * category.
	 */
	private String catTitle;

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 3) {
				if (msg.obj != null && !Utility.isBlank(msg.obj.toString())) {
					Utility.showToast(context, msg.obj.toString());
				} else {
					Utility.showToast(context, "获取数据失败");
				}
				return;
			}
			List<XZYSResultInfo> list = StarResultActivity.toList(msg.obj.toString());
			// An empty result stops here, so cats and the screen stay as they were.
			if (list.size() == 0) {
				Utility.showToast(context, "没有获取到数据");
				return;
			}
			switch (msg.what) {
			case 1: // 分类
				cats = list;
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_list_item_1);
				for (XZYSResultInfo cat : cats) {
					adapter.add(cat.getTitle());
				}
				lvCats.setAdapter(adapter);
				break;
			case 2: // 分类下的梦境，只有一页
				// The dreams are handed over through app, with url and params set to null, before
				// StarResultActivity starts.
				app.list = list;
				app.url = null;
				app.params = null;
				Intent intent = new Intent(context, StarResultActivity.class);
				intent.putExtra("title", catTitle);
				startActivity(intent);
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.act_zhougong;
	}

	@Override
	protected void initData() {
		setTitle(getIntent().getStringExtra("title"));
		request(1).getZhouGongJieMeng();
	}

	@Override
	protected void setListener() {
		super.setListener();
		lvCats.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				catTitle = cats.get(position).getTitle();
				AjaxParams params = new AjaxParams();
				params.put("cid", cats.get(position).getCid());
				request(2).getZhouGongJieMengClassify(params);
			}
		});
	}

	/**
	 * 应答转成消息：成功为what（obj为data的文字），失败为3（obj为msg）
	 */
	private HttpHelper request(final int what) {
		return new HttpHelper(context, DataMgr.getInstance(context).callback(handler, what, 3));
	}
}
