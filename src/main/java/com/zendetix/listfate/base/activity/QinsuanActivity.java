/*
 * Takes a paid question together with the asker's birth data. initData styles the title by type,
 * fills the birth spinners and fetches the product price from HttpHelper.QIN_SUAN_DETAIL using the
 * SN kept in productSN. The submit click posts the question, product and birth data to
 * HttpHelper.QIN_SUAN behind a progress dialog; on success the handler stores the new balance and
 * closes. The static helpers setSpinners and putBirth are also used by BlueSettingActivity, so
 * their key names and spinner contents are shared by both screens.
 */
package com.zendetix.listfate.base.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendetix.listfate.base.helper.BaseHttpHelper;
import com.zendetix.listfate.base.helper.Constants;
import com.zendetix.listfate.base.helper.HttpHelper;
import com.zendetix.listfate.base.helper.SharedHelper;
import com.zendetix.listfate.base.helper.Utility;
import com.zendetix.listfate.base.service.DataMgr;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.fortune.android.R;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 亲算：提问并填写出生资料，付费后由老师解答
 */
public class QinsuanActivity extends BaseActivity2 {

	@ViewInject(id = R.id.act_qinsuan_question)
	EditText editQuestion;
	@ViewInject(id = R.id.rb_female)
	RadioButton sex_woman;
	@ViewInject(id = R.id.rb_yinli)
	RadioButton day_yinli;
	@ViewInject(id = R.id.sp_leapmonth)
	Spinner spLeapmonth;
	@ViewInject(id = R.id.edit_year)
	Spinner spYear;
	@ViewInject(id = R.id.edit_month)
	Spinner spMonth;
	@ViewInject(id = R.id.edit_day)
	Spinner spDay;
	@ViewInject(id = R.id.sp)
	Spinner sp;
	@ViewInject(id = R.id.act_qinsuan_price)
	TextView tv_price;
	@ViewInject(id = R.id.bt_cesuan)
	Button bt_cesuan;

	private String productSN;
	private ProgressDialog dialog;

	@Override
	protected int getLayoutId() {
		return R.layout.act_qinsuan;
	}

	@Override
	protected void initData() {
		super.initData();
		int type = getIntent().getIntExtra("type", 0);
		int color = R.color.zonghong;
		int titleResourceId = R.drawable.img_title_lahy_bg;
		// Types 212 and 311 get their own colour and title image; any other type keeps the
		// zonghong and lahy defaults set above.
		if (type == 212) {
			color = R.color.sycf_text;
			titleResourceId = R.drawable.img_title_sycf_bg;
		} else if (type == 311) {
			color = R.color.mgys_text;
			titleResourceId = R.drawable.img_title_mgys_bg;
		}
		tvTitleBarText.setTextColor(getResources().getColor(color));
		setTitle(getIntent().getStringExtra("title"), titleResourceId);
		setSpinners(context, spYear, spMonth, spDay, sp, spLeapmonth);

		// 产品价格
		productSN = Constants.getProductSN(type, "sn");
		AjaxParams params = new AjaxParams();
		params.put("product_sn", productSN);
		new HttpHelper(context, new BaseHttpHelper.RequestCallback() {

			@Override
			public void onSuccess(String t) {
				try {
					// The price sits inside the response's data object; if data is missing the
					// price text is left unchanged, and invalid JSON is only logged.
					JSONObject data = new JSONObject(t).optJSONObject("data");
					if (data != null) {
						tv_price.setText("价格：" + data.optString("price") + "元");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode) {
				Utility.showToast(context, "获取价格失败，请检查网络！");
			}
		}).post(HttpHelper.QIN_SUAN_DETAIL, params);
	}

	@Override
	protected void setListener() {
		super.setListener();
		bt_cesuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String question = editQuestion.getText().toString();
				// A blank question is stopped before any request is sent or dialog shown.
				if (Utility.isBlank(question)) {
					Utility.showToast(context, "请输入您的问题");
					return;
				}
				AjaxParams params = new AjaxParams();
				params.put("product", productSN);
				params.put("question", question);
				putBirth(params, "", sex_woman.isChecked(), day_yinli.isChecked(), spLeapmonth, spYear, spMonth,
						spDay, sp);
				if (dialog == null) {
					dialog = ProgressDialog.show(context, null, null);
					dialog.setCancelable(true);
				} else {
					dialog.show();
				}
				DataMgr.getInstance(context).getDate(HttpHelper.QIN_SUAN, params, handler);
			}
		});
	}

	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			// Dismissed first so both outcomes close it.
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				try {
					// A response without user_money stores an empty string as the balance, since
					// optString returns "" for missing keys.
					sh.setString(SharedHelper.MONEY, new JSONObject(msg.obj.toString()).optString("user_money"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Utility.showToast(context, "提交成功，请耐心等候老师回复");
				finish();
				break;
			case 3:
				if (msg.obj != null && !Utility.isBlank(msg.obj.toString())) {
					Utility.showToast(context, msg.obj.toString());
				} else {
					Utility.showToast(context, "提交失败，请检查网络！");
				}
				break;
			}
		}
	};

	/**
	 * 出生资料下拉框：年（今年起往前80年）、月、日、时辰、闰月
	 */
	static void setSpinners(Context context, Spinner spYear, Spinner spMonth, Spinner spDay, Spinner sp,
			Spinner spLeapmonth) {
		List<String> years = new ArrayList<String>();
		for (int i = 0; i < 80; i++) {
			// Year list: position 0 is the current year, running down to 79 years before it.
			years.add(Calendar.getInstance().get(Calendar.YEAR) - i + "");
		}
		List<String> months = new ArrayList<String>();
		List<String> days = new ArrayList<String>();
		// One loop feeds both lists: 01–12 go to months and 01–31 to days, so the day list has 31
		// entries whatever month is chosen.
		for (int i = 1; i <= 31; i++) {
			String s = (i < 10 ? "0" : "") + i;
			if (i <= 12) {
				months.add(s);
			}
			days.add(s);
		}
		spYear.setAdapter(new ArrayAdapter<String>(context, R.layout.item_spinner, years));
		spMonth.setAdapter(new ArrayAdapter<String>(context, R.layout.item_spinner, months));
		spDay.setAdapter(new ArrayAdapter<String>(context, R.layout.item_spinner, days));
		sp.setAdapter(Utility.getSpinnerTimeAdapter(context));
		spLeapmonth.setAdapter(Utility.getSpinnerLeapmonthAdapter(context));
	}

	/**
	 * 把一个人的出生资料放入参数，键加上后缀suffix（对方为"1"）
	 */
	static void putBirth(AjaxParams params, String suffix, boolean woman, boolean lunar, Spinner spLeapmonth,
			Spinner spYear, Spinner spMonth, Spinner spDay, Spinner sp) {
		// Example with suffix "1": a lunar, female second person sends sex1=2, calendar1=0, and
		// is_leapmonth1 set from the leap spinner.
		params.put("sex" + suffix, woman ? "2" : "1");
		params.put("calendar" + suffix, lunar ? "0" : "1");
		// Sent as "1" only for a lunar date whose leap spinner shows the text 闰月; solar dates
		// always send "0".
		params.put("is_leapmonth" + suffix,
				lunar && "闰月".equals(spLeapmonth.getSelectedItem().toString()) ? "1" : "0");
		params.put("bir_year" + suffix, spYear.getSelectedItem().toString());
		params.put("bir_month" + suffix, spMonth.getSelectedItem().toString());
		params.put("bir_day" + suffix, spDay.getSelectedItem().toString());
		// The selected item id, cast to int, is what Constants.getTimeID turns into the time value
		// sent.
		params.put("bir_time" + suffix, Constants.getTimeID((int) sp.getSelectedItemId()));
	}
}
