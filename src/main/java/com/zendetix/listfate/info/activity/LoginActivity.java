/*
 * Login screen. A non-blank name and password are handed to DataMgr.login together with this
 * Handler, and the result comes back as code 200000 or -200000. On success the screen saves the
 * auto-login choice, broadcasts LOGIN_ACTION and returns RESULT_OK; if it was started with action
 * "message", it opens the message centre before it closes.
 */
package com.zendetix.listfate.info.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zendetix.listfate.base.activity.BaseActivity;
import com.zendetix.listfate.base.activity.MessageCenterActivity;
import com.zendetix.listfate.base.helper.Utility;
import com.zendetix.listfate.base.service.DataMgr;

import net.fortune.android.R;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
	@ViewInject(id = R.id.et_username)
	EditText et_username;
	@ViewInject(id = R.id.et_password)
	EditText et_password;
	@ViewInject(id = R.id.cb_auto_login)
	CheckBox cb_auto_login;
	@ViewInject(id = R.id.bt_login)
	Button bt_login;

	/**
	 * DataMgr.login: 200000 登录成功（用户信息已保存），-200000 登录失败（obj为服务器的msg）
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 200000:
				// MainActivity reads automatic_login at start and logs in again with the stored
				// username and password when it is "yes".
				sh.setString("automatic_login", cb_auto_login.isChecked() ? "yes" : "no");
				// Any registered MyReceiver turns this broadcast into message 9001 on its own
				// handler, so other screens learn of the login while this one finishes.
				sendBroadcast(new Intent("LOGIN_ACTION"));
				setResult(RESULT_OK);
				if ("message".equals(getIntent().getStringExtra("action"))) {
					startActivity(new Intent(context, MessageCenterActivity.class));
				}
				finish();
				break;
			case -200000:
				// A null or blank server message falls back to the generic failure toast, so the
				// user always sees some feedback.
				if (msg.obj != null && !Utility.isBlank(msg.obj.toString())) {
					Utility.showToast(context, msg.obj.toString());
				} else {
					Utility.showToast(context, "登录失败");
				}
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initData() {
		setTitle("登  录");
	}

	@Override
	protected void setListener() {
		super.setListener();
		bt_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the name is trimmed; the password is sent exactly as typed, spaces
				// included.
				String name = et_username.getText().toString().trim();
				String pwd = et_password.getText().toString();
				if (Utility.isBlank(name) || Utility.isBlank(pwd)) {
					Utility.showToast(context, "用户名和密码不能为空");
					return;
				}
				DataMgr.getInstance(context).login(name, pwd, handler);
			}
		});
	}
}
