/*
 * List adapter for the message-center questions. setDataList swaps in a new list and refreshes the
 * view. getView fills each item_question row with the question, its reply and its posting time.
 */
package com.zendetix.listfate.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendetix.listfate.base.entity.HttpResultInterface;
import com.zendetix.listfate.base.entity.QuestionInfo;
import com.zendetix.listfate.base.helper.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.fortune.android.R;

/**
 * 消息中心的问题列表
 */
public class QuestionAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Typed as HttpResultInterface, but getView casts each element to QuestionInfo, so only
	 * QuestionInfo items can be placed here.
	 */
	private List<HttpResultInterface> list;
	/**
	 * Shared by all rows and formats to minute precision, as year-month-day followed by
	 * hour:minute in 24-hour form.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public QuestionAdapter(Context context, List<HttpResultInterface> list) {
		this.context = context;
		this.list = list;
	}

	public void setDataList(List<HttpResultInterface> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_question, parent, false);
		}
		TextView tvContent = (TextView) convertView.findViewById(R.id.item_question_content);
		TextView tvReply = (TextView) convertView.findViewById(R.id.item_question_reply);
		TextView tvTime = (TextView) convertView.findViewById(R.id.item_question_time);
		QuestionInfo info = (QuestionInfo) list.get(position);
		tvContent.setText(info.getContent());
		// 还没有回复时显示"等待回复"
		if (Utility.isBlank(info.getReply())) {
			tvReply.setText("等待回复");
		} else {
			tvReply.setText(info.getReply());
		}
		// add_time是秒数
		try {
			// The seconds are multiplied by 1000 because Date takes milliseconds. A null, empty or
			// non-numeric add_time throws NumberFormatException, and the raw text is shown
			// instead.
			long time = Long.parseLong(info.getAdd_time());
			tvTime.setText(format.format(new Date(time * 1000)));
		} catch (NumberFormatException e) {
			tvTime.setText(info.getAdd_time());
		}
		return convertView;
	}
}
