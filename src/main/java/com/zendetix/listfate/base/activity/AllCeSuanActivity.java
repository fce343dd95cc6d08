/*
 * Shows a grid of 20 fortune features, each opening a web page in WebActivity, plus an icon that
 * leads to the message center. BaseActivity.onCreate calls setListener before initData, so the
 * click handlers are attached while titles is still null. This is harmless because titles is read
 * only on a tap, after initData has filled it and set the adapter. The icon checks the stored
 * FTE_ID value: when it is present, the user goes to MessageCenterActivity, otherwise to
 * LoginActivity.
 */
package com.zendetix.listfate.base.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.zendetix.listfate.base.adapter.MyAdapter;
import com.zendetix.listfate.base.helper.Utility;
import com.zendetix.listfate.info.activity.LoginActivity;

import net.fortune.android.R;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 全部测算功能
 */
public class AllCeSuanActivity extends BaseActivity {


    /**
     * Filled by the view injection when BaseActivity.onCreate sets the layout, so it is non-null
     * by the time setListener runs.
     */
    @ViewInject(id = R.id.act_all_gv)
            GridView gv;
    @ViewInject(id = R.id.act_all_answer)
    ImageView iv_answer;
    /**
     * Assigned in initData and shared with the item click handler, which uses it to look up the
     * tapped feature's title.
     */
    private String[] titles;

    @Override
    protected int getLayoutId() {
        return R.layout.act_all_cesuan;
    }

    @Override
    protected void setListener() {
        super.setListener();
        iv_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳消息中心
                if(!Utility.isBlank(sh.getString("FTE_ID"))){
                    Intent intent=new Intent(context,MessageCenterActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(context,LoginActivity.class);
                    // Tags the login request with action "message" so the login screen can tell
                    // where the request came from.
                    intent.putExtra("action","message");
                    startActivity(intent);
                }
            }
        });
        gv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            // These fields belong to the one listener instance and keep their values between taps.
            // A position with no matching case would reuse the previous tap's url, or null on the
            // first tap.
            String url;
            String title;
                                          @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid position indexes titles, the icon array and the switch
                    // cases below, so all three must keep the same order of 20 entries.
                    title=titles[position];
                    switch (position){
                        case 0:url="http://content.example/app/m/xingmingceshi.html";
                            break;
                        case 1:url="http://content.example/app/m/xingmingwuge.html";
                            break;
                        case 2:url="http://content.example/app/m/xingmingpeidui.html";
                            break;
                        case 3:url="http://content.example/app/m/xingzuoxiangjie.html";
                            break;
                        case 4:url="http://content.example/app/m/wannianli.html";
                            break;
                        case 5:url="http://content.example/app/m/huangdaojiri.html";
                            break;
                        case 6:url="http://content.example/app/m/minsuyuncheng.html";
                            break;
                        case 7:url="http://content.example/app/m/zaixianqiming.html";
                            break;
                        case 8:url="http://content.example/app/m/shengxiaowenzhang.html";
                            break;
                        case 9:url="http://content.example/app/m/zhugecezi.html";
                            break;
                        case 10:url="http://content.example/app/m/shengrimima.html";
                            break;
                        case 11:url="http://content.example/app/m/shengrihuayuyu.html";
                            break;
                        case 12:url="http://content.example/app/m/zhiwensuanming.html";
                            break;
                        case 13:url="http://content.example/app/m/yantiaojixiong.html";
                            break;
                        case 14:url="http://content.example/app/m/taluoceshi.html";
                            break;
                        case 15:url="http://content.example/app/m/cezisuanming.html";
                            break;
                        case 16:url="http://content.example/app/m/jiajufengshui.html";
                            break;
                        case 17:url="http://content.example/app/m/xuexingwenzhang.html";
                            break;
                        case 18:url="http://content.example/app/m/chouqianzhanbu.html";
                            break;
                        case 19:url="http://content.example/app/m/QQ.html";
                            break;

                    }
                    // WebActivity receives the page address under "url" and the caption under
                    // "title".
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title",title);
                    startActivity(intent);


                }
            });

    }



    @Override
    protected void initData() {
        super.initData();

        // Twenty drawables in grid order; index i here pairs with titles[i] and switch case i.
        int[] icons={R.drawable.ic_csdq1,R.drawable.ic_csdq2,R.drawable.ic_csdq3,R.drawable.ic_csdq4,R.drawable.ic_csdq5,R.drawable.ic_csdq6,R.drawable.ic_csdq7,R.drawable.ic_csdq8,R.drawable.ic_csdq9,R.drawable.ic_csdq10,R.drawable.ic_csdq11,R.drawable.ic_csdq12,R.drawable.ic_csdq13,R.drawable.ic_csdq14,R.drawable.ic_csdq15,R.drawable.ic_csdq16,R.drawable.ic_csdq17,R.drawable.ic_csdq18,R.drawable.ic_csdq19,R.drawable.ic_csdq20};
        titles=new String[]{"姓名测试","姓名五格","姓名配对","星座详解","万年历","黄道吉日","民俗运程","在线起名","生肖文章","诸葛测字","生日密码","生日花语","指纹算命","眼跳吉凶","塔罗测试","测字算命","家居风水","血型文章","抽签占卜","QQ号测试"};

        // Hides the text title and the right image, so only the left image shows in the header.
        setTitleImgResource(R.drawable.ic_title_cesuan);
        // The adapter is built from both arrays, so they must have the same length.
        MyAdapter myAdapter=new MyAdapter(context,icons,titles);
        gv.setAdapter(myAdapter);
    }


}
