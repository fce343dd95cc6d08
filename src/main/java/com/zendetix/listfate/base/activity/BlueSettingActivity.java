/*
 * Collects the birth data of the user and, when the checkbox is ticked, of a second person, and
 * posts both to HttpHelper.BLUE_SETTING. initData fills two identical spinner sets through
 * QinsuanActivity.setSpinners. The save click writes both people into one AjaxParams via
 * QinsuanActivity.putBirth, with plain keys for the user and keys ending in "1" for the other
 * person. A progress dialog kept in a field covers the request. The handler closes it, then toasts
 * and finishes on what 1, or shows the failure toast on what 3.
 */
package com.zendetix.listfate.base.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.zendetix.listfate.base.helper.HttpHelper;
import com.zendetix.listfate.base.helper.Utility;
import com.zendetix.listfate.base.service.DataMgr;

import net.fortune.android.R;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 蓝钻资料设置：本人和（可选）对方的出生资料
 */
public class BlueSettingActivity extends BaseActivity {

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

	@ViewInject(id = R.id.act_bluesetting_other)
	CheckBox cb_other;
	@ViewInject(id = R.id.rb_female1)
	RadioButton sex_woman1;
	@ViewInject(id = R.id.rb_yinli1)
	RadioButton day_yinli1;
	@ViewInject(id = R.id.sp_leapmonth1)
	Spinner spLeapmonth1;
	@ViewInject(id = R.id.edit_year1)
	Spinner spYear1;
	@ViewInject(id = R.id.edit_month1)
	Spinner spMonth1;
	@ViewInject(id = R.id.edit_day1)
	Spinner spDay1;
	@ViewInject(id = R.id.sp1)
	Spinner sp1;

	@ViewInject(id = R.id.act_bluesetting_save)
	Button bt_save;

	private ProgressDialog dialog;

	@Override
	protected int getLayoutId() {
		return R.layout.act_bluesetting;
	}

	@Override
	protected void initData() {
		super.initData();
		setTitle("蓝钻资料设置");
		// The second person's spinners get their own year, month and day adapters from this call,
		// so the two sets of choices stay independent.
		QinsuanActivity.setSpinners(context, spYear, spMonth, spDay, sp, spLeapmonth);
		QinsuanActivity.setSpinners(context, spYear1, spMonth1, spDay1, sp1, spLeapmonth1);
	}

	@Override
	protected void setListener() {
		super.setListener();
		bt_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AjaxParams params = new AjaxParams();
				QinsuanActivity.putBirth(params, "", sex_woman.isChecked(), day_yinli.isChecked(), spLeapmonth,
						spYear, spMonth, spDay, sp);
				// 对方资料只在勾选时提交
				if (cb_other.isChecked()) {
					QinsuanActivity.putBirth(params, "1", sex_woman1.isChecked(), day_yinli1.isChecked(),
							spLeapmonth1, spYear1, spMonth1, spDay1, sp1);
				}
				// The dialog is made on the first save and reused after that, so repeated saves
				// show the same instance instead of stacking new ones.
				if (dialog == null) {
					dialog = ProgressDialog.show(context, null, null);
					dialog.setCancelable(true);
				} else {
					dialog.show();
				}
				DataMgr.getInstance(context).getDate(HttpHelper.BLUE_SETTING, params, handler);
			}
		});
	}

	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			// Closed before the switch so that success, failure and any other what value all end
			// the spinner.
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				// 会员中心再次进入蓝钻时读取设置，进入蓝钻测算专区
				Utility.showToast(context, "设置成功");
				finish();
				break;
			case 3:
				if (msg.obj != null && !Utility.isBlank(msg.obj.toString())) {
					Utility.showToast(context, msg.obj.toString());
				} else {
					// Reached when the server sent no message text, so the user is pointed at the
					// network instead of seeing an empty toast.
					Utility.showToast(context, "设置失败，请检查网络！");
				}
				break;
			}
		}
	};
}
