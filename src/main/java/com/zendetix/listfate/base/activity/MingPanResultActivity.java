/*
 * Shows a computed birth chart. initData takes a FateInfo from the intent extra "FateInfo" and
 * lists its name, sex, dates, 生肖, 八字, 五行, 纳音 and 命宫, one per line, under a title with the chart
 * colour and image.
 */
package com.zendetix.listfate.base.activity;

import android.widget.TextView;

import com.zendetix.listfate.base.entity.FateInfo;

import net.fortune.android.R;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 命盘结果
 */
public class MingPanResultActivity extends BaseActivity2 {

	@ViewInject(id = R.id.act_mingpan_content)
	TextView tv_content;

	@Override
	protected int getLayoutId() {
		return R.layout.act_mingpan_result;
	}

	@Override
	protected void initData() {
		super.initData();
		tvTitleBarText.setTextColor(getResources().getColor(R.color.mingpan));
		setTitle(getIntent().getStringExtra("title"), R.drawable.img_title_mingpan);
		// The extra is required: the text is built from it without a null check.
		FateInfo info = (FateInfo) getIntent().getSerializableExtra("FateInfo");
		tv_content.setText("姓名：" + info.getName() + "\n性别：" + info.getSex() + "\n公历：" + info.getSolar()
				+ "\n农历：" + info.getLunar() + "\n生肖：" + info.getShengxiao() + "\n八字：" + info.getBazi()
				+ "\n五行：" + info.getWuxing() + "\n纳音：" + info.getNayin() + "\n命宫：" + info.getMinggong());
	}
}
