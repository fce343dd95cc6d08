/*
 * Shows the member center screen: the account name, balance and membership period taken from
 * stored values, and a column of rows that each open another screen or run an action when tapped.
 * findView binds the views, setListener gives all of them the single mClickListener, and initData
 * fills the header. Two rows start network requests: the store row goes through DataMgr with the
 * handler below, and the ll_lanzuan row goes through an HttpHelper callback. Both share the one
 * ProgressDialog field and dismiss it when the reply arrives. Balance changes made by child
 * screens come back through onActivityResult under request codes 1 and 2.
 */
package com.zendetix.listfate.base.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetix.listfate.base.helper.BaseHttpHelper;
import com.zendetix.listfate.base.helper.HttpHelper;
import com.zendetix.listfate.base.helper.Utility;
import com.zendetix.listfate.base.service.DataMgr;

import net.fortune.android.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */

public class PersonalCenterActivity extends BaseActivity {
    private TextView tv_username;
    private TextView tv_money;
    private TextView tv_vip;
    /**
     * Declared as ViewGroup rather than LinearLayout, so findView casts it to the wider type.
     */
    private ViewGroup user_layout;//用户
    private LinearLayout ll_messagecenter;
    private LinearLayout ll_choujiang;
    private LinearLayout ll_myqifudeng;
    private LinearLayout ll_recharge;
    private LinearLayout ll_recordsofconsumption;
    private LinearLayout ll_changedata;
    private LinearLayout ll_changepassword;
    private LinearLayout ll_feedback;
    private LinearLayout ll_grade;
    private LinearLayout ll_about;
    private LinearLayout ll_lanzuan;
    private LinearLayout ll_exit;
    private LinearLayout ll_shop;
    /**
     * One listener serves every clickable view, and the view id picks the branch. Branches ending
     * in break only choose a target class and share the startActivity call after the switch.
     * Branches ending in return do all their own work, such as starting for a result or opening a
     * URL.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Has no target until a break case sets one; every id registered in setListener has a
            // case, so it is never started empty.
            Intent intent = new Intent();
            switch (v.getId()) {
                // Tapping the account header opens the same message center as its own row.
                case R.id.user_layout:
                    intent.setClass(context, MessageCenterActivity.class);
                    break;
                case R.id.ll_messagecenter:
                    intent.setClass(context, MessageCenterActivity.class);
                    break;
                case R.id.ll_choujiang:
                    intent.setClass(context, ChoujiangActivity.class);
                    // Request code 1 makes onActivityResult add the returned bag_price to the
                    // stored balance.
                    startActivityForResult(intent, 1);
                    return;
                case R.id.ll_myqifudeng:// 我的祈福灯
                    // Only a coming-soon toast; no screen opens for this row.
                    Utility.showToast(context, "功能正在完善中，敬请期待！");
                    return;
                case R.id.ll_recharge: // 充值
                    intent.setClass(context, RechargeActivity.class);
                    // Request code 2 makes onActivityResult reread the stored money into tv_money.
                    startActivityForResult(intent, 2);
                    return;
                case R.id.ll_recordsofconsumption:
                    intent.setClass(context, RecordsOfConsumptionActivity.class);
                    break;
                case R.id.ll_changedata: //修改资料
                    intent.setClass(context, ChangeDataActivity.class);
                    break;
                case R.id.ll_changepassword: //修改密码
                    intent.setClass(context, ChangePasswordActivity.class);
                    break;
                case R.id.ll_feedback: //意见反馈
                    intent.setClass(context, FeedbackActivity.class);
                    break;
                case R.id.ll_grade: //去评分
                    try {
                        // Builds a market: URI for this app's own package. startActivity throws
                        // when no installed app handles that URI, and the catch turns that into a
                        // toast instead of a crash.
                        String mAddress = "market://details?id=" + getPackageName();
                        Intent marketIntent = new Intent("android.intent.action.VIEW");
                        marketIntent.setData(Uri.parse(mAddress));
                        startActivity(marketIntent);
                    } catch (Exception e) {
                        Toast.makeText(PersonalCenterActivity.this,
                                "未找到可评分的应用平台!", Toast.LENGTH_SHORT).show();
                    }
                    return;
                case R.id.ll_about: // 关于
                    intent.setClass(context, AboutActivity.class);
                    break;
                case R.id.ll_lanzuan: // 蓝钻
                    // getBlueSetting decides which screen to open once the server replies.
                    getBlueSetting();
                    return;
                case R.id.ll_shop:// 开运物商店
                    // Once the store address is cached in app.url_shop, the page opens directly.
                    // Otherwise it is fetched first, and the handler opens it after parsing the
                    // reply.
                    if (!Utility.isBlank(app.url_shop)) {
                        Intent intent1 = new Intent(context, WebActivity.class);
                        intent1.putExtra("url", app.url_shop);
                        intent1.putExtra("title", "开运物商店");
                        startActivity(intent1);
                    } else {
                        // The dialog is created on first use and reused afterwards; it is
                        // cancelable so the user can back out of a slow request.
                        if (dialog == null) {
                            dialog = ProgressDialog.show(context, null, null);
                            dialog.setCancelable(true);
                        } else {
                            dialog.show();
                        }
                        // handler is passed to the request; its case 1 branch reads the reply and
                        // opens the store.
                        DataMgr.getInstance(context).getDate(
                                HttpHelper.GET_SHOP_URL, null, handler);
                    }
                    return;
                case R.id.ll_exit: //退出登陆
                    // Logging out blanks the stored FTE_ID, broadcasts LOGOUT_ACTION to any
                    // receivers registered for it, and closes this screen without starting
                    // another.
                    sh.setString("FTE_ID", "");
                    Intent logoutIntent = new Intent("LOGOUT_ACTION");
                    sendBroadcast(logoutIntent);
                    Log.i("iii", "发送推出登陆的广播");
                    finish();
                    return;
            }
            startActivity(intent);
        }
    };
    /**
     * Shared by the store fetch and getBlueSetting; whichever runs first creates it, and each
     * reply dismisses it.
     */
    private ProgressDialog dialog;
    Handler handler = new Handler() {
        // Overrides dispatchMessage rather than handleMessage, so every message, whatever its what
        // code, first dismisses the progress dialog.
        public void dispatchMessage(Message msg) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            switch (msg.what) {
                case 1:// GET_SHOP_URL
                    try {
                        // Besides the store address, the reply also caches two other addresses on
                        // app, read from the keys url_score and qq.
                        JSONObject jo = new JSONObject(msg.obj.toString());
                        app.url_shop = jo.optString("url_shop");
                        app.url_xingzuo = jo.optString("url_score");
                        app.url_starNews = jo.optString("qq");
                        // A reply with a blank url_shop opens nothing and leaves the cache blank,
                        // so the next tap requests again.
                        if (!Utility.isBlank(app.url_shop)) {
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra("url", app.url_shop);
                            intent.putExtra("title", "开运物商店");
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3: // 操作失败
                    // Shows the text the message carries when there is any, otherwise a fixed
                    // failure notice.
                    if (msg.obj == null || Utility.isBlank(msg.obj.toString())) {
                        Utility.showToast(context, "获取开运物商店地址失败");
                    } else {
                        Utility.showToast(context, msg.obj.toString());
                    }
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected void initData() {
        setTitle("会员中心", R.drawable.ic_head_left,
                R.drawable.ic_head_right);
        // The balance is passed through Utility.doubleRound with 2 before display, while
        // onActivityResult later shows its sum without that call.
        tv_username.setText("你的账号：" + sh.getString("username"));
        tv_money.setText("账户余额：" + Utility.doubleRound(sh.getString("money"), 2) + "元");
        // Any value other than the exact string "0", including an absent one, counts as a member
        // and reveals the ll_lanzuan row, its divider line and the validity label.
        if (!"0".equals(sh.getString("is_vip"))) {
            ll_lanzuan.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_lanzuan_line).setVisibility(View.VISIBLE);
            tv_vip.setVisibility(View.VISIBLE);
            String start = sh.getString("vip_start");
            String end = sh.getString("vip_end");
            // The validity range is written only when both stored times contain a space, and each
            // keeps the text before its first space. If either lacks a space, tv_vip stays visible
            // with its layout text.
            if (!Utility.isBlank(start) && start.contains(" ")) {
                if (!Utility.isBlank(end) && end.contains(" ")) {
                    start = start.substring(0, start.indexOf(" "));
                    end = end.substring(0, end.indexOf(" "));
                    tv_vip.setText("有效期：" + start + "——" + end);
                }
            }
        } else {
            tv_vip.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen changes nothing here.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {// 抽奖页面返回
                try {
                    // Adds the returned bag_price to the stored money with Utility.doubleSum and
                    // saves the result back. A missing data intent, a missing bag_price or a
                    // non-numeric value throws, is caught, and leaves both the stored value and
                    // the label unchanged.
                    String bagPrice = data.getStringExtra("bag_price");
                    String money = sh.getString("money");
                    double total = Utility.doubleSum(Double
                            .parseDouble(bagPrice), Double.parseDouble(money));
                    sh.setString("money", total + "");
                    tv_money.setText("账户余额：" + total + "元");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 2) { // 充值页面返回
                // Only rereads the stored money; this screen does not add any recharge amount
                // itself.
                tv_money.setText("账户余额："
                        + sh.getString("money") + "元");
            }
        }
    }
    // 获取蓝钻设置，已设置则进入蓝钻测算，否则进入设置页
    private void getBlueSetting() {
        // Checks connectivity before showing the dialog, so an offline tap shows only a toast and
        // sends nothing.
        if (!Utility.isNetworkConnected(context)) {
            Utility.showToast(context, "网络连接失败");
            return;
        }
        if (dialog == null) {
            dialog = ProgressDialog.show(context, null, null);
            dialog.setCancelable(true);
        } else {
            dialog.show();
        }
        // The request posts to GET_BLUE_SETTING, and both onSuccess and onFailure dismiss the
        // dialog before anything else.
        HttpHelper helper = new HttpHelper(context,
                new BaseHttpHelper.RequestCallback() {

                    @Override
                    public void onSuccess(String response) {
                        Log.i("iii", response);
                        dialog.dismiss();
                        try {
                            JSONObject jo = new JSONObject(response);
                            // A result of "0" leads on to the data field; any other code shows the
                            // server's msg text.
                            if ("0".equals(jo.optString("result"))) {
                                String dataStr = null;
                                try {
                                    dataStr = jo.optString("data");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Intent intent = new Intent(context,
                                            BlueSettingActivity.class);
                                    startActivity(intent);
                                }
                                // A blank or "false" data field opens the settings page instead of
                                // BlueCeSuanActivity.
                                if (Utility.isBlank(dataStr) || "false".equals(dataStr)) {
                                    Intent intent = new Intent(context,
                                            BlueSettingActivity.class);
                                    startActivity(intent);
                                } else {
                                    // Otherwise data is read as an object holding two sets of
                                    // birth fields: unsuffixed keys for the user and keys ending
                                    // in 1 for a second person.
                                    JSONObject dataJson = jo.optJSONObject("data");
                                    String sex = dataJson.optString("sex");
                                    String calendar = dataJson.optString("calendar");
                                    String bir_year = dataJson.optString("bir_year");
                                    String bir_month = dataJson.optString("bir_month");
                                    String bir_day = dataJson.optString("bir_day");
                                    String bir_time = dataJson.optString("bir_time");
                                    String is_leapmonth = dataJson.optString("is_leapmonth");

                                    // other
                                    String sex1 = dataJson.optString("sex1");
                                    String calendar1 = dataJson.optString("calendar1");
                                    String bir_year1 = dataJson.optString("bir_year1");
                                    String bir_month1 = dataJson.optString("bir_month1");
                                    String bir_day1 = dataJson.optString("bir_day1");
                                    String bir_time1 = dataJson.optString("bir_time1");
                                    String is_leapmonth1 = dataJson.optString("is_leapmonth1");

                                    // The user's fields are stored under vip_userInfo_ keys and
                                    // the second set under vip1_userInfo_ keys, all before
                                    // BlueCeSuanActivity starts.
                                    sh.setString("vip_userInfo_sex", sex);
                                    sh.setString("vip_userInfo_bir_calendar", calendar);
                                    sh.setString("vip_userInfo_bir_year", bir_year);
                                    sh.setString("vip_userInfo_bir_month", bir_month);
                                    sh.setString("vip_userInfo_bir_day", bir_day);
                                    sh.setString("vip_userInfo_bir_time", bir_time);
                                    sh.setString("vip_userInfo_leapmonth", is_leapmonth);
                                    // vip_is_other becomes yes when the second year or month is
                                    // neither blank nor "0". For example, bir_year1 "0" with
                                    // bir_month1 "" gives no, while bir_month1 "3" gives yes.
                                    if ((!Utility.isBlank(bir_year1) && !"0".equals(bir_year1)) || (!Utility.isBlank(bir_month1) && !"0".equals(bir_month1))) {
                                        sh.setString("vip_is_other", "yes");
                                    } else {
                                        sh.setString("vip_is_other", "no");
                                    }
                                    sh.setString("vip1_userInfo_sex", sex1);
                                    sh.setString("vip1_userInfo_bir_calendar", calendar1);
                                    sh.setString("vip1_userInfo_bir_year", bir_year1);
                                    sh.setString("vip1_userInfo_bir_month", bir_month1);
                                    sh.setString("vip1_userInfo_bir_day", bir_day1);
                                    sh.setString("vip1_userInfo_bir_time", bir_time1);
                                    sh.setString("vip1_userInfo_leapmonth", is_leapmonth1);

                                    Intent intent = new Intent(context,
                                            BlueCeSuanActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                Utility.showToast(context, jo.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utility.showToast(context, "获取数据失败");
                        }

                    }

                    @Override
                    public void onFailure(int errorCode) {
                        dialog.dismiss();
                        Utility.showToast(context, "获取数据失败");
                    }
                });
        helper.post(HttpHelper.GET_BLUE_SETTING);
    }
    @Override
    protected void setListener() {
        super.setListener();
        user_layout.setOnClickListener(mClickListener);
        ll_messagecenter.setOnClickListener(mClickListener);
        ll_choujiang.setOnClickListener(mClickListener);
        ll_myqifudeng.setOnClickListener(mClickListener);
        ll_recharge.setOnClickListener(mClickListener);
        ll_recordsofconsumption.setOnClickListener(mClickListener);
        ll_changedata.setOnClickListener(mClickListener);
        ll_changepassword.setOnClickListener(mClickListener);
        ll_feedback.setOnClickListener(mClickListener);
        ll_grade.setOnClickListener(mClickListener);
        ll_about.setOnClickListener(mClickListener);
        ll_lanzuan.setOnClickListener(mClickListener);
        ll_exit.setOnClickListener(mClickListener);
        ll_shop.setOnClickListener(mClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personalcenter;
    }

    /**
     * Binds the fields by id from activity_personalcenter; setListener and initData dereference
     * them, so they depend on this having run first.
     */
    @Override
    protected void findView() {
        super.findView();
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_vip = (TextView) findViewById(R.id.tv_vip);
        user_layout = (ViewGroup) findViewById(R.id.user_layout);
        ll_messagecenter = (LinearLayout) findViewById(R.id.ll_messagecenter);
        ll_choujiang = (LinearLayout) findViewById(R.id.ll_choujiang);
        ll_myqifudeng = (LinearLayout) findViewById(R.id.ll_myqifudeng);
        ll_recharge = (LinearLayout) findViewById(R.id.ll_recharge);
        ll_recordsofconsumption = (LinearLayout) findViewById(R.id.ll_recordsofconsumption);
        ll_changedata = (LinearLayout) findViewById(R.id.ll_changedata);
        ll_changepassword = (LinearLayout) findViewById(R.id.ll_changepassword);
        ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
        ll_grade = (LinearLayout) findViewById(R.id.ll_grade);
        ll_about = (LinearLayout) findViewById(R.id.ll_about);
        ll_lanzuan = (LinearLayout) findViewById(R.id.ll_lanzuan);
        ll_exit = (LinearLayout) findViewById(R.id.ll_exit);
        ll_shop = (LinearLayout) findViewById(R.id.ll_shop);
    }
}
