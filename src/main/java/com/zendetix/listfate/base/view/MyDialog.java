/*
 * A dialog with no title bar, built from the dialog_my layout, that shows a title, a message and
 * two buttons. Each button is set together with its caption and its click listener.
 */
package com.zendetix.listfate.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.fortune.android.R;

/**
 * 提示对话框：标题、内容、左右两个按钮
 */
public class MyDialog extends Dialog {
	private TextView tvTitle;
	private TextView tvText;
	private Button btLeft;
	private Button btRight;

	public MyDialog(Context context) {
		super(context);
		// This has to come before setContentView, because the platform refuses window features
		// once content has been added. It removes the default title bar so that the title view in
		// the layout is the only one.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_my);
		tvTitle = (TextView) findViewById(R.id.dialog_title);
		tvText = (TextView) findViewById(R.id.dialog_text);
		btLeft = (Button) findViewById(R.id.dialog_left);
		btRight = (Button) findViewById(R.id.dialog_right);
	}

	public void setTitleText(String title) {
		tvTitle.setText(title);
	}

	public void setText(String text) {
		tvText.setText(text);
	}

	public void setLeftButton(String text, View.OnClickListener listener) {
		btLeft.setText(text);
		btLeft.setOnClickListener(listener);
	}

	public void setRightButton(String text, View.OnClickListener listener) {
		btRight.setText(text);
		btRight.setOnClickListener(listener);
	}
}
