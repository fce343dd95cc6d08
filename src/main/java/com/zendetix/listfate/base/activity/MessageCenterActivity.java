/*
 * Screen that loads the user's submitted questions into a list and lets them post a new one.
 * initData shows a progress dialog and requests the question list. setListener caps the input at
 * 140 characters, shows a placeholder message on footer refresh and makes the submit button post
 * the content. Both HTTP callbacks only decode the JSON response and post a message code to
 * handler, which dismisses the dialog and then updates the list or shows a toast. The list field
 * is shared: the load callback replaces it, and a successful submit prepends a locally built
 * entry.
 */
package com.zendetix.listfate.base.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zendetix.listfate.base.adapter.QuestionAdapter;
import com.zendetix.listfate.base.entity.HttpResultInterface;
import com.zendetix.listfate.base.entity.QuestionInfo;
import com.zendetix.listfate.base.helper.AlertHelper;
import com.zendetix.listfate.base.helper.BaseHttpHelper;
import com.zendetix.listfate.base.helper.HttpHelper;
import com.zendetix.listfate.base.helper.Utility;
import com.zendetix.listfate.base.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.fortune.android.R;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:消息中心，查看和提交问题
 */
public class MessageCenterActivity extends BaseActivity {
	private EditText et_content;

	private QuestionAdapter adapter;
	private List<HttpResultInterface> list;

	private Button bt_submit;
	private ProgressDialog dialog;

	@ViewInject(id = R.id.act_message_pull)
	PullToRefreshView pull;

	private ListView lv;

	/**
	 * Every message first dismisses the progress dialog. Codes: 200006 means submit succeeded, 1
	 * list loaded, 3 load failed, -200006 submit failed. For the failures a non-blank msg.obj is
	 * the server's message, otherwise a fixed text is shown.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void dispatchMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 200006:
				// The new entry is built locally instead of reloading the list. add_time is in
				// seconds (5000 ms becomes "5"), the reply is empty and the content is read from
				// the input. The input must stay filled until this read, so clearing it has to
				// come after.
				QuestionInfo info = new QuestionInfo();
				long time = new Date().getTime();
				info.setAdd_time(time / 1000 + "");
				info.setReply("");
				info.setContent(et_content.getText().toString());
				list.add(0, info);
				adapter.setDataList(list);
				lv.setSelection(0);
				et_content.setText("");
				break;
			case 1:
				// The load callback replaced list with a new instance, so the adapter is handed
				// that instance instead of the one it was built with.
				adapter.setDataList(list);
				break;
			case 3:
				if(msg.obj!=null&&!Utility.isBlank(msg.obj.toString())){
					Utility.showToast(context, msg.obj.toString());
				}else{
					Utility.showToast(context, "获取消息失败");
				}
				break;
			case -200006:
				if(msg.obj!=null&&!Utility.isBlank(msg.obj.toString())){
					Utility.showToast(context, msg.obj.toString());
				}else{
					Utility.showToast(context, "发送失败");
				}
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_messagecenter;
	}

	@Override
	protected void initData() {
		pull.disableScroolDown();
		pull.disableScroolUp();

		setTitle("消息中心", R.drawable.ic_head_left, R.drawable.ic_head_right);
		list = new ArrayList<HttpResultInterface>();
		adapter = new QuestionAdapter(this, list);
		lv.setAdapter(adapter);

		// Loads the question list. On success the QuestionInfo items are parsed from data.list in
		// the response.
		dialog=ProgressDialog.show(context, null, null);
		new HttpHelper(this, new BaseHttpHelper.RequestCallback() {

			@Override
			public void onSuccess(String result) {
				Log.i("iii", result);
				try {
					JSONObject o = new JSONObject(result);
					// A result of "0" is success. Any other value sends code 3 with the server's
					// msg; a JSON error or a network failure sends code 3 with no text.
					if ("0".equals(o.getString("result"))) {
						String str = o.optJSONObject("data").optString("list");
						list = Utility.String2List(str, QuestionInfo.class);
						handler.sendEmptyMessage(1);
					} else {
						Message msg=new Message();
						msg.what=3;
						msg.obj=o.optString("msg");
						handler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onFailure(int errorNo) {
				Log.i("iii", "error" + errorNo);
				handler.sendEmptyMessage(3);
			}
		}).getQuestion();
		Utility.closeSoftInputMethod(context);
	}

	@Override
	protected void setListener() {
		super.setListener();

		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 内容最多140字，超出部分截掉
				String string = et_content.getText().toString();
				// Cuts the text to 140 characters and moves the cursor to the end, so pasting up
				// to 145 characters keeps the first 140. setText fires this watcher again, but the
				// text is then exactly 140 long, so it stops there.
				if (!Utility.isBlank(string) && string.length() > 140) {
					Utility.showToast(context, "不能超过140字");
					et_content.setText(string.substring(0, 140));
					et_content.setSelection(140);
				}
			}
		});
		pull.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				Utility.showToast(context, "上拉加载更多正在完善中");
			}
		});
		
		bt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace-only input is rejected. Without a network connection nothing is sent.
				if (et_content.getText().toString().trim().equals("")) {
					AlertHelper.getInstance(context).showToast("请输入你的问题");
					return;
				}
				if (!Utility.isNetworkConnected(context)) {
					Utility.showToast(context, "哎呀！您的网络可能有问题，检查一下网络连接吧！");
					return;
				}
				if(dialog!=null){
					dialog=ProgressDialog.show(context, null, null);
				}else{
					dialog.show();
				}
				
				// The submit response uses the same convention as the load: "0" posts 200006,
				// while anything else, a JSON error or a failure posts -200006, carrying the
				// server msg when there is one.
				HttpHelper helper = new HttpHelper(context,
						new BaseHttpHelper.RequestCallback() {
							@Override
							public void onSuccess(String result) {
								try {
									JSONObject o=new JSONObject(result);
									if ("0".equals(o.optString("result"))) {
										handler.sendEmptyMessage(200006);
									} else {
										Message msg=new Message();
										msg.what=-200006;
										msg.obj=o.optString("msg");
										handler.sendMessage(msg);
									}

								} catch (JSONException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(-200006);
								}
							}

							@Override
							public void onFailure(int errorNo) {
								handler.sendEmptyMessage(-200006);
							}
						});
				AjaxParams params = new AjaxParams();
				// The untrimmed input text is sent as the "content" parameter.
				params.put("content", et_content.getText().toString());
				helper.setQuestion(params);
			}
		});
	}


	@Override
	protected void findView() {
		super.findView();
		lv = (ListView) findViewById(R.id.lv_message);
		et_content = (EditText) findViewById(R.id.et_content);
		bt_submit = (Button) findViewById(R.id.bt_submit);
	}

	/**
	 * Orders questions by add_time, oldest first, parsing both values as long. If a cast or parse
	 * fails, num stays 0 and the pair compares equal. The difference passes through a float and
	 * only its sign is returned.
	 */
	private class ComparatorTime implements Comparator<HttpResultInterface> {
		@Override
		public int compare(HttpResultInterface o1, HttpResultInterface o2) {
			float num = 0;
			try {
				QuestionInfo info1 = (QuestionInfo) o1;
				QuestionInfo info2 = (QuestionInfo) o2;
				long time1 = Long.parseLong(info1.getAdd_time());
				long time2 = Long.parseLong(info2.getAdd_time());
				num = time1 - time2;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return num > 0 ? 1 : (num == 0 ? 0 : -1);

		}
	};
}
