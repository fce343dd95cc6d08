/*
 * Holds one reading result, both in memory and as a FinalDb row. The JSON text of the result
 * sections is kept in sqlContent. After loading, DBMgr.getCesuanResult turns that text back into
 * the content list with DBMgr.parseContent. Because the class is Serializable, the whole object,
 * content list included, can be put into an Intent extra.
 */
package com.zendetix.listfate.base.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 测算结果。id 为 FinalDb 主键；content 不入库，由 sqlContent 重新解析
 */
public class CesuanResultInfo implements Serializable {
	private int id;
	private String realname;
	private String sex;
	private String birthday;
	private String calendar;
	private String is_leapmonth;
	private String need_pay;
	private String price;
	/**
	 * DBMgr.getCesuanResult looks rows up by this column, so stored results are found per product.
	 */
	private String product_sn;
	/**
	 * Must hold a JSON array of objects with the keys id, show, title and content. Blank text
	 * leaves content unchanged after loading, and so does malformed text, because the parse error
	 * is only logged.
	 */
	private String sqlContent;
	private String question;
	private String birthdayTime;
	private String productName;
	private String order_time;
	private String answer;
	/**
	 * LanMuInfo also implements Serializable, which keeps this list serializable along with the
	 * rest of the object.
	 */
	private List<LanMuInfo> content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCalendar() {
		return calendar;
	}

	public void setCalendar(String calendar) {
		this.calendar = calendar;
	}

	public String getIs_leapmonth() {
		return is_leapmonth;
	}

	public void setIs_leapmonth(String is_leapmonth) {
		this.is_leapmonth = is_leapmonth;
	}

	public String getNeed_pay() {
		return need_pay;
	}

	public void setNeed_pay(String need_pay) {
		this.need_pay = need_pay;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProduct_sn(String product_sn) {
		this.product_sn = product_sn;
	}

	public String getSqlContent() {
		return sqlContent;
	}

	public void setSqlContent(String sqlContent) {
		this.sqlContent = sqlContent;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getBirthdayTime() {
		return birthdayTime;
	}

	public void setBirthdayTime(String birthdayTime) {
		this.birthdayTime = birthdayTime;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public List<LanMuInfo> getContent() {
		return content;
	}

	public void setContent(List<LanMuInfo> content) {
		this.content = content;
	}
}
