/*
 * Registration screen. It checks that a name and a password were entered and that the password was
 * typed the same way twice, then sends username and password to the register endpoint through
 * HttpHelper. The reply reaches the Handler as 200008 or -200008. On success the screen shows a
 * toast and closes so the user can log in; on failure it shows the server's text or a generic
 * message.
 */
package com.zendetix.listfate.info.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zendetix.listfate.base.activity.BaseActivity;
import com.zendetix.listfate.base.helper.HttpHelper;
import com.zendetix.listfate.base.helper.Utility;
import com.zendetix.listfate.base.service.DataMgr;

import net.fortune.android.R;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 注册
 */
public class RegistActivity extends BaseActivity {
	@ViewInject(id = R.id.et_username)
	EditText et_username;
	@ViewInject(id = R.id.et_password)
	EditText et_password;
	@ViewInject(id = R.id.et_repassword)
	EditText et_repassword;
	@ViewInject(id = R.id.bt_regist)
	Button bt_regist;

	/**
	 * 200008 注册成功，-200008 注册失败（obj为服务器的msg，网络失败时为空）
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 200008:
				Utility.showToast(context, "注册成功，请登录");
				finish();
				break;
			case -200008:
				if (msg.obj != null && !Utility.isBlank(msg.obj.toString())) {
					Utility.showToast(context, msg.obj.toString());
				} else {
					Utility.showToast(context, "注册失败");
				}
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_regist;
	}

	@Override
	protected void initData() {
		setTitle("注  册");
	}

	@Override
	protected void setListener() {
		super.setListener();
		bt_regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = et_username.getText().toString().trim();
				String pwd = et_password.getText().toString();
				if (Utility.isBlank(name) || Utility.isBlank(pwd)) {
					Utility.showToast(context, "用户名和密码不能为空");
					return;
				}
				// The repeat field is compared untrimmed, so even a difference only in spaces
				// counts as a mismatch.
				if (!pwd.equals(et_repassword.getText().toString())) {
					Utility.showToast(context, "两次输入的密码不一致");
					return;
				}
				AjaxParams params = new AjaxParams();
				params.put("username", name);
				params.put("password", pwd);
				// The two codes given to DataMgr's callback are the ones the handler above
				// switches on, so if either side changes alone, the reply goes unhandled.
				new HttpHelper(context, DataMgr.getInstance(context).callback(handler, 200008, -200008)).register(params);
			}
		});
	}
}
