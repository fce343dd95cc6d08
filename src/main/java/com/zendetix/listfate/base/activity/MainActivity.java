/*
 * Drives the home screen. Taps on the feature tiles, news rows and account buttons open other
 * screens, and three panels switch between logged-out, logged-in and member states. Startup
 * registers a receiver for login and logout broadcasts. It then asks DataMgr for the news item,
 * the membership price and, when credentials are stored, a login; each reply comes back as a
 * Message to the single handler, whose what code picks the update. Login state, balance and
 * membership dates live in SharedHelper keys that the startup code, the purchase flow and the
 * handler all read and write, and the price, title and progress dialog fields carry state from a
 * click to the reply it waits for.
 */
package com.zendetix.listfate.base.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.umeng.update.UmengUpdateAgent;
import com.zendetix.listfate.base.helper.HttpHelper;
import com.zendetix.listfate.base.helper.SharedHelper;
import com.zendetix.listfate.base.helper.Utility;
import com.zendetix.listfate.base.service.DataMgr;
import com.zendetix.listfate.base.service.MyReceiver;
import com.zendetix.listfate.base.view.MyDialog;
import com.zendetix.listfate.info.activity.LoginActivity;
import com.zendetix.listfate.info.activity.RegistActivity;

import net.fortune.android.R;
import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FinalActivity implements OnClickListener {
	/**
	 * Fields marked ViewInject are looked up by id through FinalActivity when setContentView runs,
	 * so they can only be used after that call in onCreate.
	 */
	@ViewInject(id = R.id.layout_index1)
	ViewGroup vgIndex1;/*铅字排盘*/
	@ViewInject(id = R.id.layout_index2)
	ViewGroup vgIndex2;/*易数搜文*/
	@ViewInject(id = R.id.layout_index3)
	ViewGroup vgIndex3;/*公司取名*/
	@ViewInject(id = R.id.layout_index4)
	ViewGroup vgIndex4;/*五行起名*/
	@ViewInject(id = R.id.layout_index5)
	ViewGroup vgIndex5;/*喜用起名*/
	@ViewInject(id = R.id.layout_index6)
	ViewGroup vgIndex6;/*品牌起名*/
	@ViewInject(id = R.id.layout_index7)
	ViewGroup vgIndex7;/*星座运势*/
	@ViewInject(id = R.id.layout_index8)	
	ViewGroup vgIndex8;/*星闻大全*/
	@ViewInject(id = R.id.layout_index9)
	ViewGroup vgIndex9;/*全部测算*/
	@ViewInject(id = R.id.main_lanzuan_price)
	TextView lanzuan_price;/*蓝钻会员价格*/
	
	@ViewInject(id = R.id.main_lanzuan_price1)
	TextView lanzuan_price1;/*蓝钻会员价格预售*/
	
	@ViewInject(id = R.id.main_lanzuan_zhekou)
	TextView lanzuan_zhekou;/*蓝钻会员折扣*/
	@ViewInject(id = R.id.lanzuan_time)
	TextView lanzuan_time;/*蓝钻有效期*/
	@ViewInject(id = R.id.btn_login)
	Button btnLogin;
	@ViewInject(id = R.id.btn_regist)
	Button btnRegist;
	@ViewInject(id = R.id.bt_upgrade_blue)
	Button bt_upgrade;
	@ViewInject(id = R.id.bt_upgrade_blue1)
	Button bt_upgrade1;
	private TextView tv_news1;
	private TextView tv_news2;
	
	/**
	 * Price text from the 200001 reply; it stays null until that reply arrives.
	 */
	private String price; // 价格
	public String discount; // 折扣
	/**
	 * Cast from getApplication in initData; it holds the cached web URLs, the discount rate and
	 * the acts list that the back-key exit walks.
	 */
	BaseApplication app;
	private MyReceiver myReceiver;
	private MyDialog myDialog;
	private ViewGroup ll_news1;
	private ViewGroup ll_news2;
	/**
	 * Text of the latest news from the 200002 reply; both news rows open NewActivity with this
	 * same text and img_url.
	 */
	private String content;
	private String img_url;
	private Button bt;
	private ViewGroup layout2;
	private ViewGroup layout3;
	private ViewGroup layout1;
	private Button bt_comecenter;
	private Button bt_comecenter2;
	/**
	 * One progress dialog reused by getUrl and the purchase confirm; the handler dismisses it on
	 * any message it receives, so any reply ends the wait.
	 */
	private ProgressDialog dialog;
	private SharedHelper sh;
	/*Boolean 升级还是续费*/
	private boolean isUpgrade = true;
	/**
	 * Name of the web page asked for by tile 7 or 8; getUrl and the case 1 reply compare it with
	 * those names to pick which cached URL to use.
	 */
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The receiver gets the handler; it is registered for both actions here and unregistered
		// in onDestroy, so the two must stay paired.
		myReceiver = new MyReceiver(handler);
		IntentFilter filter = new IntentFilter("LOGOUT_ACTION");
		filter.addAction("LOGIN_ACTION");
		registerReceiver(myReceiver, filter);
		// initView must run before setListener and initData, which use the views it finds,
		// including the three panels.
		initView();
		setListener();
		initData();
		// 友盟检查版本更新
		UmengUpdateAgent.update(this);
		// 百度云推送
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// Posted to the main thread's queue, so push registration starts only after
				// onCreate has returned.
				PushManager.startWork(MainActivity.this,
						0,
						"YOUR_BAIDU_PUSH_API_KEY");
			}
		});
		
	}
		
	private void initData() {
		app = (BaseApplication) getApplication();
		
		DataMgr.getInstance(this).getProductName();
		// 加载最新的动态
		DataMgr.getInstance(this).getNew(handler);
		// 获得蓝钻的信息
		DataMgr.getInstance(this).getBluePrice(handler);
		// 判断是否登录而进行设置
		sh = SharedHelper.getInstance(this);
		// A stored FTE_ID counts as logged in: the login panel is hidden, and is_vip other than
		// blank or "0" shows the member panel with its dates, otherwise the regular logged-in
		// panel.
		if (!Utility.isBlank(sh.getString("FTE_ID"))) {
			layout1.setVisibility(View.GONE);
			String is_vip = sh.getString("is_vip");
			if (!Utility.isBlank(is_vip) && !"0".equals(is_vip)) {
				layout3.setVisibility(View.VISIBLE);
				setBlueDate();
			} else {
				layout2.setVisibility(View.VISIBLE);
			}
		}
		// 判断是否自动登录
		if ("yes".equals(sh.getString("automatic_login"))
				&& !Utility.isBlank(sh.getString("password"))
				&& !Utility.isBlank(sh.getString("username"))) {
			// Auto-login needs automatic_login equal to "yes" plus a stored username and password;
			// the handler's 200000 and -200000 cases handle the result.
			logined();
		}
	}
	private void initView() {
		bt = (Button) findViewById(R.id.user_center);
		layout2 = (ViewGroup) findViewById(R.id.main_layout2);
		layout1 = (ViewGroup) findViewById(R.id.main_layout1);
		layout3 = (ViewGroup) findViewById(R.id.main_layout3);
		bt_comecenter = (Button) findViewById(R.id.bt_comecenter);
		bt_comecenter2 = (Button) findViewById(R.id.bt_comecenter2);
		ll_news1 = (ViewGroup) findViewById(R.id.ll_news1);
		ll_news2 = (ViewGroup) findViewById(R.id.ll_news2);
		tv_news1 = (TextView) findViewById(R.id.main_gonggao1);
		tv_news2 = (TextView) findViewById(R.id.main_gonggao2);
	}
	private void logined() {
		SharedHelper sh = SharedHelper.getInstance(this);
		String userName = sh.getString("username");
		String passWord = sh.getString("password");
		DataMgr.getInstance(this).login(userName, passWord, handler);
	}
	// 设置点击监听
	private void setListener() {
		vgIndex1.setOnClickListener(this);/*铅字排盘*/
		vgIndex2.setOnClickListener(this);/*易数搜文*/
		vgIndex3.setOnClickListener(this);/*公司取名*/
		vgIndex4.setOnClickListener(this);/*五行起名*/
		vgIndex5.setOnClickListener(this);/*喜用起名*/
		vgIndex6.setOnClickListener(this);/*品牌起名*/
		vgIndex7.setOnClickListener(this);/*星座运势*/
		vgIndex8.setOnClickListener(this);/*星闻大全*/
		vgIndex9.setOnClickListener(this);/*全部测算*/
		btnLogin.setOnClickListener(this);
		btnRegist.setOnClickListener(this);
		bt.setOnClickListener(this);
		bt_comecenter.setOnClickListener(this);
		bt_comecenter2.setOnClickListener(this);
		ll_news1.setOnClickListener(this);
		ll_news2.setOnClickListener(this);
		bt_upgrade.setOnClickListener(this);
		bt_upgrade1.setOnClickListener(this);
	}
	/**
	 * Returns to the logged-out look: hides the user-center button and regular panel and shows the
	 * login panel; layout3 is left as it is.
	 */
	public void login() {
		bt.setVisibility(View.INVISIBLE);
		layout2.setVisibility(View.GONE);
		layout1.setVisibility(View.VISIBLE);
	}
	/**
	 * Request code 1 is what onActivityResult matches; only RESULT_OK with that code switches to
	 * the logged-in panel.
	 */
	public void login(View view) {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivityForResult(intent, 1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) { // 登陆返回完成
			personalcenter(); // 重新整理 个人中心的界面的状态
		}
	}
	@Override
	public void onClick(View v) {
		// The intent defaults to PortalActivity; tiles 1 to 6 keep it and only add a type from 1
		// to 6, other cases replace the target, and cases that return skip the startActivity at
		// the end.
		Intent intent = new Intent();
		intent.setClass(this, PortalActivity.class);
		switch (v.getId()) {
		case R.id.layout_index1:
			intent.putExtra("type", 1);
			break;
		case R.id.layout_index2:
			intent.putExtra("type", 2);
			break;
		case R.id.layout_index3:
			intent.putExtra("type", 3);
			break;
		case R.id.layout_index4:
			intent.putExtra("type", 4);
			break;
		case R.id.layout_index5:
			intent.putExtra("type", 5);
			break;
		case R.id.layout_index6:
			intent.putExtra("type", 6);
			break;
		case R.id.layout_index7:
			//星座运势
			title ="星座运势";
			// getUrl opens the page at once if its URL is cached, else fetches the URLs first.
			getUrl();
			return;
		case R.id.layout_index8:
			//星闻大全 
			title ="星闻大全";
			getUrl();
			return;
		case R.id.layout_index9:
			intent.setClass(this, AllCeSuanActivity.class);
			break;
		case R.id.user_center:// 个人中心
			intent.setClass(this, PersonalCenterActivity.class);
			break;
		case R.id.bt_comecenter:// 个人中心
			intent.setClass(this, PersonalCenterActivity.class);
			break;
		case R.id.bt_comecenter2:// 个人中心
			intent.setClass(this, PersonalCenterActivity.class);
			break;
		case R.id.btn_regist: // 注册
			intent.setClass(this, RegistActivity.class);
			break;
		case R.id.btn_login: // 登录
			intent.setClass(this, LoginActivity.class);
			break;
		case R.id.bt_upgrade_blue: //升级蓝钻
			// isUpgrade is set before buyOrRenew because both buttons send the same purchase
			// request; the flag only picks the messages and whether success turns on the member
			// panel.
			isUpgrade = true;
			buyOrRenew(); 
			return;
		case R.id.bt_upgrade_blue1: //续费蓝钻
			isUpgrade = false;
			buyOrRenew(); 
			return;
		case R.id.ll_news1:
			intent.setClass(this, NewActivity.class);
			intent.putExtra("new", content);
			intent.putExtra("img_url", img_url);
			break;
		case R.id.ll_news2:
			intent.setClass(this, NewActivity.class);
			intent.putExtra("new", content);
			intent.putExtra("img_url", img_url);
			break;
		}
		startActivity(intent);
	}
	/**
	 * 购买或者续费蓝钻
	 */
	private void buyOrRenew() {
		try {
			// A price of "0" counts as no usable price; a still-null price skips this test and
			// makes parseDouble throw, which lands in the catch with the failure toast.
			if ("0".equals(price)) {
				Utility.showToast(this, "没有获取到蓝钻价格");
			} else {
				String moneyStr = sh.getString("money");
				// The balance comes from the stored money key, which the 200004 reply rewrites; a
				// missing or non-numeric value throws into the catch. Example: money 50 and price
				// 98 gives 50 < 98, so the recharge dialog opens.
				double money = Double.parseDouble(moneyStr);
				double p = Double.parseDouble(price);
				if (money < p) { // 用户余额不足
					notEnoughDialog();
				} else {
					// Built on first use and reused on later taps.
					if (myDialog == null) {
						myDialog = new MyDialog(this);
						myDialog.setTitleText("提示");
						myDialog.setText("您将消费" + price + "元！");
						myDialog.setLeftButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();
							}
						});
						myDialog.setRightButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();
								if (dialog == null) {
									dialog = ProgressDialog.show(
											MainActivity.this, null, null);
									dialog.setCancelable(true);
								} else {
									dialog.show();
								}
								// Only the handler is passed; its 200004 case handles success and
								// -200004 failure.
								DataMgr.getInstance(MainActivity.this)
										.buyOrRenew(handler);
							}
						});
					}
					myDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(isUpgrade){
				Utility.showToast(this, "升级蓝钻失败");
			}else{
				Utility.showToast(this, "续费蓝钻失败");
			}
			// Closes the progress dialog if it was left open.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	/**
	 * Logged-in, non-member look: shows the user-center button and regular panel and hides the
	 * login panel; layout3 is not touched.
	 */
	public void personalcenter() {
		bt.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.VISIBLE);// 显示蓝钻测算
		layout1.setVisibility(View.GONE);// 隐藏登录注册界面
	}
	private void setBlueDate() {
		String start = sh.getString("vip_start");
		String end = sh.getString("vip_end");
		// Both dates must be non-blank and contain a space; only the part before the first space
		// is kept, so "day time" shows as "day". Otherwise the label keeps its earlier text.
		if (!Utility.isBlank(start) && start.contains(" ")&&!Utility.isBlank(end) && end.contains(" ")) {
			start = start.substring(0, start.indexOf(" "));
			end = end.substring(0, end.indexOf(" "));
			lanzuan_time.setText("会员有效期：\r\n" + start + "\r\n" + end);
		}
	}
	public void regist(View view) {
		Intent intent = new Intent();
		intent.setClass(this, RegistActivity.class);
		startActivity(intent);
	}
	private long mExitTime;
	/**
	 * 
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Two presses within 2000 ms exit. The first press (mExitTime starts at 0) only shows
			// a toast and stamps the time; a second press 1500 ms later passes the test and exits,
			// while one 2500 ms later just toasts again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Utility.showToast(this, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				// 退出程序
				if (app.acts == null || app.acts.size() == 0) {
				} else {
					// Finishes each tracked activity not already finishing, then System.exit(0)
					// ends the process.
					for (Activity act : app.acts) {
						if (act != null && !act.isFinishing()) { // 尚未结束的界面
							act.finish();
						}
					}
				}
				System.exit(0);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * 作为全局
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Adds this screen to the shared acts list at most once; onDestroy removes it again.
		if (!app.acts.contains(this))
			app.acts.add(this);
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (app.acts.contains(this))
			app.acts.remove(this);
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
	};
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Any reply ends the wait shown by the shared progress dialog, whichever case follows.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				// 从服务器获得 店铺和星座运势的url
				try {
					// The keys url_shop, url_score and qq fill the shop, horoscope and star-news
					// URLs on the application object, where getUrl reads them.
					JSONObject jo = new JSONObject(msg.obj.toString());
					app.url_shop = jo.optString("url_shop");
					app.url_xingzuo = jo.optString("url_score");
					app.url_starNews = jo.optString("qq");
					// Runs the click that started the request again, now with the URLs filled in; a reply
					// without the needed URL ends here, as asking again would repeat without end.
					if (Utility.isBlank("星座运势".equals(title) ? app.url_xingzuo : app.url_starNews)) {
						Utility.showToast(MainActivity.this, "获取地址失败");
					} else {
						getUrl();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				if (msg.obj != null && !Utility.isBlank(msg.obj.toString())) {
					Utility.showToast(MainActivity.this, msg.obj.toString());
				}else{
					Utility.showToast(MainActivity.this, "获取地址失败");
				}
				break;
			case 9000:
				Log.i("iii", "接受到推出登陆的广播");
				bt.setVisibility(View.INVISIBLE);
				layout3.setVisibility(View.GONE);
				layout2.setVisibility(View.GONE);
				layout1.setVisibility(View.VISIBLE);
				break;
			case 9001:
				Log.i("iii", "接受到登录成功的广播");
				// Forwarded as 200000, so a login broadcast and a direct login reply share one UI
				// update.
				handler.sendEmptyMessage(200000);
				break;
			case 200000: // 登录完成
				Utility.showToast(MainActivity.this, "登录成功");
				// Same member test as initData: blank or "0" means non-member.
				String is_vip = sh.getString("is_vip");
				if(Utility.isBlank(is_vip)|| "0".equals(is_vip)){
					personalcenter();
				}else{
					bt.setVisibility(View.VISIBLE);
					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.GONE);
					layout3.setVisibility(View.VISIBLE);
					setBlueDate();
				}
				break;
			case -200000: // 登录失败
				if(msg.obj != null && !Utility.isBlank(msg.obj.toString())){
					Utility.showToast(MainActivity.this, msg.obj.toString());
				}else{
					Utility.showToast(MainActivity.this, "登录失败");
				}
				break;
			case 200001: // 获得蓝钻价格
				JSONObject j = (JSONObject) msg.obj;
				// optString gives "" for a missing key; a blank or non-numeric discount makes
				// parseDouble throw, leaving app.zhekou unchanged while the labels still show the
				// raw text. Example: discount "85" passes 85.0 and 10 to Utility.doubleDivide.
				price = j.optString("price");
				discount = j.optString("discount");
				try {
					app.zhekou = Utility.doubleDivide(Double.parseDouble(discount), 10);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				lanzuan_price.setText("蓝钻会员价格：" + price);
				lanzuan_price1.setText(price + "元/年");
				lanzuan_zhekou.setText("单独购买折扣价：" + discount + "%");
				break;
			case 200002:
				// 获得定制化新闻
				JSONObject jo = (JSONObject) msg.obj;
				content = jo.optString("content");
				img_url = jo.optString("img_url");
				tv_news1.setText(content);
				tv_news2.setText(content);
				break;
			case 200004:
				// 解析蓝钻 返回的用户信息
				try {
					// Stores the new balance and membership dates, so later buyOrRenew checks and
					// setBlueDate use them.
					JSONObject jos = new JSONObject(msg.obj.toString());
					String start = jos.optString("vip_start");
					String end = jos.optString("vip_end");
					String user_money = jos.optString("user_money");
					sh.setString("money", user_money);
					sh.setString("vip_start", start);
					sh.setString("vip_end", end);
					setBlueDate();
					if(isUpgrade){
						Utility.showToast(MainActivity.this, "恭喜您成为尊贵的蓝钻会员");
						layout2.setVisibility(View.GONE);
						// Marking is_vip as "1" makes initData and the 200000 case show the member
						// panel later on.
						sh.setString("is_vip", "1");
						setBlueDate();
						layout3.setVisibility(View.VISIBLE);
					}else{
						Utility.showToast(MainActivity.this, "续费蓝钻会员成功");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
				break;
			case -200004:
				//升级蓝钻失败的提示 根据isUpgrade 判断
				if(msg.obj != null && !Utility.isBlank(msg.obj.toString())){
					Utility.showToast(MainActivity.this,msg.obj.toString() );
				}else{
					if(isUpgrade){
						Utility.showToast(MainActivity.this,"升级蓝钻会员失败");
					}else{
						Utility.showToast(MainActivity.this,"续费蓝钻会员失败");
					}
				}
				break;
			}
		}
	};
	
	/**
	 * 提示 余额不足充值
	 */
	private void notEnoughDialog() {
		// A new dialog is built on each call; confirm opens RechargeActivity.
		final MyDialog dialog = new MyDialog(this);
		dialog.setTitleText("提示");
		dialog.setText("您的账户余额不足，请先充值!");
		dialog.setLeftButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setRightButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(MainActivity.this,
						RechargeActivity.class);
				startActivity(intent);
			}
		});
		dialog.show();
		
	}
	/**
	 * 星座运势、星闻大全的跳转，地址未取得时先向服务器请求
	 */
	private void getUrl() {
		// When the chosen page's URL is blank, or the title matches neither name, control falls
		// through to the request below.
		if ("星座运势".equals(title)) {
			
			if (!Utility.isBlank(app.url_xingzuo)) {
				Intent intent = new Intent(this, WebActivity.class);
				intent.putExtra("url", app.url_xingzuo);
				intent.putExtra("title", title);
				startActivity(intent);
				return;
			}
		} else if ("星闻大全".equals(title) && !Utility.isBlank(app.url_starNews)) {
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", app.url_starNews);
			intent.putExtra("title", title);
			startActivity(intent);
			return;
		}
		if (dialog == null) {
			dialog = ProgressDialog.show(this, null, null);
			dialog.setCancelable(true);
		} else {
			dialog.show();
		}
		// Asks for the URL set named by GET_SHOP_URL; the handler's case 1 stores the URLs and
		// calls this method again.
		DataMgr.getInstance(MainActivity.this).getDate(HttpHelper.GET_SHOP_URL,null,handler);
	}
}
