/*
 * Shows a grid screen of paid fortune readings in three categories and fetches the chosen reading
 * for the user. initData fills the three grids, each grid's click listener turns the tapped item
 * into a numeric type code, and ceSuan maps that code to a product number. ceSuan either opens
 * CesuanResultActivity with a result found locally or posts the saved birth details to the server.
 * The handler then parses the reply, stores it when it holds sections, and opens the same result
 * screen. The type and title fields carry the last tapped item from the click, through the
 * request, to the reply.
 */
package com.zendetix.listfate.base.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zendetix.listfate.base.adapter.LanzuanAdapter;
import com.zendetix.listfate.base.entity.CesuanResultInfo;
import com.zendetix.listfate.base.entity.LanMuInfo;
import com.zendetix.listfate.base.helper.Constants;
import com.zendetix.listfate.base.helper.HttpHelper;
import com.zendetix.listfate.base.helper.Utility;
import com.zendetix.listfate.base.service.DBMgr;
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
 * 蓝钻测算专区
 * 
 */
public class BlueCeSuanActivity extends BaseActivity {
	
	@ViewInject(id = R.id.act_lanzuan_lahy_listView)
	GridView lahy_listView;//爱情婚姻
	@ViewInject(id = R.id.act_lanzuan_sycf_listView)
	GridView sycf_listView;//事业财富
	@ViewInject(id = R.id.act_lanzuan_mgys_listView)
	GridView mgys_listView;//命格运势
	
	/**
	 * Icon ids for the love grid, matched by index to the titles in list1, so both must keep the
	 * same length and order.
	 */
	private int[] resourcesID1s;
	private List<String> list1;

	/**
	 * Code of the reading last tapped: 1xx for love, 2xx for career, 3xx for fate grid items.
	 */
	private int type;
	private String title;
	private String proSn;
	
	ProgressDialog dialog;
	/**
	 * Rebuilt on every network request so fields from an earlier request are not carried over.
	 */
	private AjaxParams params;

	@Override
	protected int getLayoutId() {
		return R.layout.act_lanzuancesuan;
	}

	@Override
	protected void setListener(){
		super.setListener();
		lahy_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items are matched by their title text rather than by position, because the love
				// grid holds 11 or 7 items depending on vip_is_other. A title with no match leaves
				// type at its previous value.
				title = (String) parent.getItemAtPosition(position);
				
				if("爱情命盘详批".equals(title)){
					type = 102;
				}
				else if("算算另一半".equals(title)){
					type = 103;
				}
				else if("精准速配解析".equals(title)){
					type = 111;
				}
				else if("今年桃花运".equals(title)){
					type = 104;
				}
				else if("恋爱开运攻略".equals(title)){
					type = 109;
				}
				else if("命中结婚运".equals(title)){
					type = 105;
				}
				else if("八字合婚配对".equals(title)){
					type = 110;
				}
				else if("爱情千里眼".equals(title)){
					type = 108;
				}
				else if("透析您的恋人".equals(title)){
					type = 107;
				}
				else if("红线贵人运".equals(title)){
					type = 106;
				}
				else if("预知婚后缘".equals(title)){
					type = 112;
				}
				ceSuan();
			}
		});
		sycf_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				title = (String) parent.getItemAtPosition(position);
				
				if("事业命盘详批".equals(title)){
					type = 202;
				}
				else if("今年财富运".equals(title)){
					type = 204;
				}
				else if("职场竞争分析".equals(title)){
					type = 203;
				}
				else if("今年事业运".equals(title)){
					type = 207;
				}
				else if("创业命格解析".equals(title)){
					type = 205;
				}
				else if("财富密码".equals(title)){
					type = 206;
				}
				else if("职业机缘详解".equals(title)){
					type = 208;
				}
				else if("人缘千里眼".equals(title)){
					type = 210;
				}
				else if("工作潜力揭秘".equals(title)){
					type = 209;
				}
				ceSuan();
			}
		});
		mgys_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				title = (String) parent.getItemAtPosition(position);
				
				// This grid is always built from the same seven titles, so the position alone
				// picks the code. For example, position 3, "五行养生", gives 309.
				switch(position){
				case 0:
					type = 302;
					break;
				case 1:
					type = 303;
					break;
				case 2:
					type = 304;
					break;
				case 3:
					type = 309;
					break;
				case 4:
					type = 305;
					break;
				case 5:
					type = 308;
					break;
				case 6:
					type = 306;
					break;
				}
				ceSuan();
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		setTitle("蓝钻测算专区", R.drawable.ic_head_left,
				R.drawable.ic_head_right);
		
		/*爱情婚姻*/
		String is_other = sh.getString("vip_is_other");
		// With vip_is_other set to "yes", four more two-person readings are added, such as
		// "精准速配解析" and "八字合婚配对", giving 11 items instead of 7.
		if("yes".equals(is_other)){
			resourcesID1s = new int[]{R.drawable.icon_aqmpxp,R.drawable.icon_sslyb,R.drawable.icon_jzspjx,R.drawable.icon_jnthy,R.drawable.icon_lakygl,
					R.drawable.icon_mzjhy,R.drawable.icon_bzhhpd,R.drawable.icon_aqqly,R.drawable.icon_txndlr,R.drawable.icon_hxgry,R.drawable.icon_yzhhy};
			list1 = new ArrayList<String>();
			list1.add("爱情命盘详批");
			list1.add("算算另一半");
			list1.add("精准速配解析");
			list1.add("今年桃花运");
			list1.add("恋爱开运攻略");
			list1.add("命中结婚运");
			list1.add("八字合婚配对");
			list1.add("爱情千里眼");
			list1.add("透析您的恋人");
			list1.add("红线贵人运");
			list1.add("预知婚后缘");
	}else{
			resourcesID1s = new int[] { R.drawable.icon_aqmpxp, 
					R.drawable.icon_sslyb, R.drawable.icon_jnthy, R.drawable.icon_mzjhy,
					R.drawable.icon_aqqly, R.drawable.icon_txndlr, R.drawable.icon_hxgry};
			list1 = new ArrayList<String>();
			list1.add("爱情命盘详批");
			list1.add("算算另一半");
			list1.add("今年桃花运");
			list1.add("命中结婚运");
			list1.add("爱情千里眼");
			list1.add("透析您的恋人");
			list1.add("红线贵人运");
		}
		// The second argument is the grid index: 0 for love, 1 for career, 2 for fate.
		LanzuanAdapter adapter1 = new LanzuanAdapter(context,0, resourcesID1s, list1);
		lahy_listView.setAdapter(adapter1);
		
		/*事业财富*/
		int[] resourcesID2 = new int[] {R.drawable.icon_sympxp,R.drawable.icon_jncfy,R.drawable.icon_zcjzfx,R.drawable.icon_jnsyy,R.drawable.icon_cymgfx,
				R.drawable.icon_cfmm, R.drawable.icon_zyjyxj, R.drawable.icon_ryqly, R.drawable.icon_gzqljm };
		List<String> list2 = new ArrayList<String>();
		list2.add("事业命盘详批");
		list2.add("今年财富运");
		list2.add("职场竞争分析");
		list2.add("今年事业运");
		list2.add("创业命格解析");
		list2.add("财富密码");
		list2.add("职业机缘详解");
		list2.add("人缘千里眼");
		list2.add("工作潜力揭秘");
		LanzuanAdapter adapter2 = new LanzuanAdapter(context,1, resourcesID2, list2);
		sycf_listView.setAdapter(adapter2);
		
		/*命格运势*/
		int[] resourcesID3 = new int[] {
				R.drawable.icon_jnlnys,R.drawable.icon_sndy,R.drawable.icon_zwmpjx,R.drawable.icon_wxys,
				R.drawable.icon_lyysxp, R.drawable.icon_txwxxg, R.drawable.icon_ndjyzz };
		List<String> list3 = new ArrayList<String>();
		list3.add("今年流年运势");
		list3.add("十年大运");
		list3.add("紫微命盘详批");
		list3.add("五行养生");
		list3.add("流月运势详批");
		list3.add("透析五行性格");
		list3.add("您的机运转折");
		LanzuanAdapter adapter3 = new LanzuanAdapter(context,2, resourcesID3, list3);
		mgys_listView.setAdapter(adapter3);
	}
	
	/**
	 * Needs type and title set by a click listener first. A blank product number stops the process
	 * with a toast. A stored result is shown without any request, and otherwise the request runs
	 * and the reply arrives in handler.
	 */
	private void ceSuan() {
		String productID = Constants.getProductSN(type, "sn");//获取付费产品编号
		if(Utility.isBlank(productID)){
			Utility.showToast(context, "没有获取到产品编号");
			return ;
		}
		// A result saved locally for this product opens at once and skips the progress dialog and
		// the network.
		CesuanResultInfo resultInfo = DBMgr.getInstance(context).getCesuanResult(productID);
		if (resultInfo != null) {
			Intent intent = new Intent(context, CesuanResultActivity.class);
			intent.putExtra("CesuanResultInfo", resultInfo);
			intent.putExtra("title", title);
			intent.putExtra("type",type);
			intent.putExtra("isBlue", true);
			startActivity(intent);
		} else {
			// One ProgressDialog is created and then reused for later requests. Because it is
			// cancelable, the back key can hide it while the request keeps running.
			if (dialog == null) {
				dialog = ProgressDialog.show(context, null, null);
				dialog.setCancelable(true);
			} else {
				dialog.show();
			}
			
			params = new AjaxParams();
			params.put("realname", "test");
			params.put("sex", sh.getString("vip_userInfo_sex"));
			params.put("calendar",sh.getString("vip_userInfo_bir_calendar"));
			params.put("bir_year", sh.getString("vip_userInfo_bir_year"));
			params.put("bir_month", sh.getString("vip_userInfo_bir_month"));
			params.put("bir_day", sh.getString("vip_userInfo_bir_day"));
			params.put("bir_time", sh.getString("vip_userInfo_bir_time"));
			params.put("is_leapmonth",sh.getString("vip_userInfo_leapmonth"));
			
			// Second-person fields use the vip1_ keys and a 1 suffix, and are sent only in the
			// same "yes" case that adds the two-person readings.
			String is_other = sh.getString("vip_is_other");
			if("yes".equals(is_other)){
				params.put("sex1", sh.getString("vip1_userInfo_sex"));
				params.put("calendar1", sh.getString("vip1_userInfo_bir_calendar"));
				params.put("bir_year1", sh.getString("vip1_userInfo_bir_year"));
				params.put("bir_month1", sh.getString("vip1_userInfo_bir_month"));
				params.put("bir_day1", sh.getString("vip1_userInfo_bir_day"));
				params.put("bir_time1", sh.getString("vip1_userInfo_bir_time"));
				params.put("is_leapmonth1", sh.getString("vip1_userInfo_leapmonth"));
			}
			//蓝钻测算接口地址
			DataMgr.getInstance(context).getDate(HttpHelper.BLUE_CESUAN+ productID,params,handler);
		}
	}
	
	Handler handler = new Handler() {
		// The dialog is dismissed before the message is examined, so it closes for every message
		// code, including codes that are not handled below.
		public void dispatchMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			CesuanResultInfo info;
			switch (msg.what) {
			// Code 1 carries the server's JSON text in msg.obj. Code 3 carries an error text,
			// which is shown when present.
			case 1:
				Intent intent = new Intent(context, CesuanResultActivity.class);
				if(msg.obj!=null&&!Utility.isBlank(msg.obj.toString())){
					JSONObject jo = null;
					info = null;
					try {
						jo = new JSONObject(msg.obj.toString());
						info = new CesuanResultInfo();
						info.setRealname(jo.optString("realname"));
						info.setSex(jo.optString("sex"));
						info.setBirthday(jo.optString("birthday"));
						info.setCalendar(jo.optString("calendar"));
						info.setIs_leapmonth(jo.optString("is_leapmonth"));
						// optInt gives 0 when need_pay is missing or not a number, so the stored
						// string is then "0".
						info.setNeed_pay(jo.optInt("need_pay")+"");
						info.setPrice(jo.optString("price"));
						info.setProduct_sn(jo.optString("product_sn"));
						// The raw content text is kept as a string alongside the parsed list
						// below.
						info.setSqlContent(jo.optString("content"));
						JSONArray ja = jo.optJSONArray("content");
						// The result is saved only when content is a non-empty array of sections.
						// A reply without sections is still shown but not stored.
						if(ja!=null&&ja.length()!=0){
							List<LanMuInfo> content = new ArrayList<LanMuInfo>();
							for(int i =0;i<ja.length();i++){
								JSONObject j = ja.getJSONObject(i);
								LanMuInfo lanmu = new LanMuInfo();
								lanmu.setId(j.optString("id"));
								lanmu.setShow(j.optString("show"));
								lanmu.setTitle(j.optString("title"));
								// Each section's text goes through Utility.formartString before it
								// is stored.
								lanmu.setContent(Utility.formartString(j.optString("content")));
								content.add(lanmu);
							}
							info.setContent(content);
							app.finalDB.save(info);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This runs even after a JSONException, so the result screen may receive null
					// or a partly filled info.
					intent.putExtra("CesuanResultInfo", info);
					intent.putExtra("title", title);
					intent.putExtra("type", type);
					intent.putExtra("isBlue", true);
					startActivity(intent);
				}else{
					Utility.showToast(context, "测算失败");
				}
				break;
			case 3:
				if(msg.obj!=null&&!Utility.isBlank(msg.obj.toString())){
					Utility.showToast(context, msg.obj.toString());
				}else{
					Utility.showToast(context, "测算失败");
				}
				break;
			}
		}
	};
}
