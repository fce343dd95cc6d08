/*
 * Shows the ten-year luck periods passed in through the Intent and opens the detailed reading of a
 * tapped period. initData reads the title, type, color, current name, price and a JSON array of
 * periods, then turns each period into one text row for the list. setListener posts the tapped
 * period's fields to GET_TEN_YEAR_DETAIL through DataMgr.getDate. The reply reaches handler as
 * what 1 with the data text, or as what 3 with the server message. On what 1 it starts
 * CesuanResultActivity with the same title, type and color.
 */
package com.zendetix.listfate.base.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendetix.listfate.base.helper.HttpHelper;
import com.zendetix.listfate.base.helper.Utility;
import com.zendetix.listfate.base.service.DataMgr;

import java.util.ArrayList;
import java.util.List;

import net.fortune.android.R;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 十年大运：各步大运、当前大运和详批价格；点一步大运查看其详批
 */
public class TenYearResultActivity extends BaseActivity2 {

	@ViewInject(id = R.id.act_tenyear_current)
	TextView tv_current;
	@ViewInject(id = R.id.act_tenyear_price)
	TextView tv_price;
	@ViewInject(id = R.id.act_tenyear_listView)
	ListView listView;

	/**
	 * Starts as an empty array, so a missing or malformed TenYearInfos extra gives an empty list
	 * rather than a null field. Row i of the list is element i here, and the click handler relies
	 * on that to look up the tapped period.
	 */
	private JSONArray periods = new JSONArray();
	private String title;
	/**
	 * type and color are kept only to be forwarded to CesuanResultActivity; a color of 0 means the
	 * default title color is kept.
	 */
	private int type;
	private int color;
	/**
	 * Created on the first tap and reused on later taps; cancelling it only hides it, and the
	 * reply is still handled when it arrives.
	 */
	private ProgressDialog dialog;

	@Override
	protected int getLayoutId() {
		return R.layout.act_tenyear_result;
	}

	@Override
	protected void initData() {
		super.initData();
		title = getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type", 0);
		color = getIntent().getIntExtra("color", 0);
		if (color != 0) {
			tvTitleBarText.setTextColor(color);
		}
		setTitle(title, R.drawable.img_title_mgys_bg);
		tv_current.setText("当前大运：" + getIntent().getStringExtra("name"));
		tv_price.setText("每步大运详批：" + getIntent().getStringExtra("price") + "元");
		try {
			periods = new JSONArray(getIntent().getStringExtra("TenYearInfos"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < periods.length(); i++) {
			JSONObject p = periods.optJSONObject(i);
			// Example: a period with name 甲子, years 2010 to 2019 and ages 5 to 14 becomes "甲子运
			// 2010-2019年  5-14岁".
			rows.add(p.optString("name") + "运  " + p.optString("start_year") + "-" + p.optString("end_year")
					+ "年  " + p.optString("start_age") + "-" + p.optString("end_age") + "岁");
		}
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_spinner, rows));
	}

	@Override
	protected void setListener() {
		super.setListener();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject p = periods.optJSONObject(position);
				AjaxParams params = new AjaxParams();
				// The request carries the same five fields that were shown in the row, each copied
				// as text.
				for (String key : new String[] { "name", "start_year", "end_year", "start_age", "end_age" }) {
					params.put(key, p.optString(key));
				}
				if (dialog == null) {
					dialog = ProgressDialog.show(context, null, null);
					dialog.setCancelable(true);
				} else {
					dialog.show();
				}
				DataMgr.getInstance(context).getDate(HttpHelper.GET_TEN_YEAR_DETAIL, params, handler);
			}
		});
	}

	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			// Dismissed before the switch, so both success and failure replies close the spinner.
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(context, CesuanResultActivity.class);
				intent.putExtra("CesuanResultInfo", CesuanResultActivity.parse(msg.obj.toString()));
				intent.putExtra("title", title);
				intent.putExtra("type", type);
				intent.putExtra("color", color);
				intent.putExtra("titleImg", R.drawable.img_title_mgys_bg);
				startActivity(intent);
				break;
			case 3:
				if (msg.obj != null && !Utility.isBlank(msg.obj.toString())) {
					Utility.showToast(context, msg.obj.toString());
				} else {
					Utility.showToast(context, "查询失败，请检查网络！");
				}
				break;
			}
		}
	};
}
