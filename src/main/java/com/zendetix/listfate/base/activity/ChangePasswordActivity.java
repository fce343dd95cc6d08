/*
 * Changes the account password. The click checks the input locally and posts the old and new
 * password to HttpHelper.CHANGE_PWD. On success the handler saves the new password in SharedHelper
 * and closes; on failure it shows the server message or a default.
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

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {
	@ViewInject(id = R.id.et_oldpwd)
	EditText et_oldpwd;
	@ViewInject(id = R.id.et_newpwd)
	EditText et_newpwd;
	@ViewInject(id = R.id.et_repwd)
	EditText et_repwd;
	@ViewInject(id = R.id.bt_submit)
	Button bt_submit;

	/**
	 * DataMgr.getDate: 1 修改成功，3 修改失败（obj为服务器的msg，网络失败时为空）
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// The field is read when the response arrives, so what gets stored is whatever the
			// new-password field holds at that moment.
			case 1:
				// Auto-login at start uses the stored password, so it must be the new one.
				sh.setString("password", et_newpwd.getText().toString());
				Utility.showToast(context, "密码修改成功");
				finish();
				break;
			case 3:
				if (msg.obj != null && !Utility.isBlank(msg.obj.toString())) {
					Utility.showToast(context, msg.obj.toString());
				} else {
					Utility.showToast(context, "密码修改失败");
				}
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_changepassword;
	}

	@Override
	protected void initData() {
		setTitle("修改密码");
	}

	@Override
	protected void setListener() {
		super.setListener();
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newPwd = et_newpwd.getText().toString();
				// Both old and new must be non-blank; the repeat field only has to match the new
				// one and is never sent.
				if (Utility.isBlank(et_oldpwd.getText().toString()) || Utility.isBlank(newPwd)) {
					Utility.showToast(context, "密码不能为空");
					return;
				}
				// Compared exactly and without trimming, so a trailing space makes the two differ.
				if (!newPwd.equals(et_repwd.getText().toString())) {
					Utility.showToast(context, "两次输入的新密码不一致");
					return;
				}
				AjaxParams params = new AjaxParams();
				params.put("old_password", et_oldpwd.getText().toString());
				params.put("new_password", newPwd);
				DataMgr.getInstance(context).getDate(HttpHelper.CHANGE_PWD, params, handler);
			}
		});
	}
}
