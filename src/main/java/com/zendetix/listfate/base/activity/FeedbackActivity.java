/*
 * Sends free-text feedback to HttpHelper.FEED_BACK; the handler thanks the user and closes on what
 * 1, or shows the server message or a default on what 3.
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
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
	@ViewInject(id = R.id.et_feedback)
	EditText et_feedback;
	@ViewInject(id = R.id.bt_submit)
	Button bt_submit;

	/**
	 * DataMgr.getDate: 1 提交成功，3 提交失败（obj为服务器的msg，网络失败时为空）
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// The screen closes only on success, so after a failure the text stays in the field
			// for another try.
			case 1:
				Utility.showToast(context, "感谢您的反馈");
				finish();
				break;
			case 3:
				if (msg.obj != null && !Utility.isBlank(msg.obj.toString())) {
					Utility.showToast(context, msg.obj.toString());
				} else {
					Utility.showToast(context, "提交失败");
				}
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void initData() {
		setTitle("意见反馈");
	}

	@Override
	protected void setListener() {
		super.setListener();
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_feedback.getText().toString();
				// Blank input, as Utility.isBlank judges it, is stopped here; accepted text is
				// sent as typed, without trimming.
				if (Utility.isBlank(content)) {
					Utility.showToast(context, "请输入反馈内容");
					return;
				}
				AjaxParams params = new AjaxParams();
				params.put("content", content);
				DataMgr.getInstance(context).getDate(HttpHelper.FEED_BACK, params, handler);
			}
		});
	}
}
