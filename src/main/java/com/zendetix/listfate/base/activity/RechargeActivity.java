/*
 * Tops up the balance. The click posts the trimmed amount through HttpHelper.recharge, with a
 * DataMgr callback that reports success as what 200010 and failure as -200010. On success the
 * handler saves the returned balance under "money", sets RESULT_OK and closes.
 */
package com.zendetix.listfate.base.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zendetix.listfate.base.helper.HttpHelper;
import com.zendetix.listfate.base.helper.Utility;
import com.zendetix.listfate.base.service.DataMgr;

import net.fortune.android.R;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity {
	@ViewInject(id = R.id.et_money)
	EditText et_money;
	@ViewInject(id = R.id.bt_recharge)
	Button bt_recharge;

	/**
	 * 200010 充值成功（obj为data的文字，含新的余额user_money），-200010 充值失败（obj为服务器的msg，网络失败时为空）
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 200010:
				// PersonalCenterActivity shows the stored money when this screen returns RESULT_OK.
				try {
					// An unreadable response only skips the balance update; the success path still
					// continues.
					sh.setString("money", new JSONObject(msg.obj.toString()).optString("user_money"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Utility.showToast(context, "充值成功");
				// Set before finish so the calling screen receives it.
				setResult(RESULT_OK);
				finish();
				break;
			case -200010:
				// A blank server message falls back to the generic text.
				if (msg.obj != null && !Utility.isBlank(msg.obj.toString())) {
					Utility.showToast(context, msg.obj.toString());
				} else {
					Utility.showToast(context, "充值失败");
				}
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_recharge;
	}

	@Override
	protected void initData() {
		setTitle("充  值");
	}

	@Override
	protected void setListener() {
		super.setListener();
		bt_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String money = et_money.getText().toString().trim();
				// Only blank input is refused; otherwise the amount is sent as typed, after
				// trimming.
				if (Utility.isBlank(money)) {
					Utility.showToast(context, "请输入充值金额");
					return;
				}
				AjaxParams params = new AjaxParams();
				params.put("money", money);
				new HttpHelper(context, DataMgr.getInstance(context).callback(handler, 200010, -200010)).recharge(params);
			}
		});
	}
}
