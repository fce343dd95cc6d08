package com.zendetix.listfate.info.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zendetix.listfate.base.activity.BaseActivity;
import com.zendetix.listfate.base.helper.BaseHttpHelper;
import com.zendetix.listfate.base.helper.HttpHelper;
import com.zendetix.listfate.base.helper.Utility;

import net.fortune.android.R;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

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
				if (!pwd.equals(et_repassword.getText().toString())) {
					Utility.showToast(context, "两次输入的密码不一致");
					return;
				}
				AjaxParams params = new AjaxParams();
				params.put("username", name);
				params.put("password", pwd);
				new HttpHelper(context, new BaseHttpHelper.RequestCallback() {
					@Override
					public void onSuccess(String t) {
						Message msg = new Message();
						try {
							JSONObject jo = new JSONObject(t);
							msg.what = "0".equals(jo.optString("result")) ? 200008 : -200008;
							msg.obj = jo.optString("msg");
						} catch (JSONException e) {
							e.printStackTrace();
							msg.what = -200008;
						}
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(int errorCode) {
						handler.sendEmptyMessage(-200008);
					}
				}).register(params);
			}
		});
	}
}
