/*
 * Edits the user's profile: name, sex, calendar type, leap month, and birth date and hour.
 * initData builds the spinners and restores the last saved choices from SharedHelper. Picking a
 * year or month rebuilds the day list through fillDays so it matches that month's length. Save
 * posts the values to HttpHelper.CHANGE_DATA. Only on success does the handler copy them into the
 * userInfo_* keys and close the screen, so a failed request leaves the stored profile untouched.
 */
package com.zendetix.listfate.base.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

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

/**
 * 修改资料：保存的userInfo_*供SMActivity/SM1Activity预填
 */
public class ChangeDataActivity extends BaseActivity {
	@ViewInject(id = R.id.et_realname)
	EditText et_realname;
	@ViewInject(id = R.id.rb_male)
	RadioButton rb_male;
	@ViewInject(id = R.id.rb_yinli)
	RadioButton rb_yinli;
	@ViewInject(id = R.id.sp_leapmonth)
	Spinner sp_leapmonth;
	@ViewInject(id = R.id.sp_year)
	Spinner sp_year;
	@ViewInject(id = R.id.sp_month)
	Spinner sp_month;
	@ViewInject(id = R.id.sp_day)
	Spinner sp_day;
	@ViewInject(id = R.id.sp_time)
	Spinner sp_time;
	@ViewInject(id = R.id.bt_save)
	Button bt_save;
	/**
	 * Backing list of adapterDay; fillDays changes it in place and notifies the adapter instead of
	 * replacing it.
	 */
	private List<String> dataDay = new ArrayList<String>();
	private ArrayAdapter<String> adapterDay;

	/**
	 * DataMgr.getDate: 1 保存成功，3 保存失败（obj为服务器的msg，网络失败时为空）
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// SMActivity/SM1Activity.setUserInfo read these: sex "1" is male, calendar "0" is
				// lunar, a non-blank leapmonth selects 闰月, and year, month, day and time are
				// spinner positions (years count down from the current year).
				sh.setString("userInfo_realName", et_realname.getText().toString().trim());
				sh.setString("userInfo_sex", rb_male.isChecked() ? "1" : "2");
				sh.setString("userInfo_bir_calendar", rb_yinli.isChecked() ? "0" : "1");
				// Stored as "1" or an empty string rather than "0", because readers, including
				// initData here, treat any non-blank value as a leap month.
				sh.setString("userInfo_leapmonth", isLeapmonth() ? "1" : "");
				sh.setString("userInfo_bir_year", sp_year.getSelectedItemPosition() + "");
				sh.setString("userInfo_bir_month", sp_month.getSelectedItemPosition() + "");
				sh.setString("userInfo_bir_day", sp_day.getSelectedItemPosition() + "");
				sh.setString("userInfo_bir_time", sp_time.getSelectedItemPosition() + "");
				Utility.showToast(context, "资料修改成功");
				finish();
				break;
			case 3:
				if (msg.obj != null && !Utility.isBlank(msg.obj.toString())) {
					Utility.showToast(context, msg.obj.toString());
				} else {
					Utility.showToast(context, "资料修改失败");
				}
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_changedata;
	}

	@Override
	protected void initData() {
		setTitle("修改资料");
		List<String> dataYear = new ArrayList<String>();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Eighty years counting down from now, so position 0 is the current year and the saved
		// year is a position, not the year itself.
		for (int i = 0; i < 80; i++) {
			dataYear.add(year - i + "");
		}
		List<String> dataMonth = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			dataMonth.add((i < 10 ? "0" + i : i) + "");
		}
		sp_year.setAdapter(spinnerAdapter(dataYear));
		sp_month.setAdapter(spinnerAdapter(dataMonth));
		// The day adapter must exist before fillDays runs, since fillDays notifies it.
		adapterDay = spinnerAdapter(dataDay);
		sp_day.setAdapter(adapterDay);
		sp_time.setAdapter(Utility.getSpinnerTimeAdapter(context));
		sp_leapmonth.setAdapter(Utility.getSpinnerLeapmonthAdapter(context));

		et_realname.setText(sh.getString("userInfo_realName"));
		if ("1".equals(sh.getString("userInfo_sex"))) {
			rb_male.setChecked(true);
		}
		if ("0".equals(sh.getString("userInfo_bir_calendar"))) {
			rb_yinli.setChecked(true);
		}
		// Position 1 is taken as the leap-month entry, matching isLeapmonth.
		sp_leapmonth.setSelection(Utility.isBlank(sh.getString("userInfo_leapmonth")) ? 0 : 1);
		try {
			sp_year.setSelection(Integer.parseInt(sh.getString("userInfo_bir_year")));
			sp_month.setSelection(Integer.parseInt(sh.getString("userInfo_bir_month")));
			// Days are refilled after year and month are set and before the saved day is selected,
			// so the day position indexes a list of the right length.
			fillDays();
			sp_day.setSelection(Integer.parseInt(sh.getString("userInfo_bir_day")));
			sp_time.setSelection(Integer.parseInt(sh.getString("userInfo_bir_time")));
		} catch (NumberFormatException e) {
			// Nothing saved yet: the spinners keep their first items.
			fillDays();
		}
	}

	private ArrayAdapter<String> spinnerAdapter(List<String> items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_spinner, items);
		adapter.setDropDownViewResource(R.layout.layout_spinner_item2);
		return adapter;
	}

	/** Fills the day list for the chosen year and month, keeping the chosen day where it fits. */
	private void fillDays() {
		// This is -1 while the day list is still empty, and the clamp below turns it into 0.
		int day = sp_day.getSelectedItemPosition();
		Calendar cal = Calendar.getInstance();
		// Month positions are 0-based like Calendar months, so position 1 is February. Example:
		// year 2000 with position 1 gives an actual maximum of 29, so the list runs from 01 to 29.
		cal.set(Integer.parseInt(sp_year.getSelectedItem().toString()), sp_month.getSelectedItemPosition(), 1);
		dataDay.clear();
		for (int i = 1; i <= cal.getActualMaximum(Calendar.DATE); i++) {
			dataDay.add((i < 10 ? "0" + i : i) + "");
		}
		adapterDay.notifyDataSetChanged();
		// Keeps the old day where it still fits: a previous position 30 (the 31st) becomes 28 (the
		// 29th) for February 2000.
		sp_day.setSelection(Math.max(0, Math.min(day, dataDay.size() - 1)));
	}

	private boolean isLeapmonth() {
		// The leap month only counts for the lunar calendar; the spinner value is ignored for
		// solar dates.
		return rb_yinli.isChecked() && sp_leapmonth.getSelectedItemPosition() == 1;
	}

	@Override
	protected void setListener() {
		super.setListener();
		AdapterView.OnItemSelectedListener dateListener = new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				fillDays();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		sp_year.setOnItemSelectedListener(dateListener);
		sp_month.setOnItemSelectedListener(dateListener);
		bt_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AjaxParams params = new AjaxParams();
				params.put("realname", et_realname.getText().toString().trim());
				params.put("sex", rb_male.isChecked() ? "1" : "2");
				params.put("calendar", rb_yinli.isChecked() ? "0" : "1");
				// The server gets "1" or "0" here, unlike the stored copy.
				params.put("is_leapmonth", isLeapmonth() ? "1" : "0");
				params.put("bir_year", sp_year.getSelectedItem().toString());
				params.put("bir_month", sp_month.getSelectedItem().toString());
				params.put("bir_day", sp_day.getSelectedItem().toString());
				// The stored copy keeps the raw spinner position so the selection can be restored;
				// the server gets the position mapped by Constants.getTimeID.
				params.put("bir_time", Constants.getTimeID(sp_time.getSelectedItemPosition()));
				DataMgr.getInstance(context).getDate(HttpHelper.CHANGE_DATA, params, handler);
			}
		});
	}
}
