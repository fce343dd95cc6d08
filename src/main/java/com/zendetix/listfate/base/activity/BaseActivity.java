/*
 * Acts as the template base for screens that use the shared title bar. onCreate asks the subclass
 * for a layout id and, when it is positive, sets the content and fills context, sh and app. It
 * then calls findView, setListener and initData in that order, so each hook can rely on the ones
 * before it. The setTitle variants set the title text and the left and right header images. Each
 * activity adds itself to the application's acts list on resume and removes itself on destroy, and
 * it reports resume and pause to the analytics agent.
 */
package com.zendetix.listfate.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zendetix.listfate.base.helper.SharedHelper;

import net.fortune.android.R;
import net.tsz.afinal.FinalActivity;

/**
 * activity基类
 *
 */
public abstract class BaseActivity extends FinalActivity {
    /**
     * Set only inside onCreate when the layout id is positive; null otherwise.
     */
    protected Activity context;
    protected SharedHelper sh;
    protected BaseApplication app;
    private ImageView leftImg;
    private ImageView rightImg;
    private TextView tvTitleBarText;
    private ImageView ivBack;

    /**
     * 查找id
     */
    protected void findView() {
        tvTitleBarText = (TextView) findViewById(R.id.view_top_titel_text);
        leftImg= (ImageView) findViewById(R.id.view_top_titel_leftImg);
        rightImg= (ImageView) findViewById(R.id.view_top_titel_rightImg);

        // Null when the layout has no back button, which is why setListener checks for it.
        ivBack = (ImageView) findViewById(R.id.iv_back);
    }

    /**
     * 初始化控件监听器
     */
    protected void setListener() {
        if(null!=ivBack){
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * @return 该布局的xmlid
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses must return a positive id: onResume and onDestroy use app, which is assigned
        // only inside this block.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            context = this;
            sh = SharedHelper.getInstance(getApplicationContext());
            app = (BaseApplication) getApplication();
            // findView must come first because setListener uses ivBack, and initData runs last so
            // views and sh are ready.
            findView();
            setListener();
            initData();
        }
    }


    /**
     * 初始化显示的数据
     */
    protected void initData() {
        // implements in subclass
    }

    /**
     * Requires a layout with the title bar views; findView leaves them null otherwise.
     */
    protected void setTitle(String title){

        tvTitleBarText.setText(title);
        tvTitleBarText.setVisibility(View.VISIBLE);
        leftImg.setVisibility(View.GONE);
        rightImg.setVisibility(View.GONE);
    }
    /**
     * Changes only the text and images and does not restore visibility, so it will not undo an
     * earlier GONE.
     */
    protected void setTitle(String title,int leftImgResource,int rightImgResource){

        tvTitleBarText.setText(title);
        leftImg.setImageResource(leftImgResource);
        rightImg.setImageResource(rightImgResource);

    }
    protected void setTitle(String title,int leftImgResource){

        tvTitleBarText.setText(title);
        leftImg.setImageResource(leftImgResource);
        rightImg.setVisibility(View.GONE);

    }
    protected void setTitleImgResource(int leftImgResource){

        leftImg.setImageResource(leftImgResource);
        rightImg.setVisibility(View.GONE);
        tvTitleBarText.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs each time the screen returns to the foreground; the check keeps each
        // activity in the list at most once.
        if (!app.acts.contains(this)){
            app.acts.add(this);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing on destroy keeps the shared list from holding finished activities.
        if (app.acts.contains(this)){
            app.acts.remove(this);
        }
    }
}
