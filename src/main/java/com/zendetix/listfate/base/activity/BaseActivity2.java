/*
 * Serves as the base for screens whose header has only a title text and a back button, found under
 * their own ids. The lifecycle is the same as in BaseActivity: a positive layout id triggers
 * setContentView, then context, sh and app are filled, then findView, setListener and initData run
 * in that order. The same resume and destroy handling keeps the application's acts list current
 * and reports to the analytics agent.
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
public abstract class BaseActivity2 extends FinalActivity {
    protected Activity context;
    protected SharedHelper sh;
    protected BaseApplication app;
    /**
     * Protected so subclasses can change the header text or style directly after findView.
     */
    protected TextView tvTitleBarText;
    private ImageView ivBack;

    /**
     * 查找id
     */
    protected void findView() {
        tvTitleBarText = (TextView) findViewById(R.id.view_top_titel_text2);
        // Null if the layout has no back button, which setListener checks for.
        ivBack = (ImageView) findViewById(R.id.iv_back2);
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

        // A non-positive id skips all setup, leaving app null for onResume and onDestroy.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            context = this;
            sh = SharedHelper.getInstance(getApplicationContext());
            app = (BaseApplication) getApplication();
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
     * Requires the layout to contain the title text view; findView leaves it null otherwise.
     */
    protected void setTitle(String title){

        tvTitleBarText.setText(title);
    }
    protected void setTitle(String title,int backgroundResource){

        tvTitleBarText.setText(title);
        // A value of 0 is never a valid Android resource id, so passing 0 keeps the current
        // background.
        if(0!=backgroundResource){
            tvTitleBarText.setBackgroundResource(backgroundResource);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each activity appears in the list at most once, even after many resumes.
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
        if (app.acts.contains(this)){
            app.acts.remove(this);
        }
    }
}
