/*
 * Shows a grid of fortune-telling entries for one of six categories, chosen by the int "type"
 * extra, and routes each tap to a detail screen, a web page or a server fetch. initData reads the
 * category, fills the grid through initView, registers a login broadcast receiver and hides the
 * login row when a username is already stored. The item listener in setListener maps the category
 * and the tapped position to an intent, or calls getArticle for entries whose content is fetched.
 * Fetch results reach the handler, which parses the JSON into XZYSResultInfo objects, stores them
 * on app.list and opens StarResultActivity. The fields tTitle and tType carry the chosen entry
 * across that asynchronous gap.
 */
package com.zendetix.listfate.base.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.zendetix.listfate.base.adapter.MyAdapter;
import com.zendetix.listfate.base.entity.XZYSResultInfo;
import com.zendetix.listfate.base.helper.Constants;
import com.zendetix.listfate.base.helper.HttpHelper;
import com.zendetix.listfate.base.helper.Utility;
import com.zendetix.listfate.base.service.DataMgr;
import com.zendetix.listfate.base.service.MyReceiver;
import com.zendetix.listfate.info.activity.LoginActivity;
import com.zendetix.listfate.info.activity.RegistActivity;
import com.zendetix.listfate.star.activity.StarResultActivity;
import com.zendetix.listfate.zodiac.activity.ZhiActivity;
import com.zendetix.listfate.zodiac.activity.ZodiacActivity;

import java.util.ArrayList;
import java.util.List;

import net.fortune.android.R;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortalActivity extends BaseActivity {

    /**
     * Built in initData around the handler below, so broadcasts it handles can reach the 9001
     * case; unregistered in onDestroy.
     */
    private MyReceiver receiver;// 接收登录广播，登录成功后隐藏登录布局
    @ViewInject(id = R.id.gv_one)
    GridView gvOne;
    @ViewInject(id = R.id.gv_answer)
    ImageView gv_answer;// 回复
    @ViewInject(id = R.id.gv_login_layout)
    ViewGroup login_layout;
    @ViewInject(id = R.id.gv_login)
    Button login;
    @ViewInject(id = R.id.gv_regist)
    Button regist;
    /**
     * Category chosen in initView (1 to 6); the item listener switches on it to decide which
     * screen a grid position opens.
     */
    private int type;

    /**
     * Labels of the grid currently shown; onItemClick reads titles[position], so it must have as
     * many entries as the icon array handed to the adapter.
     */
    private String[] titles;
    /**
     * Shared label lists for categories 1 to 3, with 13, 12 and 11 entries, matching the 13, 12
     * and 11 icons built for them in initView.
     */
    public static String[] lahy_strs = { "爱情命盘查询", "爱情命盘详批", "算算另一半", "今年桃花运",
            "命中结婚运", "红线贵人运", "透析你的恋人", "爱情千里眼", "恋爱开运攻略", "八字合婚配对", "精准速配解析",
            "预知婚后缘", "亲算爱情" };
    public static String[] sycf_strs = { "事业命盘查询", "事业命盘详批", "职场竞争分析", "今年财富运",
            "创业命格解析", "财富密码", "今年事业运", "职业机缘详解", "工作潜力揭秘", "人缘千里眼",
            "学业前程详批", "事业财富亲算" };
    public static String[] mgys_strs = { "紫微命盘查询", "2015流年运势", "十年大运", "紫微命盘详批",
            "流月运势详批", "你的机运转折", "祈福心愿灯", "透析五行性格", "五行养生", "子女命盘解析",
            "命格运势亲算" };
    /**
     * Created lazily by the first getArticle call and reused after that; dismissed by every
     * message the handler receives.
     */
    private ProgressDialog dialog;
    /**
     * Overrides dispatchMessage, so every message, whatever its what code, first closes the
     * progress dialog before the switch runs.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (dialog != null)
                dialog.dismiss();
            switch (msg.what) {
            // Code 3 shows the message text when it is non-blank, otherwise a generic failure
            // toast.
            case 3:
                if (msg.obj != null
                        && !Utility.isBlank(msg.obj.toString())) {
                    Utility.showToast(context,msg.obj.toString());
                } else {
                    Utility.showToast(context,"获取数据失败");
                }
                break;
            // Code 1 carries a JSON array of articles as its text; each object becomes one
            // XZYSResultInfo, with missing keys read as empty strings through optString.
            case 1:
                if (msg.obj!=null&&!Utility.isBlank(msg.obj.toString())) {
                    try {
                        JSONArray ja=new JSONArray(msg.obj.toString());
                        List<XZYSResultInfo> list=new ArrayList<XZYSResultInfo>();
                        for(int i=0;i<ja.length();i++){
                            JSONObject jo=ja.getJSONObject(i);
                            XZYSResultInfo info=new XZYSResultInfo();
                            info.setCid(jo.optString("cid"));
                            info.setId(jo.optString("id"));
                            info.setTid(jo.optString("tid"));
                            info.setTitle(jo.optString("title"));
                            info.setCreate_time(jo.optString("create_time"));
                            info.setImg_url(jo.optString("img_url"));
                            // The "<br />" markers are removed outright, not turned into newlines;
                            // for example "a<br />b" becomes "ab". The pattern has no regex
                            // metacharacters, so replaceAll matches it literally.
                            String content=jo.optString("content");
                            if(!Utility.isBlank(content)&&content.contains("<br />")){
                                content=content.replaceAll("<br />", "");
                            }
                            info.setContent(content);
                            list.add(info);
                        }
                        // An empty array shows a toast and returns from dispatchMessage, so
                        // app.list keeps whatever it held before and no screen opens.
                        if(list.size()==0){
                            Utility.showToast(context,"没有获取到数据");
                            return;
                        }
                        // The list is passed through shared application state rather than the
                        // intent; only the type code and the title travel as extras.
                        app.list=list;
                        Intent intent=new Intent(context,StarResultActivity.class);
                        // tType and tTitle were set by onItemClick before getArticle was called,
                        // so the result screen gets the entry the user tapped.
                        intent.putExtra("type", tType);
                        intent.putExtra("title", tTitle);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utility.showToast(context,"获取数据失败");
                    }
                } else {
                    Utility.showToast(context,"获取数据失败");
                }
                break;
            // Code 9001 hides the login and register row, as initData does when a username is
            // already stored.
            case 9001:
                login_layout.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        };
    };
    /**
     * Label of the last tapped entry, set on every grid tap and read again when fetched data
     * arrives.
     */
    private String tTitle;
    /**
     * Code of the last entry that started a fetch; only the getArticle branches assign it.
     */
    private int tType;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_grid;
    }

    /**
     * Picks the header image, icon array and label array for one category and installs a new
     * adapter on the grid, replacing any earlier one.
     */
    private void initView(int kind) {
        // Saved so the click listener can tell which category's positions it is mapping.
        type = kind;
        int titleImg=0;
        int[] icons = null;
        // Reset first, so each call fills titles only from the chosen category's case.
        titles = null;
        switch (kind) {
        case 1:
            titleImg = R.drawable.img_title_lahy;
            icons = new int[] { R.drawable.ic_lahy1, R.drawable.ic_lahy2,
                    R.drawable.ic_lahy3, R.drawable.ic_lahy4,
                    R.drawable.ic_lahy5, R.drawable.ic_lahy6,
                    R.drawable.ic_lahy7, R.drawable.ic_lahy8,
                    R.drawable.ic_lahy9, R.drawable.ic_lahy10,
                    R.drawable.ic_lahy11, R.drawable.ic_lahy12,
                    R.drawable.ic_lahy13, };

            // Categories 1 to 3 reuse the public static arrays; categories 4 to 6 build their
            // label arrays inline.
            titles = lahy_strs;
            break;
        case 2:
            titleImg = R.drawable.img_title_sycf;
            icons = new int[] { R.drawable.ic_sycf1, R.drawable.ic_sycf2,
                    R.drawable.ic_sycf3, R.drawable.ic_sycf4,
                    R.drawable.ic_sycf5, R.drawable.ic_sycf6,
                    R.drawable.ic_sycf7, R.drawable.ic_sycf8,
                    R.drawable.ic_sycf9, R.drawable.ic_sycf10,
                    R.drawable.ic_sycf11, R.drawable.ic_sycf12, };

            titles = sycf_strs;
            break;
        case 3:
            titleImg = R.drawable.img_title_mgys;
            icons = new int[] { R.drawable.ic_mgys1, R.drawable.ic_mgys2,
                    R.drawable.ic_mgys3, R.drawable.ic_mgys4,
                    R.drawable.ic_mgys5, R.drawable.ic_mgys6,
                    R.drawable.ic_mgys7, R.drawable.ic_mgys8,
                    R.drawable.ic_mgys9, R.drawable.ic_mgys10,
                    R.drawable.ic_mgys11, };

            titles = mgys_strs;
            break;
        case 4:
            titleImg = R.drawable.img_title_xzys;
            icons = new int[] { R.drawable.ic_xzys1, R.drawable.ic_xzys2,
                    R.drawable.ic_xzys3, R.drawable.ic_xzys4,
                    R.drawable.ic_xzys5, R.drawable.ic_xzys6,
                    R.drawable.ic_xzys7, R.drawable.ic_xzys8, };

            // The trailing comma and blank line in these initializers add no element; this array
            // has 8 entries, matching the 8 icons above.
            titles = new String[] { "个人星盘解析", "星座月运势", "星座年运势", "星座性格",
                    "星座配对", "星座排行", "星盘情侣速配", "星座生肖血型",

            };
            break;
        case 5:
            titleImg = R.drawable.img_title_sxxx;
            icons = new int[] { R.drawable.ic_sxxx1, R.drawable.ic_sxxx2,
                    R.drawable.ic_sxxx3, R.drawable.ic_sxxx4,
                    R.drawable.ic_sxxx5, R.drawable.ic_sxxx6,
                    R.drawable.ic_sxxx7, R.drawable.ic_sxxx8,
                    R.drawable.ic_sxxx9, R.drawable.ic_sxxx10,

            };

            // Ten labels for ten icons; positions 0 to 9 map to the ten cases of category 5 in
            // onItemClick.
            titles = new String[] { "生肖运势", "生肖性格", "生肖配对", "血型性格", "血型配对",
                    "生肖血型", "手机号测吉凶", "车牌号测吉凶", "痣相占卜", "周公解梦",

            };
            break;
        case 6:
            titleImg = R.drawable.img_title_xlcs;
            icons = new int[] { R.drawable.ic_xlcs1, R.drawable.ic_xlcs2,
                    R.drawable.ic_xlcs3, R.drawable.ic_xlcs4,
                    R.drawable.ic_xlcs5, R.drawable.ic_xlcs6,
                    R.drawable.ic_xlcs7, R.drawable.ic_xlcs8, };

            titles = new String[] { "生活小测试", "工作小测试", "财富小测试",  "社交小测试",
                    "人生小测试", "感情小测试", "性格小测试", "综合小测试",

            };
            break;
        }
        // Applies the header image chosen in the switch.
        setTitleImgResource(titleImg);
        MyAdapter adapter = new MyAdapter(context, icons, titles);
        gvOne.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        receiver = new MyReceiver(handler);
        // Listens for the "LOGIN_ACTION" broadcast; the matching unregister is in onDestroy.
        registerReceiver(receiver, new IntentFilter("LOGIN_ACTION"));
        // Missing extra gives 0, which matches none of the category cases in initView.
        int kind = getIntent().getIntExtra("type", 0);
        initView(kind);
        // Any non-blank stored username counts as logged in for hiding the row; the reply button
        // checks a different key, "FTE_ID".
        String userName= sh.getString("username");
        //只要有用户名，就是登陆成功，隐藏登陆布局
        if (!Utility.isBlank(userName)) {
            login_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Most entries follow one rule for their type code, category times 100 plus position plus
        // 1: category 2 position 4 gives 205, category 5 position 8 gives 509.
        gvOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long rowId) {
                Intent intent = new Intent();
                // SMActivity is the default target; branches that need another screen replace it
                // with setClass before startActivity.
                intent.setClass(PortalActivity.this, SMActivity.class);
                // Set before the category switch, so even the fetch branches that return early
                // have already recorded their label for the result screen.
                tTitle = titles[position];
                intent.putExtra("title", tTitle);
                switch (type) {
                case 1:
                    switch (position) {
                    case 0:
                        intent.putExtra("type", 101);
                        break;
                    case 1:
                        intent.putExtra("type", 102);
                        break;
                    case 2:
                        intent.putExtra("type", 103);
                        break;
                    case 3:
                        intent.putExtra("type", 104);
                        break;
                    case 4:
                        intent.putExtra("type", 105);
                        break;
                    case 5:
                        intent.putExtra("type", 106);
                        break;
                    case 6:
                        intent.putExtra("type", 107);
                        break;
                    case 7:
                        intent.putExtra("type", 108);
                        break;
                    // Positions 8 to 11 of category 1 go to SM1Activity, and the last position of
                    // categories 1 to 3 goes to QinsuanActivity.
                    case 8:
                        intent.setClass(context, SM1Activity.class);
                        intent.putExtra("type", 109);
                        break;
                    case 9:
                        intent.setClass(context, SM1Activity.class);
                        intent.putExtra("type", 110);
                        break;
                    case 10:
                        intent.setClass(context, SM1Activity.class);
                        intent.putExtra("type", 111);
                        break;
                    case 11:
                        intent.setClass(context, SM1Activity.class);
                        intent.putExtra("type", 112);
                        break;
                    case 12:
                        intent.setClass(context, QinsuanActivity.class);
                        intent.putExtra("type", 113);
                        break;

                    default:
                        break;
                    }
                    break;
                case 2:
                    switch (position) {
                    case 0:
                        intent.putExtra("type", 201);
                        break;
                    case 1:
                        intent.putExtra("type", 202);
                        break;
                    case 2:
                        intent.putExtra("type", 203);
                        break;
                    case 3:
                        intent.putExtra("type", 204);
                        break;
                    case 4:
                        intent.putExtra("type", 205);
                        break;
                    case 5:
                        intent.putExtra("type", 206);
                        break;
                    case 6:
                        intent.putExtra("type", 207);
                        break;
                    case 7:
                        intent.putExtra("type", 208);
                        break;
                    case 8:
                        intent.putExtra("type", 209);
                        break;
                    case 9:
                        intent.putExtra("type", 210);
                        break;
                    case 10:
                        intent.putExtra("type", 211);
                        break;
                    case 11:
                        intent.setClass(context, QinsuanActivity.class);
                        intent.putExtra("type", 212);
                        break;

                    default:
                        break;
                    }
                    break;
                case 3:
                    switch (position) {
                    case 0:
                        intent.putExtra("type", 301);
                        break;
                    case 1:
                        intent.putExtra("type", 302);
                        break;
                    case 2:
                        intent.putExtra("type", 303);
                        break;
                    case 3:
                        intent.putExtra("type", 304);
                        break;
                    case 4:
                        intent.putExtra("type", 305);
                        break;
                    case 5:
                        intent.putExtra("type", 306);
                        break;
                    // Position 6 of category 3 only shows a toast and returns, so code 307 is
                    // never sent; position 7 still follows the rule and sends 308.
                    case 6:
                        Utility.showToast(context,"功能正在完善中，敬请期待！");
                        return;
                    case 7:
                        intent.putExtra("type", 308);
                        break;
                    case 8:
                        intent.putExtra("type", 309);
                        break;
                    case 9:
                        intent.putExtra("type", 310);
                        break;
                    case 10:
                        intent.setClass(context, QinsuanActivity.class);
                        intent.putExtra("type", 311);
                        break;

                    default:
                        break;
                    }
                    break;

                // In category 5, positions 0 and 1 fetch articles and return; the rest open
                // zodiac, mole, dream or web screens, and web entries pass a "url" extra instead
                // of a type code.
                case 5:
                    switch (position) {
                    case 0:
                        // Stored in the field, not a local, because the handler needs it after the
                        // asynchronous fetch completes.
                        tType=501;
                        getArticle(tType, HttpHelper.GET_SXXX);
                        return;
                    case 1:
                        tType=502;
                        getArticle(tType, HttpHelper.GET_SXXX);
                        return;
                    case 2:
                        intent.setClass(PortalActivity.this, WebActivity.class);
                        intent.putExtra("url", "http://aliyun.zhanxingfang.com/zxf/m/shengxiaopeidui.html");
                        break;
                    case 3:
                        intent.setClass(PortalActivity.this, ZodiacActivity.class);
                        intent.putExtra("type", 504);
                        break;
                    case 4:
                        intent.setClass(PortalActivity.this, WebActivity.class);
                        intent.putExtra("url", "http://aliyun.zhanxingfang.com/zxf/m/xuexingpeidui.html");
                        break;
                    case 5:
                        intent.setClass(PortalActivity.this, WebActivity.class);
                        intent.putExtra("url", "http://aliyun.zhanxingfang.com/zxf/m/shengxiaoxuexing.html");
                        break;
                    case 6:
                        intent.setClass(PortalActivity.this, WebActivity.class);
                        intent.putExtra("url", "http://aliyun.zhanxingfang.com/zxf/m/shoujihao.html");
                        break;
                    case 7:
                        intent.setClass(PortalActivity.this, WebActivity.class);
                        intent.putExtra("url", "http://aliyun.zhanxingfang.com/zxf/m/chepaihao.html");
                        break;
                    case 8:
                        intent.setClass(PortalActivity.this, ZhiActivity.class);
                        intent.putExtra("type", 509);
                        break;
                    case 9:
                        intent.setClass(context, ZhouGonJieMengActivity.class);
                        intent.putExtra("type", 510);
                        break;
                    // Positions beyond the ten known entries show a toast and return, so no intent
                    // starts.
                    default:
                        Toast.makeText(PortalActivity.this, "此功能正在开发", Toast.LENGTH_LONG).show();
                        return;
                    }
                    break;
                // In category 4, positions 1, 2, 3 and 5 fetch through GET_XZYS with codes 402,
                // 403, 404 and 406; the remaining positions open web pages.
                case 4:
                    switch (position) {
                    case 0:
                        intent.setClass(PortalActivity.this, WebActivity.class);
                        intent.putExtra("url", "http://aliyun.zhanxingfang.com/zxf/m/gerenxingpan.html");
                        break;
                    case 1://星座月运势
                        tType=402;
                        getArticle(tType, HttpHelper.GET_XZYS);
                        return;
                    case 2://星座年运势
                        tType=403;
                        getArticle(tType, HttpHelper.GET_XZYS);
                        return;
                    case 3://星座性格
                        tType=404;
                        getArticle(tType, HttpHelper.GET_XZYS);
                        return;
                    case 4:
                        intent.setClass(PortalActivity.this, WebActivity.class);
                        intent.putExtra("url", "http://aliyun.zhanxingfang.com/zxf/m/xingzuopeidui.html");
                        break;
                    case 5:
                        tType=406;
                        getArticle(tType, HttpHelper.GET_XZYS);
                        return;
                    case 6:
                        intent.setClass(PortalActivity.this, WebActivity.class);
                        intent.putExtra("url", "http://aliyun.zhanxingfang.com/zxf/m/xingpanqinglv.html");
                        break;
                    case 7:
                        intent.setClass(PortalActivity.this, WebActivity.class);
                        intent.putExtra("url", "http://aliyun.zhanxingfang.com/zxf/m/xingzuoshengxiaoxuexing.html");
                        break;
                    default:
                        Toast.makeText(PortalActivity.this, "此功能正在开发", Toast.LENGTH_LONG).show();
                        return;
                    }
                    break;
                case 6:
                    // Every category 6 entry opens XLCSResultActivity; only the type code from 601
                    // to 608 differs.
                    intent.setClass(context, XLCSResultActivity.class);
                    switch (position) {
                    case 0:
                        intent.putExtra("type", 601);
                        break;
                    case 1:
                        intent.putExtra("type", 602);
                        break;
                    case 2:
                        intent.putExtra("type", 603);
                        break;
                    case 3:
                        intent.putExtra("type", 604);
                        break;
                    case 4:
                        intent.putExtra("type", 605);
                        break;
                    case 5:
                        intent.putExtra("type", 606);
                        break;
                    case 6:
                        intent.putExtra("type", 607);
                        break;
                    case 7:
                        intent.putExtra("type", 608);
                        break;
    
                    default:
                        break;
                    }
                    break;

                }
                // Reached only by branches that break instead of return; fetch branches and toasts
                // never start an intent here.
                startActivity(intent);
            }
        });
        gv_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-blank stored "FTE_ID" opens the message center directly; otherwise login
                // opens with action "message".
                if (!Utility.isBlank(sh.getString("FTE_ID"))) {
                    Intent intent = new Intent(context, MessageCenterActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("action", "message");
                    startActivity(intent);
                }
            }
        });
        // Plain login, with no "action" extra, unlike the reply button path.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            }
        });
        regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegistActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Receiver is only set in initData, so the null check covers teardown before that ran.
        if (receiver!=null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
    
    /**
     * Shows the progress dialog, builds the request for page 1 with 20 items and hands it to
     * DataMgr, which answers through the handler above.
     */
    private void getArticle(int type,String url) {
        if (dialog == null) {
            dialog = ProgressDialog.show(context, null,
                    null);
            // Cancelable, so the user can dismiss the dialog with back; the handler still closes
            // it on any reply.
            dialog.setCancelable(true);
        } else {
            dialog.show();
        }
        AjaxParams params=new AjaxParams();
        // The category id is looked up from the entry's type code through Constants.getProductSN;
        // for example 402 yields whatever id that table holds for it.
        params.put("cid", Constants.getProductSN(type,"sn"));
        params.put("page", "1");
        params.put("page_num", "20");
        // The same params object and url are stored on app, where other screens can reach the last
        // request's settings.
        app.params=params;
        app.url=url;
        // The handler is passed as the callback; the reply arrives there as a message, with code 1
        // for data and 3 for an error message.
        DataMgr.getInstance(context).getDate(url, params, handler);
    }
}
