/*
 * Lists the user's past orders and opens one on tap. initData requests HttpHelper.GET_RECORD_LIST
 * with no parameters; the handler keeps the returned list in orders and shows one text row per
 * order. A tap looks up the order_id at the same index and requests its detail through
 * HttpHelper.getRecordInfo. The handler turns that answer into a CesuanResultInfo for
 * QinSuanDetailActivity.
 */
package com.zendetix.listfate.base.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zendetix.listfate.base.entity.CesuanResultInfo;
import com.zendetix.listfate.base.helper.HttpHelper;
import com.zendetix.listfate.base.helper.Utility;
import com.zendetix.listfate.base.service.DataMgr;

import java.util.ArrayList;
import java.util.List;

import net.fortune.android.R;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费记录
 */
public class RecordsOfConsumptionActivity extends BaseActivity {
	@ViewInject(id = R.id.lv_records)
	ListView lv_records;
	/**
	 * Starts empty and is replaced by each list response; rows are built in the same order, so a
	 * list position is also an index into this array.
	 */
	private JSONArray orders = new JSONArray();

	/**
	 * 1 订单列表（obj为data的文字），3 获取失败；200012 订单详情（obj为data的文字），-200012 获取失败
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					// If the response or its list key is missing, the exception is thrown before
					// this assignment, so the old orders and rows stay and a toast appears.
					orders = new JSONObject(msg.obj.toString()).getJSONArray("list");
					List<String> rows = new ArrayList<String>();
					for (int i = 0; i < orders.length(); i++) {
						JSONObject o = orders.getJSONObject(i);
						// Example row: product_name, two spaces and the price with 元, then the
						// order time on a second line.
						rows.add(o.optString("product_name") + "  " + o.optString("price") + "元\n"
								+ o.optString("order_time"));
					}
					lv_records.setAdapter(new ArrayAdapter<String>(context,
							android.R.layout.simple_list_item_1, rows));
				} catch (JSONException e) {
					e.printStackTrace();
					Utility.showToast(context, "获取消费记录失败");
				}
				break;
			case 200012:
				try {
					JSONObject o = new JSONObject(msg.obj.toString());
					CesuanResultInfo info = new CesuanResultInfo();
					info.setQuestion(o.optString("question"));
					info.setSex(o.optString("sex"));
					info.setBirthday(o.optString("birthday"));
					info.setBirthdayTime(o.optString("birthday_time"));
					info.setProductName(o.optString("product_name"));
					info.setPrice(o.optString("price"));
					info.setOrder_time(o.optString("order_time"));
					info.setAnswer(o.optString("answer"));
					Intent intent = new Intent(context, QinSuanDetailActivity.class);
					intent.putExtra("title", o.optString("product_name"));
					intent.putExtra("CesuanResultInfo", info);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
					Utility.showToast(context, "获取订单详情失败");
				}
				break;
			case 3:
			// List and detail failures share one toast path.
			case -200012:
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
		return R.layout.activity_records;
	}

	@Override
	protected void initData() {
		setTitle("消费记录");
		DataMgr.getInstance(context).getDate(HttpHelper.GET_RECORD_LIST, null, handler);
	}

	@Override
	protected void setListener() {
		super.setListener();
		lv_records.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each tap builds a new HttpHelper whose callback reports what 200012 or -200012
				// to the same handler.
				new HttpHelper(context, DataMgr.getInstance(context).callback(handler, 200012, -200012)).getRecordInfo(orders.optJSONObject(position).optString("order_id"));
			}
		});
	}
}
