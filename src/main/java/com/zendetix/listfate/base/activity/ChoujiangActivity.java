/*
 * Runs a lucky draw on each button press through HttpHelper.getChoujiang. Its DataMgr callback
 * turns success into what 200011 and failure into -200011 for the handler. A win shows the amount
 * and sets an activity result carrying it; a failure shows a toast.
 */
package com.zendetix.listfate.base.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendetix.listfate.base.helper.HttpHelper;
import com.zendetix.listfate.base.helper.Utility;
import com.zendetix.listfate.base.service.DataMgr;

import net.fortune.android.R;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 幸运抽奖
 */
public class ChoujiangActivity extends BaseActivity {
	@ViewInject(id = R.id.tv_prize)
	TextView tv_prize;
	@ViewInject(id = R.id.bt_choujiang)
	Button bt_choujiang;

	/**
	 * 200011 抽中（obj为data的文字，含奖金bag_price），-200011 抽奖失败（obj为服务器的msg，网络失败时为空）
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 200011:
				String bagPrice = "";
				try {
					// If the data isn't valid JSON, bagPrice stays empty and is still shown and
					// returned.
					bagPrice = new JSONObject(msg.obj.toString()).optString("bag_price");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				tv_prize.setText("恭喜您抽中" + bagPrice + "元，已存入账户");
				// PersonalCenterActivity adds bag_price to the stored balance on RESULT_OK.
				Intent data = new Intent();
				data.putExtra("bag_price", bagPrice);
				// The screen stays open after a win; the result is only delivered when it
				// finishes, and a later win replaces it.
				setResult(RESULT_OK, data);
				break;
			case -200011:
				if (msg.obj != null && !Utility.isBlank(msg.obj.toString())) {
					Utility.showToast(context, msg.obj.toString());
				} else {
					Utility.showToast(context, "抽奖失败");
				}
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_choujiang;
	}

	@Override
	protected void initData() {
		setTitle("幸运抽奖");
	}

	@Override
	protected void setListener() {
		super.setListener();
		bt_choujiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new HttpHelper(context, DataMgr.getInstance(context).callback(handler, 200011, -200011)).getChoujiang();
			}
		});
	}
}
