/*
 * Collects two people's birth details and sends them as one request, then opens
 * CesuanResultActivity with the result. The details are sex, solar or lunar calendar, leap month,
 * year, month, day and two-hour period. initData fills the spinners and restores the user's saved
 * details. setListener wires both forms, keeps the two sexes opposite, and has the submit button
 * build AjaxParams and call DataMgr. Replies arrive on handler, which turns a success into a
 * 200005 message that parses the JSON and starts the result screen; the intent's type picks the
 * header image, the product and the two article URLs that onClick opens in WebActivity.
 */
package com.zendetix.listfate.base.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendetix.listfate.base.entity.CesuanRequestInfo;
import com.zendetix.listfate.base.entity.CesuanResultInfo;
import com.zendetix.listfate.base.entity.LanMuInfo;
import com.zendetix.listfate.base.entity.RecordInfo;
import com.zendetix.listfate.base.helper.Constants;
import com.zendetix.listfate.base.helper.HttpHelper;
import com.zendetix.listfate.base.helper.Utility;
import com.zendetix.listfate.base.service.DataMgr;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.fortune.android.R;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SM1Activity extends BaseActivity2 implements View.OnClickListener {

	@ViewInject(id = R.id.iv_content)
	ImageView ivContent;
	@ViewInject(id = R.id.act_sm_js)
	TextView tv_js;
	@ViewInject(id = R.id.act_sm_pj)
	TextView tv_pj;
	
	// 阳历阴历
	@ViewInject(id = R.id.rb_yangli)
	RadioButton day_yangli;
	@ViewInject(id = R.id.rb_yinli)
	RadioButton day_yinli;
	@ViewInject(id = R.id.rg_day)
	RadioGroup dayRadioGroup;
	// 闰月
	@ViewInject(id = R.id.sp_leapmonth)
	Spinner spLeapmonth;
	// 性别
	@ViewInject(id = R.id.rg_sex)
	RadioGroup sexRadioGroup;
	@ViewInject(id = R.id.rb_female)
	RadioButton sex_woman;
	@ViewInject(id = R.id.rb_male)
	RadioButton sex_man;
	// 时辰
	@ViewInject(id = R.id.sp)
	Spinner sp;
	// 年
	@ViewInject(id = R.id.edit_year)
	Spinner spYear;
	// 月
	@ViewInject(id = R.id.edit_month)
	Spinner spMonth;
	// 日
	@ViewInject(id = R.id.edit_day)
	Spinner spDay;

	
	@ViewInject(id = R.id.rb_yangli1)
	RadioButton day_yangli1;
	@ViewInject(id = R.id.rb_yinli1)
	RadioButton day_yinli1;
	@ViewInject(id = R.id.rg_day1)
	RadioGroup dayRadioGroup1;
	// 闰月
	@ViewInject(id = R.id.sp_leapmonth1)
	Spinner spLeapmonth1;
	// 性别
	@ViewInject(id = R.id.rg_sex1)
	RadioGroup sexRadioGroup1;
	@ViewInject(id = R.id.rb_female1)
	RadioButton sex_woman1;
	@ViewInject(id = R.id.rb_male1)
	RadioButton sex_man1;
	// 时辰
	@ViewInject(id = R.id.sp1)
	Spinner sp1;
	// 年
	@ViewInject(id = R.id.edit_year1)
	Spinner spYear1;
	// 月
	@ViewInject(id = R.id.edit_month1)
	Spinner spMonth1;
	// 日
	@ViewInject(id = R.id.edit_day1)
	Spinner spDay1;

	@ViewInject(id = R.id.bt_cesuan)
	Button bt_cesuan;

	/**
	 * Read from the launching intent. Values 109 to 112 pick the image and article URLs, 110 also
	 * switches the request to the OTHER_CESUAN endpoint, and the value is passed on to the result
	 * screen.
	 */
	private int type = 0;
	String title = "";
	/**
	 * These stay null when type matches no case, so onClick then shows its missing-URL toast
	 * instead of opening a page.
	 */
	private String js_url,pj_url;
	private int titleResourceId;
	// 保存的出生日，月份选中后再设置
	private String day;
	@Override
	protected int getLayoutId() {
		return R.layout.act_sm1;
	}
	/**
	 * Reads type and title from the intent. titleResourceId is the same for every type, while
	 * draw_id stays 0 when type matches no case.
	 */
	private void initView(){
		TextView tv_sex = ((TextView) this.findViewById(R.id.sexName));
		tv_sex.setText("你的性别：");
		TextView tv_fw_sex = ((TextView) this.findViewById(R.id.view_input_other_sex));
		int color = getResources().getColor(R.color.other_sex);
		tv_fw_sex.setTextColor(color);
		type = getIntent().getIntExtra("type", 0);
		title = getIntent().getStringExtra("title");
		int draw_id=0;
		titleResourceId=R.drawable.img_title_lahy_bg;
		switch (type) {
			case 109:
				draw_id = R.drawable.img_content_lakygl;
				js_url="http://content.example/love/lian.html";
				pj_url="http://content.example/love/lian1.html";
				break;
			case 110:
				draw_id = R.drawable.img_content_bzhhpd;
				js_url="http://content.example/love/ba.html";
				pj_url="http://content.example/love/ba1.html";
				break;
			case 111:
				draw_id = R.drawable.img_content_jzspjx;
				js_url="http://content.example/love/jing.html";
				pj_url="http://content.example/love/jing1.html";
				break;
			case 112:
				draw_id = R.drawable.img_content_yzhhy;
				js_url="http://content.example/love/yu.html";
				pj_url="http://content.example/love/yu1.html";
				break;
			default:
				break;
		}
		ivContent.setImageResource(draw_id);
		setTitle(title,titleResourceId);
	}
	@Override
	protected void initData() {
		super.initData();
		initView();

		// 时辰
		ArrayAdapter<String> timeAdapter = Utility
				.getSpinnerTimeAdapter(context);
		sp.setAdapter(timeAdapter);
		ArrayAdapter<String> adapter = Utility
				.getSpinnerLeapmonthAdapter(context);
		spLeapmonth.setAdapter(adapter);
		setSpinner();

		// The same two adapters serve both people, so the two period spinners and the two
		// leap-month spinners list identical items.
		sp1.setAdapter(timeAdapter);
		spLeapmonth1.setAdapter(adapter);
		setSpinner1();
		
		// Runs last because it selects positions in spinners whose adapters were just set; the
		// saved day is applied later, by the month listener.
		setUserInfo();
	}

	@Override
	protected void setListener() {
		super.setListener();
		tv_js.setOnClickListener(this);
		tv_pj.setOnClickListener(this);
		dayRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The leap-month choice only matters for the lunar calendar, so its
						// spinner shows only while 阴历 is checked; submit also reads it only in
						// that case.
						if (checkedId == day_yinli.getId()) {
							spLeapmonth.setVisibility(View.VISIBLE);
						} else {
							spLeapmonth.setVisibility(View.GONE);
						}
					}
				});
		
		dayRadioGroup1
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == day_yinli1.getId()) {
					spLeapmonth1.setVisibility(View.VISIBLE);
				} else {
					spLeapmonth1.setVisibility(View.GONE);
				}
			}
		});
		
		// 双方性别保持相反
		sexRadioGroup
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Checking a sex here checks the opposite one in the other form. That form's
				// listener then re-checks the button already chosen here, so the pair settles
				// after one round.
				if (checkedId == sex_man.getId()) {
					sex_woman1.setChecked(true);
				} else {
					sex_man1.setChecked(true);
				}
			}
		});
		
		sexRadioGroup1
		.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == sex_man1.getId()) {
					sex_woman.setChecked(true);
				} else {
					sex_man.setChecked(true);
				}
			}
		});

		bt_cesuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 校验本人的生日 年月日
				String year = spYear.getSelectedItem().toString();
				String month = spMonth.getSelectedItem().toString();
				String day = spDay.getSelectedItem().toString();
				// Any blank part stops the submit with a toast before a request is built; the
				// other person's date is checked the same way further down.
				if (Utility.isBlank(year) || Utility.isBlank(month)
						|| Utility.isBlank(day)) {
					Utility.showToast(context, "年月日不能空");
					return;
				}
				// info_bir is a field reused across clicks, so it is emptied before the display
				// text for the result record is rebuilt, e.g. 阴历-闰月 followed by year, month and
				// day.
				info_bir.setLength(0);
				CesuanRequestInfo info_1 = new CesuanRequestInfo();
				// The sex code is 2 when the female button is checked and 1 otherwise, so no
				// selection also sends 1.
				int id = sexRadioGroup.getCheckedRadioButtonId();
				if (id == sex_woman.getId()) {
					info_1.setSex("2");
					info_sex="女";
				} else {
					info_1.setSex("1");
					info_sex="男";
				}
				
				// The calendar code is 0 for lunar and 1 for solar. is_leapmonth is 1 only for a
				// lunar date whose leap spinner shows 闰月.
				id = dayRadioGroup.getCheckedRadioButtonId();
				if (id == day_yinli.getId()) {
					info_1.setCalendar("0");
					info_bir.append("阴历");
					String leapmonth = spLeapmonth.getSelectedItem().toString();
					// 判断是否是闰月
					if ("闰月".equals(leapmonth)) {
						info_1.setIs_leapmonth("1");
						info_bir.append("-闰月    ");
					} else {
						info_1.setIs_leapmonth("0");
					}
				} else {
					info_bir.append("阳历    ");
					info_1.setCalendar("1");
					info_1.setIs_leapmonth("0");
				}
				info_1.setBir_year(year);
				info_1.setBir_month(month);
				info_1.setBir_day(day);
				info_bir.append(year+"年").append(month+"月").append(day+"日");

				info_time=sp.getSelectedItem().toString();
				// The request gets an ID from Constants.getTimeID keyed by the spinner's item id,
				// while info_time keeps the shown label for the record.
				String time = Constants.getTimeID((int) sp.getSelectedItemId());
				info_1.setBir_time(time);

				AjaxParams params = new AjaxParams();
				// The user's fields use plain keys and the other person's use the same keys with a
				// trailing 1; realname is a fixed value for both.
				params.put("realname", "test");
				params.put("sex", info_1.getSex());
				params.put("bir_year", info_1.getBir_year());
				params.put("bir_month", info_1.getBir_month());
				params.put("bir_day", info_1.getBir_day());
				params.put("bir_time", info_1.getBir_time());
				params.put("calendar", info_1.getCalendar());
				params.put("is_leapmonth", info_1.getIs_leapmonth());
				
				// 校验对方的生日 年月日
				String year1 = spYear1.getSelectedItem().toString();
				String month1 = spMonth1.getSelectedItem().toString();
				String day1 = spDay1.getSelectedItem().toString();
				if (Utility.isBlank(year1) || Utility.isBlank(month1)
						|| Utility.isBlank(day1)) {
					Utility.showToast(context, "对方的生日年月日不能空");
					return;
				}
				CesuanRequestInfo info_2 = new CesuanRequestInfo();
				id = sexRadioGroup1.getCheckedRadioButtonId();
				if (id == sex_woman1.getId()) {
					info_2.setSex("2");
				} else {
					info_2.setSex("1");
				}
				
				id = dayRadioGroup1.getCheckedRadioButtonId();
				if (id == day_yinli1.getId()) {
					info_2.setCalendar("0");
					String leapmonth = spLeapmonth1.getSelectedItem().toString();
					// 判断是否是闰月
					if ("闰月".equals(leapmonth)) {
						info_2.setIs_leapmonth("1");
					} else {
						info_2.setIs_leapmonth("0");
					}
				} else {
					info_2.setCalendar("1");
					info_2.setIs_leapmonth("0");
				}
				info_2.setBir_year(year1);
				info_2.setBir_month(month1);
				info_2.setBir_day(day1);

				String time1 = Constants.getTimeID((int) sp1.getSelectedItemId());
				info_2.setBir_time(time1);

				// 参数
				params.put("realname1", "test1");
				params.put("sex1", info_2.getSex());
				params.put("bir_year1", info_2.getBir_year());
				params.put("bir_month1", info_2.getBir_month());
				params.put("bir_day1", info_2.getBir_day());
				params.put("bir_time1", info_2.getBir_time());
				params.put("calendar1", info_2.getCalendar());
				params.put("is_leapmonth1", info_2.getIs_leapmonth());
				
				// Marks the request as the two-person form.
				params.put("person", "2");
				
				// One ProgressDialog is created on the first submit and reused afterwards; handler
				// dismisses it on any reply.
				if (dialog == null) {
					dialog = ProgressDialog.show(context, null, null);
					dialog.setCancelable(true);
				} else {
					dialog.show();
				}
				// Type 110 adds product aqhypd and calls DataMgr.getDate on
				// HttpHelper.OTHER_CESUAN. Other types go through ceSuan with the serial from
				// Constants.getProductSN, and a blank serial closes the dialog with a toast
				// instead.
				if(type==110){
					params.put("product", "aqhypd");
					DataMgr.getInstance(context).getDate(HttpHelper.OTHER_CESUAN, params, handler);
				}else{
					String productid = Constants.getProductSN(type,"sn");
					if(Utility.isBlank(productid)){
						Utility.showToast(context, "获取产品编号失败");
						dialog.dismiss();
					}else{
						DataMgr.getInstance(context).ceSuan(productid, params, handler);
					}
				}
			}
		});
	}

	private ArrayAdapter<String> adapterSpYear, adapterSpMonth, adapterSpDay;
	private ArrayAdapter<String> adapterSpYear1, adapterSpMonth1, adapterSpDay1;
	/**
	 * 设置年月日
	 */
	private void setSpinner() {
		Calendar cal = Calendar.getInstance();

		int i;
		// Years run newest first over 80 entries, from the current year Y down to Y-79. Months are
		// zero-padded 01 to 12, so a month's position 0 to 11 matches Calendar.MONTH.
		for (i = 0; i < 80; i++) {
			this.dataYear.add("" + (cal.get(Calendar.YEAR) - i));
		}
		this.adapterSpYear = new ArrayAdapter<String>(this,
				R.layout.item_spinner, this.dataYear);
		this.spYear.setAdapter(this.adapterSpYear);

		for (i = 1; i <= 12; i++) {
			this.dataMonth.add("" + (i < 10 ? "0" + i : i));
		}
		this.adapterSpMonth = new ArrayAdapter<String>(this,
				R.layout.item_spinner, this.dataMonth);
		this.spMonth.setAdapter(this.adapterSpMonth);

		// dataDay starts empty and is filled by the month listener. The adapter holds this list,
		// so clearing it, refilling it and calling notifyDataSetChanged is how the day spinner
		// changes.
		this.adapterSpDay = new ArrayAdapter<String>(this,
				R.layout.item_spinner, this.dataDay);
		this.spDay.setAdapter(this.adapterSpDay);

		this.spMonth
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Rebuilds the day list for the chosen year and month. February of a leap
						// year gives 29 entries, 01 to 29, and April gives 30.
						SM1Activity.this.dataDay.clear();

						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.YEAR, Integer
								.valueOf(spYear.getSelectedItem()
										.toString()));
						
						// Day 1 is set before the month so that today's date, such as the 31st,
						// cannot roll February forward into March before the maximum is read.
						cal.set(Calendar.DATE, 1);
						cal.set(Calendar.MONTH, position);
						int dayofm = cal
								.getActualMaximum(Calendar.DAY_OF_MONTH);
						int i = 1;
						for (; i <= dayofm; i++) {
							SM1Activity.this.dataDay.add(""
									+ (i < 10 ? "0" + i : i));
						}
						SM1Activity.this.adapterSpDay
								.notifyDataSetChanged();

						// Applies the day saved by setUserInfo once, then clears it.
						if (!Utility.isBlank(day)) {
							i = Integer.parseInt(day);
							SM1Activity.this.spDay.setSelection(i);
							day = "";
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// Must follow setOnItemSelectedListener on spMonth, because the year listener calls that
		// listener directly.
		recountDaysOnYear(spYear, spMonth);
		
		
	}

	/**
	 * A year change counts the chosen month's days again, as a month change does (February).
	 */
	static void recountDaysOnYear(Spinner spYear, final Spinner spMonth) {
		spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Replays the month's current selection through its own listener. Moving from a
				// leap year to a common one therefore trims February from 29 to 28 days; this
				// needs spMonth to have a listener already.
				spMonth.getOnItemSelectedListener().onItemSelected(spMonth, spMonth.getSelectedView(),
						spMonth.getSelectedItemPosition(), spMonth.getSelectedItemId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	
	/**
	 * Mirrors setSpinner for the other person's spinners, except that its month listener has no
	 * saved day to apply, so no day is preselected.
	 */
	private void setSpinner1() {
		Calendar cal = Calendar.getInstance();

		int i;
		for (i = 0; i < 80; i++) {
			this.dataYear1.add("" + (cal.get(Calendar.YEAR) - i));
		}
		this.adapterSpYear1 = new ArrayAdapter<String>(this,
				R.layout.item_spinner, this.dataYear1);
		this.spYear1.setAdapter(this.adapterSpYear1);

		for (i = 1; i <= 12; i++) {
			this.dataMonth1.add("" + (i < 10 ? "0" + i : i));
		}
		this.adapterSpMonth1 = new ArrayAdapter<String>(this,
				R.layout.item_spinner, this.dataMonth1);
		this.spMonth1.setAdapter(this.adapterSpMonth1);

		this.adapterSpDay1 = new ArrayAdapter<String>(this,
				R.layout.item_spinner, this.dataDay1);
		this.spDay1.setAdapter(this.adapterSpDay1);

		this.spMonth1
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						SM1Activity.this.dataDay1.clear();

						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.YEAR, Integer
								.valueOf(spYear1.getSelectedItem()
										.toString()));
						
						cal.set(Calendar.DATE, 1);
						cal.set(Calendar.MONTH, position);
						int dayofm = cal
								.getActualMaximum(Calendar.DAY_OF_MONTH);
						int i = 1;
						for (; i <= dayofm; i++) {
							SM1Activity.this.dataDay1.add(""
									+ (i < 10 ? "0" + i : i));
						}
						SM1Activity.this.adapterSpDay1
								.notifyDataSetChanged();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		recountDaysOnYear(spYear1, spMonth1);
		
		
	}

	/**
	 * Restores the user's saved sex, calendar, leap month, year, month and period from sh. A blank
	 * value leaves the default, and only sex 1 and calendar 0 change a button. An exception, such
	 * as a non-numeric value, is printed and skips every step after it.
	 */
	private void setUserInfo(){
		try{
			String sex = sh.getString("userInfo_sex");
			if(!Utility.isBlank(sex)){
				if("1".equals(sex)){
					sex_man.setChecked(true);
				}
			}
			
			String calendar = sh.getString("userInfo_bir_calendar");
			if(!Utility.isBlank(calendar)){
				if("0".equals(calendar)){
					day_yinli.setChecked(true);
				}
			}
			
			String leapmonth = sh.getString("userInfo_leapmonth");
			if(!Utility.isBlank(leapmonth)){
				if("1".equals(leapmonth)){
					spLeapmonth.setSelection(1);
				}
			}
			
			String year = sh.getString("userInfo_bir_year");
			if(!Utility.isBlank(year)){
				int i=Integer.parseInt(year);
				spYear.setSelection(i);
			}
			
			// The day is stored, not applied; the month listener selects it once the day list for
			// the restored month exists.
			day = sh.getString("userInfo_bir_day");
			String month = sh.getString("userInfo_bir_month");
			if(!Utility.isBlank(month)){
				int i=Integer.parseInt(month);
				spMonth.setSelection(i);
			}
			
			String time = sh.getString("userInfo_bir_time");
			if(!Utility.isBlank(time)){
				int i=Integer.parseInt(time);
				sp.setSelection(i);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private ProgressDialog dialog;
	/**
	 * dispatchMessage is overridden, so every message passes through here and dismisses the
	 * dialog, including the 200005 that this handler posts to itself.
	 */
	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				// 请求成功，转交结果展示
				Message m=new Message();
				m.what=200005;
				m.obj=msg.obj;
				handler.sendMessage(m);
				break;
			// The failure codes -200005 and 3 show the server's text, or a network hint when that
			// text is null or blank.
			case -200005:
				if(msg.obj==null||Utility.isBlank(msg.obj.toString())){
					Utility.showToast(context, "查询失败，请检查网络！");
				}else{
					Utility.showToast(context, msg.obj.toString());
				}
				break;
			case 3:
				if(msg.obj==null||Utility.isBlank(msg.obj.toString())){
					Utility.showToast(context, "查询失败，请检查网络！");
				}else{
					Utility.showToast(context, msg.obj.toString());
				}
				break;
			case 200005:
				Intent intent = new Intent(context, CesuanResultActivity.class);
				CesuanResultInfo info=null;
				if(msg.obj==null||Utility.isBlank(msg.obj.toString())){
					Utility.showToast(context, "查询失败，请检查网络！");
				}else{
					try {
						// Fields are read with optString, so missing keys become empty strings.
						// Each content item becomes a LanMuInfo with formatted text, and an empty
						// or absent array leaves content unset.
						JSONObject jo = new JSONObject(msg.obj
	                            .toString());
							info=new CesuanResultInfo();
							info.setRealname(jo.optString("realname"));
							info.setSex(jo.optString("sex"));
							info.setBirthday(jo.optString("birthday"));
							info.setCalendar(jo.optString("calendar"));
							info.setIs_leapmonth(jo.optString("is_leapmonth"));
							info.setNeed_pay(jo.optString("need_pay"));
							info.setPrice(jo.optString("price"));
							
						JSONArray ja = jo.optJSONArray("content");
						if(ja!=null&&ja.length()!=0){
							List<LanMuInfo> content=new ArrayList<LanMuInfo>();
							for(int i=0;i<ja.length();i++){
								JSONObject j = ja.getJSONObject(i);
								LanMuInfo lanmu=new LanMuInfo();
								lanmu.setId(j.optString("id"));
								lanmu.setShow(j.optString("show"));
								lanmu.setTitle(j.optString("title"));
								lanmu.setContent(Utility.formartString(j.optString("content")));
								content.add(lanmu);
							}
								info.setContent(content);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed reply shows the network toast and breaks out before any
						// screen is started.
						Utility.showToast(context, "查询失败，请检查网络！");
						break;
					}
					intent.putExtra("CesuanResultInfo", info);
					// The record pairs the result's price with the display strings captured at the
					// last submit, so it reflects the latest click.
					RecordInfo recordInfo=new RecordInfo();

					recordInfo.setSex(info_sex);
					recordInfo.setBir(info_bir.toString());
					recordInfo.setBir_time(info_time);
					recordInfo.setPrice(info.getPrice());
					intent.putExtra("RecordInfo", recordInfo);
					intent.putExtra("title", title);
					intent.putExtra("type", type);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}

	};
	private ArrayList<String> dataYear = new ArrayList<String>();
	private ArrayList<String> dataMonth = new ArrayList<String>();
	private ArrayList<String> dataDay = new ArrayList<String>();
	private ArrayList<String> dataYear1 = new ArrayList<String>();
	private ArrayList<String> dataMonth1 = new ArrayList<String>();
	private ArrayList<String> dataDay1 = new ArrayList<String>();

	/**
	 * Filled by the submit click and read when the result arrives to build the RecordInfo.
	 */
	private StringBuffer info_bir=new StringBuffer();
	private String info_sex,info_time;
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(context,
				WebActivity.class);
		intent.putExtra("title", title);
		String url=null;
		if (view.getId() == R.id.act_sm_js) {
			url=js_url;
		} else if (view.getId() == R.id.act_sm_pj) {
			url=pj_url;
		}
		if(Utility.isBlank(url)){
			Utility.showToast(context, "没有获取到url");
			return;
		}
		intent.putExtra("url", url);
		intent.putExtra("titleResourceId", titleResourceId);
		startActivity(intent);
	}
}
