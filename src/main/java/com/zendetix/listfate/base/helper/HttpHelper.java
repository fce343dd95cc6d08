/*
 * Holds the server endpoints as URL strings built on one base address, and offers one method per
 * request that picks GET or POST and passes it to BaseHttpHelper. Replies reach the
 * RequestCallback given to the constructor as raw text. Several endpoints end at "act=" and take a
 * product code appended by the caller or by the method. Parameters travel in AjaxParams, built
 * either by the caller or inside the method, as getRecordInfo does.
 */
package com.zendetix.listfate.base.helper;

import android.content.Context;

import net.tsz.afinal.http.AjaxParams;

/**
 * 
 * 功能描述：通信协议管理类，包含所有的请求接口
 * 
 */
public class HttpHelper extends BaseHttpHelper {

	/**
	 * Base address that every endpoint below, except SEARCH_MINGPAN, starts from; the static
	 * fields join it at class load.
	 */
	private static String url = "https://api.horoscope.example/zxf/appclient";
	private Context context;
	public static String CHANGE_PWD = url + "/user.php?act=password";
	public static String CHANGE_DATA = url + "/user.php?act=profile";
	// 单次付费解签
	public static String PAY_SEE_ESSAY = url + "/telling_pay.php?act=";
	public static String PRODUCT_ALL = url + "/product.php?act=product_list";
	public static String PRODUCT_BLUE_ALL = url + "/product.php?act=vip_product_list";
	public static String PRODUCT_INFO = url + "/product.php?act=product_info";
	public static String BUY_LIGHT = url + "/light.php?act=buy";
	public static String BLUE_SETTING = url + "/vip.php?act=setting";
	public static String GET_BLUE_SETTING = url + "/vip.php?act=get_user_setting";
	/**
	 * Also ends at "act=" and needs a code appended.
	 */
	public static String BLUE_CESUAN = url + "/telling_vip.php?act=";
	public static String GET_XLCS = url + "/psycho.php?act=get";
	public static String GET_XZYS = url + "/constellation.php?act=get";
	public static String GET_SXXX = url + "/zodiac.php?act=get";

	public static String OTHER_CESUAN = url + "/product_free.php?act=free_telling";
	public static String OTHER_CESUAN_PAY = url + "/product_pay.php?act=pay_telling";
	public static String GET_TEN_YEAR = url + "/product_free.php?act=free_sndy";
	public static String GET_TEN_YEAR_DETAIL = url + "/product_free.php?act=free_telling_sndy";
	public static String QIN_SUAN = url + "/product_pay.php?act=pro_telling";
	public static String QIN_SUAN_DETAIL = url + "/product.php?act=product_info";
	/**
	 * Uses a separate host and ends with "?", so query text is expected after it.
	 */
	public static String SEARCH_MINGPAN = "https://search.horoscope.example/SMAPI.ashx?";
	public static String FEED_BACK = url + "/user.php?act=feedback";
	// 查询商店url
	public static String GET_SHOP_URL = url + "/product.php?act=config";
	public static String GET_RECORD_LIST = url + "/user.php?act=order_list";
	public static String GET_RECORD_info = url + "/user.php?act=orde_info";

	public HttpHelper(Context context, RequestCallback requestCallback) {
		super(context, requestCallback);
		this.context = context;
	}

	// *****************购买灯光提交数据********************

	public void buyLight(AjaxParams params) {
		// Builds the same address as BUY_LIGHT but spells it out again rather than using the
		// constant.
		post(url + "/light.php?act=buy", params);
	}

	// *******************获取用户灯光列表*******************
	public void getUserLight() {
		get(url + "/light.php?act=get_user_light_list");
	}

	public void getNews() {
		get(url + "/notice.php?act=new");
	}

	public void register(AjaxParams params) {
		post(url + "/user.php?act=register", params);
	}

	public void login(AjaxParams params) {
		post(url + "/user.php?act=login", params);
	}

	public void recharge(AjaxParams params) {
		post(url + "/user.php?act=recharge", params);
	}

	// **********************获取幸运抽奖*************************************
	public void getChoujiang() {
		get(url + "/user.php?act=lottery");
	}

	public void getQuestion() {
		get(url + "/user.php?act=qa_list");
	}

	public void setQuestion(AjaxParams params) {
		post(url + "/user.php?act=qa", params);
	}

	// ************************获取订单信息*****************************
	public void getRecordInfo(String order_id) {
		// Wraps the single order id as the form field order_id for the POST body.
		AjaxParams params = new AjaxParams();
		params.put("order_id", order_id);
		post(url + "/user.php?act=orde_info", params);
	}

	// **************************api部分**********************************
	public void tellingFree(AjaxParams params, String product_sn) {
		// product_sn becomes the act value; for example, "abc" yields telling_free.php?act=abc.
		post(url + "/telling_free.php?act=" + product_sn, params);
	}

	public void productCesuan(String product_sn, AjaxParams params) {
		// Same endpoint as tellingFree, with the arguments in the opposite order.
		post(url + "/telling_free.php?act=" + product_sn, params);
	}

	public void buyProductCesuan(String product_sn) {
		// Posts to the paid endpoint with no parameters, only the product code in the URL.
		post(url + "/telling_pay.php?act=" + product_sn);
	}

	// **********************周公**************************

	public void getZhouGongJieMeng() {
		post(url + "/zhougong.php?act=get_cats");
	}

	public void getZhouGongJieMengClassify(AjaxParams params) {
		post(url + "/zhougong.php?act=get", params);
	}

	// *****************VIP相关**************************

	public void getBluePrice() {
		post(url + "/vip.php?act=info");
	}

	public void buyOrRenew() {
		// Sends no parameters, so the server can tell the user only through the session cookie.
		post(url + "/vip.php?act=buy");
	}
}
