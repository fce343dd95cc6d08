/*
 * A screen collects birth details (name, sex, solar or lunar calendar with an optional leap month,
 * year, month, day and birth hour) and submits one of many fortune queries, chosen by the integer
 * "type" extra. initData sets per-type images, colors and link URLs through initView, fills the
 * date spinners and restores saved profile values; setListener wires the submit button and the two
 * text links. On submit, the form becomes a CesuanRequestInfo and goes out through DataMgr or
 * HttpHelper depending on type. Every reply comes back as a Message to the shared handler, which
 * dismisses the progress dialog and opens the matching result screen or shows a toast. The fields
 * type, title, color, titleResourceId, js_url and pj_url are set once in initView and read later
 * by onClick and the handler.
 */
package com.zendetix.listfate.base.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendetix.listfate.base.entity.CesuanRequestInfo;
import com.zendetix.listfate.base.entity.CesuanResultInfo;
import com.zendetix.listfate.base.entity.FateInfo;
import com.zendetix.listfate.base.entity.LanMuInfo;
import com.zendetix.listfate.base.helper.BaseHttpHelper;
import com.zendetix.listfate.base.helper.Constants;
import com.zendetix.listfate.base.helper.HttpHelper;
import com.zendetix.listfate.base.helper.Utility;
import com.zendetix.listfate.base.service.DataMgr;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.fortune.android.R;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields marked ViewInject are bound by the afinal library to the view ids named in each
 * annotation, and the methods below use them without null checks.
 */
public class SMActivity extends BaseActivity2 implements View.OnClickListener {

    @ViewInject(id = R.id.rg_day)
    RadioGroup dayRadioGroup;
    @ViewInject(id = R.id.rg_sex)
    RadioGroup sexRadioGroup;
    @ViewInject(id = R.id.sp)
    Spinner sp;
    @ViewInject(id = R.id.edit_year)
    Spinner spYear;
    @ViewInject(id = R.id.edit_month)
    Spinner spMonth;
    @ViewInject(id = R.id.edit_day)
    Spinner spDay;
    @ViewInject(id = R.id.bt_cesuan)
    Button bt_cesuan;
    
    @ViewInject(id = R.id.edit_name)
    EditText editName;
    @ViewInject(id = R.id.name_layout)
    ViewGroup name_layout;

    @ViewInject(id = R.id.act_sm_js)
    TextView tv_js;
    @ViewInject(id = R.id.act_sm_pj)
    TextView tv_pj;
    @ViewInject(id = R.id.rb_yangli)
    RadioButton day_yangli;
    @ViewInject(id = R.id.rb_yinli)
    RadioButton day_yinli;
    @ViewInject(id = R.id.sp_leapmonth)
    Spinner spLeapmonth;
    
    @ViewInject(id = R.id.rb_male)
    RadioButton sex_man;
    @ViewInject(id = R.id.rb_female)
    RadioButton sex_woman;

    @ViewInject(id = R.id.iv_content)
    ImageView ivContent;

    /**
     * These hold display text set on each submit: info_sex gets the sex label and info_time gets
     * the selected birth-hour text.
     */
    private String info_sex;
    private String info_time;
    /**
     * Built by appending during submit; on a first submit with solar 1990, month 05, day 12 it
     * reads "阳历    1990年05月12日", and lunar adds "阴历", plus "-闰月" when the leap-month entry is
     * chosen.
     */
    private StringBuffer info_bir = new StringBuffer();

    /**
     * A single dialog is created on the first submit and reused after that; the handler dismisses
     * it whenever any message arrives.
     */
    private ProgressDialog dialog;

    /**
     * Read from the "type" intent extra with default 0, which matches no case in initView and so
     * keeps all the defaults.
     */
    private int type = 0;
    String title = "";
    private int titleResourceId;
    private int color;
    /**
     * Pending day of month restored by setUserInfo; the month listener applies it once and then
     * clears it, and the local day in the submit click shadows it.
     */
    private String day;
    
    /**
     * Pages opened by the two text links; they stay null for types whose case does not set them,
     * and onClick then shows a toast instead of opening a page.
     */
    private String js_url;
    private String pj_url;

    /**
     * Backing lists for the date spinners; dataDay is rebuilt in place on each month selection, so
     * its adapter sees the change after notifyDataSetChanged.
     */
    private ArrayList<String> dataYear = new ArrayList<String>();
    private ArrayList<String> dataMonth = new ArrayList<String>();
    private ArrayList<String> dataDay = new ArrayList<String>();

    private ArrayAdapter<String> adapterSpYear;
    private ArrayAdapter<String> adapterSpMonth;
    private ArrayAdapter<String> adapterSpDay;

    /**
     * The base activity inflates this layout, and the ViewInject fields are resolved against it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sm;
    }

    /**
     * Reads the extras, then picks the content image, title background, title color, button look
     * and link URLs for the type. Defaults are the lahy title background and the zonghong color;
     * types 102 to 112 keep those and set only the image and the URLs.
     */
    private void initView() {

        type = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("title");
        color = getResources().getColor(R.color.zonghong);
        int contentImageId = 0;
        titleResourceId = R.drawable.img_title_lahy_bg;
        // Types 101, 201 and 301 are handled identically as the chart screen: name row shown and
        // button relabeled. Other 2xx cases use the sycf color and background, 3xx cases use mgys.
        // A type with no case leaves contentImageId at 0 and both URLs null.
        switch (type) {
        // 命盘页
        case 101:
            contentImageId = R.drawable.img_content_mingpan;
            titleResourceId = R.drawable.img_title_mingpan;
            color = getResources().getColor(R.color.mingpan);
            bt_cesuan.setText("查看我的命盘");
            bt_cesuan.setTextColor(getResources().getColor(R.color.white));
            name_layout.setVisibility(View.VISIBLE);
            break;
        // 策算页
            // 恋爱婚姻
        case 102:
            contentImageId = R.drawable.img_content_aqmy;
            js_url = "http://pages.astro-app.example/m/love/aimp.html";
            pj_url = "http://pages.astro-app.example/m/love/aimp1.html";
            break;
        case 103:
            contentImageId = R.drawable.img_content_sslyb;
            js_url = "http://pages.astro-app.example/m/love/suan.html";
            pj_url = "http://pages.astro-app.example/m/love/suan1.html";
            break;
        case 104:
            contentImageId = R.drawable.img_content_jnthy;
            js_url = "http://pages.astro-app.example/m/love/tao.html";
            pj_url = "http://pages.astro-app.example/m/love/tao1.html";
            break;
        case 105:
            contentImageId = R.drawable.img_content_mzjhy;
            js_url = "http://pages.astro-app.example/m/love/ming.html";
            pj_url = "http://pages.astro-app.example/m/love/ming1.html";
            break;
        case 106:
            contentImageId = R.drawable.img_content_hxgry;
            js_url = "http://pages.astro-app.example/m/love/hong.html";
            pj_url = "http://pages.astro-app.example/m/love/hong1.html";
            break;
        case 107:
            contentImageId = R.drawable.img_content_txndlr;
            js_url = "http://pages.astro-app.example/m/love/tou.html";
            pj_url = "http://pages.astro-app.example/m/love/tou1.html";
            break;
        case 108:
            contentImageId = R.drawable.img_content_aqqly;
            js_url = "http://pages.astro-app.example/m/love/ai.html";
            pj_url = "http://pages.astro-app.example/m/love/ai1.html";
            break;
        case 109:
            contentImageId = R.drawable.img_content_lakygl;
            js_url = "http://pages.astro-app.example/m/love/lian.html";
            pj_url = "http://pages.astro-app.example/m/love/lian1.html";
            break;
        case 110:
            contentImageId = R.drawable.img_content_bzhhpd;
            js_url = "http://pages.astro-app.example/m/love/ba.html";
            pj_url = "http://pages.astro-app.example/m/love/ba1.html";
            break;
        case 111:
            contentImageId = R.drawable.img_content_jzspjx;
            js_url = "http://pages.astro-app.example/m/love/jing.html";
            pj_url = "http://pages.astro-app.example/m/love/jing1.html";
            break;
        case 112:
            contentImageId = R.drawable.img_content_yzhhy;
            js_url = "http://pages.astro-app.example/m/love/yu.html";
            pj_url = "http://pages.astro-app.example/m/love/yu1.html";
            break;

        // 事业财富
        case 201:
            contentImageId = R.drawable.img_content_mingpan;
            titleResourceId = R.drawable.img_title_mingpan;
            color = getResources().getColor(R.color.mingpan);
            bt_cesuan.setText("查看我的命盘");
            bt_cesuan.setTextColor(getResources().getColor(R.color.white));
            name_layout.setVisibility(View.VISIBLE);
            break;
        case 202:
            contentImageId = R.drawable.img_content_symp;
            color = getResources().getColor(R.color.sycf_text);
            titleResourceId = R.drawable.img_title_sycf_bg;
            js_url = "http://pages.astro-app.example/m/shiye/mp.html";
            pj_url = "http://pages.astro-app.example/m/shiye/mp1.html";
            break;
        case 203:
            contentImageId = R.drawable.img_content_zcjzfx;
            color = getResources().getColor(R.color.sycf_text);
            titleResourceId = R.drawable.img_title_sycf_bg;
            js_url = "http://pages.astro-app.example/m/shiye/zc.html";
            pj_url = "http://pages.astro-app.example/m/shiye/zc1.html";
            break;
        case 204:
            contentImageId = R.drawable.img_content_jncfy;
            color = getResources().getColor(R.color.sycf_text);
            titleResourceId = R.drawable.img_title_sycf_bg;
            js_url = "http://pages.astro-app.example/m/shiye/cf.html";
            pj_url = "http://pages.astro-app.example/m/shiye/cf1.html";
            break;
        case 205:
            contentImageId = R.drawable.img_content_cymgjx;
            color = getResources().getColor(R.color.sycf_text);
            titleResourceId = R.drawable.img_title_sycf_bg;
            js_url = "http://pages.astro-app.example/m/shiye/cy.html";
            pj_url = "http://pages.astro-app.example/m/shiye/cy1.html";
            break;
        case 206:
            contentImageId = R.drawable.img_content_cfmm;
            color = getResources().getColor(R.color.sycf_text);
            titleResourceId = R.drawable.img_title_sycf_bg;
            js_url = "http://pages.astro-app.example/m/shiye/cai.html";
            pj_url = "http://pages.astro-app.example/m/shiye/cai1.html";
            break;
        case 207:
            contentImageId = R.drawable.img_content_jnsyy;
            color = getResources().getColor(R.color.sycf_text);
            titleResourceId = R.drawable.img_title_sycf_bg;
            js_url = "http://pages.astro-app.example/m/shiye/sy.html";
            pj_url = "http://pages.astro-app.example/m/shiye/sy1.html";
            break;
        case 208:
            contentImageId = R.drawable.img_content_zyjyxj;
            color = getResources().getColor(R.color.sycf_text);
            titleResourceId = R.drawable.img_title_sycf_bg;
            js_url = "http://pages.astro-app.example/m/shiye/zhi.html";
            pj_url = "http://pages.astro-app.example/m/shiye/zhi1.html";
            break;
        case 209:
            contentImageId = R.drawable.img_content_gzqljm;
            color = getResources().getColor(R.color.sycf_text);
            titleResourceId = R.drawable.img_title_sycf_bg;
            js_url = "http://pages.astro-app.example/m/shiye/gong.html";
            pj_url = "http://pages.astro-app.example/m/shiye/gong1.html";
            break;
        case 210:
            contentImageId = R.drawable.img_content_ryqly;
            color = getResources().getColor(R.color.sycf_text);
            titleResourceId = R.drawable.img_title_sycf_bg;
            js_url = "http://pages.astro-app.example/m/shiye/ren.html";
            pj_url = "http://pages.astro-app.example/m/shiye/ren1.html";
            break;
        case 211:
            contentImageId = R.drawable.img_content_xyqcxp;
            color = getResources().getColor(R.color.sycf_text);
            titleResourceId = R.drawable.img_title_sycf_bg;
            js_url = "http://pages.astro-app.example/m/shiye/xue.html";
            pj_url = "http://pages.astro-app.example/m/shiye/xue1.html";
            break;

        // 命格运势
        case 301:
            contentImageId = R.drawable.img_content_mingpan;
            titleResourceId = R.drawable.img_title_mingpan;
            color = getResources().getColor(R.color.mingpan);
            bt_cesuan.setText("查看我的命盘");
            bt_cesuan.setTextColor(getResources().getColor(R.color.white));
            name_layout.setVisibility(View.VISIBLE);
            break;
        case 302:
            contentImageId = R.drawable.img_content_jnlnys;
            color = getResources().getColor(R.color.mgys_text);
            titleResourceId = R.drawable.img_title_mgys_bg;
            js_url = "http://pages.astro-app.example/m/ming/ln.html";
            pj_url = "http://pages.astro-app.example/m/ming/ln1.html";
            break;
        case 303:
            contentImageId = R.drawable.img_content_sndy;
            color = getResources().getColor(R.color.mgys_text);
            titleResourceId = R.drawable.img_title_mgys_bg;
            js_url = "http://pages.astro-app.example/m/ming/dy.html";
            pj_url = "http://pages.astro-app.example/m/ming/dy1.html";
            break;
        case 304:
            contentImageId = R.drawable.img_content_zwmp;
            color = getResources().getColor(R.color.mgys_text);
            titleResourceId = R.drawable.img_title_mgys_bg;
            js_url = "http://pages.astro-app.example/m/ming/mp.html";
            pj_url = "http://pages.astro-app.example/m/ming/mp1.html";
            break;
        case 305:
            contentImageId = R.drawable.img_content_lyys;
            color = getResources().getColor(R.color.mgys_text);
            titleResourceId = R.drawable.img_title_mgys_bg;
            js_url = "http://pages.astro-app.example/m/ming/ly.html";
            pj_url = "http://pages.astro-app.example/m/ming/ly1.html";
            break;
        case 306:
            contentImageId = R.drawable.img_content_ndjyzz;
            color = getResources().getColor(R.color.mgys_text);
            titleResourceId = R.drawable.img_title_mgys_bg;
            js_url = "http://pages.astro-app.example/m/ming/jy.html";
            pj_url = "http://pages.astro-app.example/m/ming/jy1.html";
            break;
        case 308:
            contentImageId = R.drawable.img_content_txwxxg;
            color = getResources().getColor(R.color.mgys_text);
            titleResourceId = R.drawable.img_title_mgys_bg;
            js_url = "http://pages.astro-app.example/m/ming/tx.html";
            pj_url = "http://pages.astro-app.example/m/ming/tx1.html";
            break;
        case 309:
            contentImageId = R.drawable.img_content_wxys;
            color = getResources().getColor(R.color.mgys_text);
            titleResourceId = R.drawable.img_title_mgys_bg;
            js_url = "http://pages.astro-app.example/m/ming/wx.html";
            pj_url = "http://pages.astro-app.example/m/ming/wx1.html";
            break;
        case 310:
            contentImageId = R.drawable.img_content_znmp;
            color = getResources().getColor(R.color.mgys_text);
            titleResourceId = R.drawable.img_title_mgys_bg;
            js_url = "http://pages.astro-app.example/m/ming/zn.html";
            pj_url = "http://pages.astro-app.example/m/ming/zn1.html";
            break;
        default:
            break;
        }
        // contentImageId is still 0 here when no case matched the type.
        ivContent.setImageResource(contentImageId);
        // tvTitleBarText comes from the base activity; the title text takes the color chosen above
        // before setTitle applies the title and its background.
        tvTitleBarText.setTextColor(color);
        setTitle(title, titleResourceId);

        // The same three chart types hide the act_sm_layout block; this check must stay in step
        // with the one in the submit handler that routes these types to searchMingPan.
        if (type == 101 || type == 301 || type == 201) {
            findViewById(R.id.act_sm_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: initView needs the bound views and the intent, and the spinner adapters must
     * be set before setUserInfo, because restoring selects positions inside those spinners.
     */
    @Override
    protected void initData() {
        super.initData();
        initView();
        // 设置spinner
        ArrayAdapter<String> timeAdapter = Utility.getSpinnerTimeAdapter(context);
        // Submit treats the leap month as chosen only when the selected item text equals "闰月", and
        // setUserInfo restores a saved leap month by selecting position 1 of this adapter.
        sp.setAdapter(timeAdapter);
        
        ArrayAdapter<String> adapter = Utility.getSpinnerLeapmonthAdapter(context);
        spLeapmonth.setAdapter(adapter);
        
        setSpinner();
        setUserInfo();
    }

    @Override
    protected void setListener() {
        super.setListener();

        // The leap-month spinner is shown only while lunar is checked; submit reads it only on the
        // lunar branch, so a hidden selection is ignored.
        dayRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == day_yinli.getId()) {
                    spLeapmonth.setVisibility(View.VISIBLE);
                }else{
                    spLeapmonth.setVisibility(View.GONE);
                }
            }
        });

        bt_cesuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断输入信息
                String year, month, day;
                // Spinner items are strings as built in setSpinner, so month and day arrive
                // zero-padded, for example "05".
                year = spYear.getSelectedItem().toString();
                month = spMonth.getSelectedItem().toString();
                day = spDay.getSelectedItem().toString();
                // All three date parts must be non-blank; otherwise nothing is sent and the toast
                // near the end of this method reports the empty date.
                if (!Utility.isBlank(year) && !Utility.isBlank(month) && !Utility.isBlank(day)) {
                    // 输入信息OK
                    // 保存输入数据
                    CesuanRequestInfo info = new CesuanRequestInfo();
                    // 判断性别
                    int sexCheckedId = sexRadioGroup.getCheckedRadioButtonId();
                    // Sex code "2" is sent only when the female button is checked; any other
                    // state, including no selection, sends "1".
                    if (sexCheckedId == sex_woman.getId()) {
                        info.setSex("2");
                        info_sex = "女";
                    } else {
                        info.setSex("1");
                        info_sex = "男";
                    }
                    // 判断阴阳历
                    int dayCheckedId = dayRadioGroup.getCheckedRadioButtonId();
                    // Calendar codes: lunar sends "0" with is_leapmonth "1" or "0" from the leap
                    // spinner, and solar sends "1" with is_leapmonth always "0".
                    if (dayCheckedId == day_yinli.getId()) {
                        info.setCalendar("0");
                        info_bir.append("阴历");
                        String leapmonth = spLeapmonth.getSelectedItem().toString();
                        if ("闰月".equals(leapmonth)) {
                            info.setIs_leapmonth("1");
                            info_bir.append("-闰月    ");
                        } else {
                            info.setIs_leapmonth("0");
                        }
                    } else {
                        info_bir.append("阳历    ");
                        info.setCalendar("1");
                        info.setIs_leapmonth("0");
                    }
                    info_bir.append(year).append("年").append(month).append("月").append(day).append("日");
                    info.setBir_year(year);
                    info.setBir_month(month);
                    info.setBir_day(day);

                    // 判断出生时辰
                    info_time = sp.getSelectedItem().toString();
                    // The spinner's row id is cast to int and mapped by Constants.getTimeID to the
                    // code sent as bir_time; the displayed hour text is kept only in info_time.
                    String time = Constants.getTimeID((int) sp.getSelectedItemId());
                    info.setBir_time(time);

                    // The chart types require a name and return before any dialog is shown if it
                    // is blank; only the dialog created on this branch is made cancelable.
                    if (type == 101 || type == 301 || type == 201) {
                        String name = editName.getText().toString();
                        if (Utility.isBlank(name)) {
                            Utility.showToast(context, "请输入您的大名吧！");
                            return;
                        }
                        info.setName(name);
                        if (dialog == null) {
                            dialog = ProgressDialog.show(context, null, null);
                            dialog.setCancelable(true);
                        } else {
                            dialog.show();
                        }
                        // The handler is passed along, and dispatchMessage handles the chart reply
                        // on its 200009 and -200009 branches.
                        DataMgr.getInstance(context).searchMingPan(info,
                                handler);
                    } else {
                        // All other types send the form as AjaxParams; realname is always the
                        // fixed string "test", and the remaining keys copy the request fields.
                        AjaxParams params = new AjaxParams();
                        params.put("realname", "test");
                        params.put("sex", info.getSex());
                        params.put("bir_year", info.getBir_year());
                        params.put("bir_month", info.getBir_month());
                        params.put("bir_day", info.getBir_day());
                        params.put("bir_time", info.getBir_time());
                        params.put("calendar", info.getCalendar());
                        params.put("is_leapmonth", info.getIs_leapmonth());
                        // The dialog is shown before any request starts; it closes when the
                        // handler gets a reply, or directly when the product code lookup below
                        // fails.
                        if (dialog == null) {
                            dialog = ProgressDialog.show(context, null, null);
                        } else {
                            dialog.show();
                        }
                        // Routing: 303 goes to GET_TEN_YEAR and 104, 204 and 302 go to
                        // OTHER_CESUAN, each with its own product name and person "1"; every other
                        // type looks up a product code for HttpHelper.productCesuan.
                        if (type == 303) {
                            params.put("product", "sndy");
                            params.put("person", "1");
                            DataMgr.getInstance(context).getDate(HttpHelper.GET_TEN_YEAR, params, handler);
                        }else if(type == 104){
                            params.put("product", "thy");
                            params.put("person", "1");
                            DataMgr.getInstance(context).getDate(HttpHelper.OTHER_CESUAN, params, handler);
                        }else if(type == 204){
                            params.put("product", "cfy");
                            params.put("person", "1");
                            DataMgr.getInstance(context).getDate(HttpHelper.OTHER_CESUAN, params, handler);
                        }else if(type == 302){
                            params.put("product", "lnys");
                            params.put("person", "1");
                            DataMgr.getInstance(context).getDate(HttpHelper.OTHER_CESUAN, params, handler);
                        }else{
                            // The lookup uses the type with key "sn"; a blank result shows a
                            // toast, closes the dialog and returns before any request is made.
                            String productSN = Constants.getProductSN(type, "sn");
                            if (Utility.isBlank(productSN)) {
                                Utility.showToast(context, "获取产品编号失败");
                                dialog.dismiss();
                                return;
                            }
                            // The callback turns the raw reply into handler messages. For example,
                            // {"result":"0","data":"..."} becomes what 200005 with obj set to the
                            // data text; any other result becomes -200005 carrying the "msg" text.
                            HttpHelper h = new HttpHelper(context, new BaseHttpHelper.RequestCallback() {
                                
                                @Override
                                public void onSuccess(String t) {
                                    Log.i("iii", t);
                                    try {
                                        if (!Utility.isBlank(t)) {
                                            JSONObject jo = new JSONObject(t);
                                            String result = jo.optString("result");
                                            if ("0".equals(result)) {
                                                Message msg = new Message();
                                                msg.what = 200005;
                                                msg.obj = jo.optString("data");
                                                handler.sendMessage(msg);
                                            } else {
                                                Message msg = new Message();
                                                msg.what = -200005;
                                                msg.obj = jo.optString("msg");
                                                handler.sendMessage(msg);
                                            }
                                        } else {
                                            // An empty body, a JSON parse error or a transport
                                            // failure all post -200005 with no obj, so the handler
                                            // falls back to its generic network-failure toast.
                                            handler.sendEmptyMessage(-200005);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        handler.sendEmptyMessage(-200005);
                                    }
                                }
                                
                                @Override
                                public void onFailure(int errorCode) {
                                    handler.sendEmptyMessage(-200005);
                                }
                            });
                            // The request starts only after the callback exists; the callback
                            // reaches the UI only by posting to handler, which was created with
                            // the activity and so runs on its thread.
                            h.productCesuan(productSN, params);
                        }
                    }

                } else {
                    Utility.showToast(context, "年月日不能空");
                }
            }
        });

        tv_js.setOnClickListener(this);
        tv_pj.setOnClickListener(this);
    }

    // 初始化年月
    private void setSpinner() {
        // Year and month lists are filled once here, while the day list stays empty until the
        // month listener first runs.
        Calendar cal = Calendar.getInstance();
        /** 年 */
        for (int i = 0; i < 80; i++) {
            // Eighty entries in descending order: position 0 is the current year, and in a year Y
            // the last entry is Y-79.
            dataYear.add(cal.get(Calendar.YEAR) - i + "");
        }
        adapterSpYear = new ArrayAdapter<String>(this, R.layout.item_spinner, dataYear);
        adapterSpYear.setDropDownViewResource(R.layout.layout_spinner_item2);
        spYear.setAdapter(adapterSpYear);

        /** 月 */
        for (int i = 1; i <= 12; i++) {
            // Produces "01" through "12", so position p always means month p+1.
            dataMonth.add((i < 10 ? ("0" + i) : i) + "");
        }
        adapterSpMonth = new ArrayAdapter<String>(this, R.layout.item_spinner, dataMonth);
        adapterSpMonth.setDropDownViewResource(R.layout.layout_spinner_item2);
        spMonth.setAdapter(adapterSpMonth);

        /** 日 */
        adapterSpDay = new ArrayAdapter<String>(this, R.layout.item_spinner, dataDay);
        // The day adapter wraps the same dataDay list object, so later in-place edits to that list
        // show up without building a new adapter.
        adapterSpDay.setDropDownViewResource(R.layout.layout_spinner_item2);
        spDay.setAdapter(adapterSpDay);

        spMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The list is cleared before refilling, so switching from a 31-day month to a
                // 30-day month leaves exactly 30 entries; the count uses the year currently
                // selected in spYear.
                dataDay.clear();
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, Integer.valueOf(spYear.getSelectedItem().toString()));
                // The month position runs 0 to 11, which matches the zero-based Calendar.MONTH.
                // getActualMaximum then gives the day count for that month in the chosen year, for
                // example 29 for position 1 in a leap year and 28 otherwise.
                cal.set(Calendar.DATE, 1);
                cal.set(Calendar.MONTH, position);

                int dayofm = cal.getActualMaximum(Calendar.DATE);
                for (int i = 1; i <= dayofm; i++) {
                    dataDay.add((i < 10 ? ("0" + i) : i) + "");
                }
                // Required because dataDay was changed in place; without it the day spinner would
                // keep showing the old entries.
                adapterSpDay.notifyDataSetChanged();
                // The pending saved day is applied only once: its parsed number is used directly
                // as the selection position, and then it is cleared so later month changes keep
                // the user's own choice.
                if (!Utility.isBlank(day)) {
                    int i = Integer.parseInt(day);
                    spDay.setSelection(i);
                    day = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        SM1Activity.recountDaysOnYear(spYear, spMonth);

    }

    /**
     * Restores saved profile values from sh, each only when non-blank. A single try covers every
     * step, so any exception, such as a non-numeric saved number, stops all restores after it.
     */
    private void setUserInfo() {
        try {
            String realName = sh.getString("userInfo_realName");
            editName.setText(realName);
            String sex = sh.getString("userInfo_sex");
            if (!Utility.isBlank(sex)) {
                // Only "1" checks male and only "0" checks lunar; any other saved value leaves the
                // layout's default checked state.
                if ("1".equals(sex)) {
                    sex_man.setChecked(true);
                }
            }
            String calendar = sh.getString("userInfo_bir_calendar");
            if (!Utility.isBlank(calendar)) {
                if ("0".equals(calendar)) {
                    day_yinli.setChecked(true);
                }
            }
            String leapmonth = sh.getString("userInfo_leapmonth");
            if (!Utility.isBlank(leapmonth))
                if ("1".equals(leapmonth)) {
                    spLeapmonth.setSelection(1);
                }
            String year = sh.getString("userInfo_bir_year");
            if (!Utility.isBlank(year)) {
                int i = Integer.parseInt(year);
                // The saved year text is parsed and used directly as a position index into spYear.
                spYear.setSelection(i);
            }
            // The day is stored before the month is selected, so the month listener finds it when
            // it handles the restored month selection.
            day = sh.getString("userInfo_bir_day");
            String month = sh.getString("userInfo_bir_month");
            if (!Utility.isBlank(month)) {
                int i = Integer.parseInt(month);
                spMonth.setSelection(i);
            }
            String time = sh.getString("userInfo_bir_time");
            if (!Utility.isBlank(time)) {
                int i = Integer.parseInt(time);
                // The saved birth time is parsed and used as a position in the birth-hour spinner.
                sp.setSelection(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only the two text links: the view id picks js_url or pj_url, and WebActivity
     * receives the title, title background and color chosen in initView.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        String url = null;
        if (view.getId() == R.id.act_sm_js) {
            url = js_url;
        } else if (view.getId() == R.id.act_sm_pj) {
            url = pj_url;
        }
        if (Utility.isBlank(url)) {
            Utility.showToast(context, "没有获取到url");
        } else {
            intent.putExtra("url", url);
            intent.putExtra("titleResourceId", titleResourceId);
            intent.putExtra("titleColor", color);
            startActivity(intent);
        }
    }

    /**
     * dispatchMessage is overridden, so every message, whatever its what value, first closes the
     * progress dialog and then branches.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (dialog != null) {
                dialog.dismiss();
            }
            switch (msg.what) {
            // The obj is cast to FateInfo and passed, with type and title, to
            // MingPanResultActivity.
            case 200009:
                FateInfo fateInfo = (FateInfo) msg.obj;
                Intent in = new Intent(context, MingPanResultActivity.class);
                in.putExtra("type", type);
                in.putExtra("title", title);
                in.putExtra("FateInfo", fateInfo);
                startActivity(in);
                break;
            // The -200009, -200005 and 3 branches share one rule: show the obj text when it is
            // non-blank, otherwise show the generic network-failure toast.
            case -200009:
                if (msg.obj != null && !Utility.isBlank(msg.obj.toString())) {
                    Utility.showToast(context, msg.obj.toString());
                } else {
                    Utility.showToast(context, "查询失败，请检查网络！");
                }
                break;
            // The obj is JSON text for a product result. It is copied field by field into
            // CesuanResultInfo, and content is set only when the "content" array exists and has at
            // least one entry.
            case 200005:
                Intent intent1 = new Intent(context, CesuanResultActivity.class);
                // The result screen opens only when there is a payload that is valid JSON; otherwise
                // the query is shown as failed.
                if (msg.obj != null && !Utility.isBlank(msg.obj.toString())) {
                    CesuanResultInfo info = null;
                    try {
                        JSONObject jo = new JSONObject(msg.obj.toString());
                        info = new CesuanResultInfo();
                        info.setRealname(jo.optString("realname"));
                        info.setSex(jo.optString("sex"));
                        info.setBirthday(jo.optString("birthday"));
                        info.setCalendar(jo.optString("calendar"));
                        info.setIs_leapmonth(jo.optString("is_leapmonth"));
                        info.setNeed_pay(jo.optString("need_pay"));
                        info.setPrice(jo.optString("price"));
                        JSONArray ja = jo.optJSONArray("content");
                        if (ja != null && ja.length() != 0) {
                            List<LanMuInfo> content = new ArrayList<LanMuInfo>();
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject j = ja.getJSONObject(i);
                                LanMuInfo lanmu = new LanMuInfo();
                                lanmu.setId(j.optString("id"));
                                lanmu.setShow(j.optString("show"));
                                lanmu.setTitle(j.optString("title"));
                                // Each section's body passes through Utility.formartString before
                                // it is stored; id, show and title are copied as they are.
                                lanmu.setContent(Utility.formartString(j.optString("content")));
                                content.add(lanmu);
                            }
                            info.setContent(content);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utility.showToast(context, "查询失败，请检查网络！");
                        // A parse error shows the failure toast, and break leaves the switch, so
                        // the result screen never opens with partly filled data.
                        break;
                    }
                    intent1.putExtra("CesuanResultInfo", info);
                    intent1.putExtra("title", title);
                    intent1.putExtra("type", type);
                    intent1.putExtra("color", color);
                    // The result screen always gets the mgys title background, whatever the type,
                    // while color still follows the type.
                    intent1.putExtra("titleImg", R.drawable.img_title_mgys_bg);
                    startActivity(intent1);
                } else {
                    Utility.showToast(context, "查询失败，请检查网络！");
                }
                break;
            case -200005:
                if (msg.obj != null && !Utility.isBlank(msg.obj.toString())) {                    
                    Utility.showToast(context, msg.obj.toString());
                } else {
                    Utility.showToast(context, "查询失败，请检查网络！");
                }
                break;
                //十年大运策算返回
            case 1:
                // A blank obj does nothing on this branch beyond the dialog dismissal already done
                // at the top of dispatchMessage.
                if (msg.obj != null && !Utility.isBlank(msg.obj.toString())) {
                    // 这几类产品按普通测算结果展示
                    if (type == 104 ||type == 204 ||type == 302) {
                        // For types 104, 204 and 302, the same obj is reposted as what 200005 and
                        // handled on a later pass through the 200005 branch; dismissing the dialog
                        // again there has no further effect.
                        Message m = new Message();
                        m.what = 200005;
                        m.obj = msg.obj;
                        handler.sendMessage(m);
                        return;
                    }
                    // Other types expect content text, a cur_dayun object whose name becomes the
                    // "name" extra, and a price. Blank content shows the failure toast, while a
                    // JSON error is only logged, with no toast.
                    try {
                        JSONObject jo = new JSONObject(msg.obj.toString());
                        String content = jo.optString("content");
                        JSONObject cur_dayun = jo.optJSONObject("cur_dayun");
                        String description = cur_dayun == null ? "" : cur_dayun.optString("name");
                        String price = jo.optString("price");
                        if (!Utility.isBlank(content)) {
                            Intent intent2 = new Intent(context, TenYearResultActivity.class);
                            intent2.putExtra("TenYearInfos", content);
                            intent2.putExtra("title", title);
                            intent2.putExtra("type", type);
                            intent2.putExtra("color", color);
                            intent2.putExtra("name", description);
                            intent2.putExtra("price", price);
                            startActivity(intent2);
                        }else{
                            Utility.showToast(context, "查询失败，请检查网络！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                }
                break;
            // what 3 is shown like the other failure branches: the obj text when present,
            // otherwise the generic network-failure message.
            case 3:
                if (msg.obj != null && !Utility.isBlank(msg.obj.toString())) {                    
                    Utility.showToast(context, msg.obj.toString());
                } else {
                    Utility.showToast(context, "查询失败，请检查网络！");
                }
                break;
            default:
                break;
            }
        }
    };
}
