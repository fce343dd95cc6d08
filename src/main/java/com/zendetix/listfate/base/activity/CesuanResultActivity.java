/*
 * Shows a fortune result passed in the intent and lets the user pay to unlock the rest. initData
 * reads the CesuanResultInfo, an optional RecordInfo and the title styling extras, then show()
 * renders each column as a titled block, masking unpaid ones. The pay click chooses between a
 * product-code request and a serial-number URL. On success the handler stores the new balance and
 * renders again from the response parsed by parse(), so the first display and the paid one share
 * the same masking rule.
 */
package com.zendetix.listfate.base.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zendetix.listfate.base.entity.CesuanResultInfo;
import com.zendetix.listfate.base.entity.LanMuInfo;
import com.zendetix.listfate.base.entity.RecordInfo;
import com.zendetix.listfate.base.helper.Constants;
import com.zendetix.listfate.base.helper.HttpHelper;
import com.zendetix.listfate.base.helper.SharedHelper;
import com.zendetix.listfate.base.helper.Utility;
import com.zendetix.listfate.base.service.DBMgr;
import com.zendetix.listfate.base.service.DataMgr;

import net.fortune.android.R;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测算结果：未付费时只显示免费栏目，付费后显示全部；蓝钻测算(isBlue)全部显示
 */
public class CesuanResultActivity extends BaseActivity2 {

	@ViewInject(id = R.id.act_cesuan_person)
	TextView tv_person;
	@ViewInject(id = R.id.act_cesuan_content)
	TextView tv_content;
	@ViewInject(id = R.id.act_cesuan_pay_layout)
	ViewGroup pay_layout;
	@ViewInject(id = R.id.act_cesuan_price)
	TextView tv_price;
	@ViewInject(id = R.id.act_cesuan_pay)
	Button bt_pay;

	private int type;
	private boolean isBlue;
	private ProgressDialog dialog;

	@Override
	protected int getLayoutId() {
		return R.layout.act_cesuan_result;
	}

	@Override
	protected void initData() {
		super.initData();
		// type picks the payment route in the pay click; isBlue forces every column open in
		// show().
		type = getIntent().getIntExtra("type", 0);
		isBlue = getIntent().getBooleanExtra("isBlue", false);
		int color = getIntent().getIntExtra("color", 0);
		// 0 means no colour was passed, so the title keeps its default colour.
		if (color != 0) {
			tvTitleBarText.setTextColor(color);
		}
		setTitle(getIntent().getStringExtra("title"), getIntent().getIntExtra("titleImg", 0));
		CesuanResultInfo info = (CesuanResultInfo) getIntent().getSerializableExtra("CesuanResultInfo");
		RecordInfo record = (RecordInfo) getIntent().getSerializableExtra("RecordInfo");
		// The record wins when both are given because it also carries the birth hour.
		if (record != null) {
			tv_person.setText("性别：" + record.getSex() + "\n生日：" + record.getBir() + "\n时辰：" + record.getBir_time());
		} else if (info != null) {
			tv_person.setText("性别：" + info.getSex() + "\n生日：" + info.getBirthday());
		}
		if (info != null) {
			show(info);
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		bt_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 免费产品按产品代号付费，其余按产品编号付费
				AjaxParams params = new AjaxParams();
				String url;
				// Example: type 302 maps to "lnys", which is posted as the product parameter; type
				// 999 maps to null, so the URL becomes PAY_SEE_ESSAY with that type's SN appended
				// and no parameters are added.
				String product = freeProduct(type);
				if (product != null) {
					params.put("product", product);
					url = HttpHelper.OTHER_CESUAN_PAY;
				} else {
					url = HttpHelper.PAY_SEE_ESSAY + Constants.getProductSN(type, "sn");
				}
				if (dialog == null) {
					dialog = ProgressDialog.show(context, null, null);
					dialog.setCancelable(true);
				} else {
					dialog.show();
				}
				DataMgr.getInstance(context).getDate(url, params, handler);
			}
		});
	}

	private void show(CesuanResultInfo info) {
		// Everything is shown for blue-diamond results or when need_pay is anything but "1";
		// otherwise only columns whose show flag is "1" are shown. Example: need_pay "1", isBlue
		// false, a column with show "0" prints 付费后查看 and the pay bar stays visible.
		boolean whole = isBlue || !"1".equals(info.getNeed_pay());
		StringBuilder sb = new StringBuilder();
		if (info.getContent() != null) {
			for (LanMuInfo lanmu : info.getContent()) {
				sb.append("【").append(lanmu.getTitle()).append("】\n");
				sb.append(whole || "1".equals(lanmu.getShow()) ? lanmu.getContent() : "付费后查看").append("\n\n");
			}
		}
		// trim drops the blank lines after the last block, and a null content list leaves the text
		// empty.
		tv_content.setText(sb.toString().trim());
		tv_price.setText("查看全部内容需" + info.getPrice() + "元");
		pay_layout.setVisibility(whole ? View.GONE : View.VISIBLE);
	}

	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				// 付费成功：应答为全部测算内容和新的余额
				try {
					// The same response text is read twice, once here for user_money and once by
					// parse() for the content; a JSON error here only skips the balance update.
					sh.setString(SharedHelper.MONEY, new JSONObject(msg.obj.toString()).optString("user_money"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				show(parse(msg.obj.toString()));
				break;
			case 3:
				if (msg.obj != null && !Utility.isBlank(msg.obj.toString())) {
					Utility.showToast(context, msg.obj.toString());
				} else {
					Utility.showToast(context, "付费失败，请检查网络！");
				}
				break;
			}
		}
	};

	/**
	 * @return 以OTHER_CESUAN（十年大运详批以GET_TEN_YEAR_DETAIL）测算的产品代号，其余产品为null
	 */
	private static String freeProduct(int type) {
		switch (type) {
		case 104:
			return "thy";
		case 204:
			return "cfy";
		case 302:
			return "lnys";
		case 110:
			return "aqhypd";
		case 303:
			return "sndy";
		// Any other type returns null, which sends the pay click to the serial-number URL.
		default:
			return null;
		}
	}

	/**
	 * 把测算应答的data解析为测算结果
	 */
	static CesuanResultInfo parse(String data) {
		CesuanResultInfo info = new CesuanResultInfo();
		try {
			// If the text is not valid JSON the exception is swallowed before any setter runs, so
			// callers still get a non-null info with default fields; its need_pay is then not "1",
			// so show() would display it whole with the pay bar hidden.
			JSONObject jo = new JSONObject(data);
			// Missing keys read as empty strings through optString.
			info.setRealname(jo.optString("realname"));
			info.setSex(jo.optString("sex"));
			info.setBirthday(jo.optString("birthday"));
			info.setCalendar(jo.optString("calendar"));
			info.setIs_leapmonth(jo.optString("is_leapmonth"));
			info.setNeed_pay(jo.optString("need_pay"));
			info.setPrice(jo.optString("price"));
			info.setProduct_sn(jo.optString("product_sn"));
			info.setContent(DBMgr.parseContent(jo.optJSONArray("content")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
}
