/*
 * Read-only chart data. searchMingPan fills it with Gson from the reply's data text, and Gson sets
 * the fields directly, so no setters are needed. A key that is absent from the reply leaves its
 * field null.
 */
package com.zendetix.listfate.base.entity;

import java.io.Serializable;

/**
 * 命盘：由命盘查询应答的data经Gson填入，字段名即应答的键
 */
public class FateInfo implements Serializable {
	private String name;
	private String sex;
	private String solar;
	private String lunar;
	private String shengxiao;
	private String bazi;
	private String wuxing;
	private String nayin;
	private String minggong;

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getSolar() {
		return solar;
	}

	public String getLunar() {
		return lunar;
	}

	public String getShengxiao() {
		return shengxiao;
	}

	public String getBazi() {
		return bazi;
	}

	public String getWuxing() {
		return wuxing;
	}

	public String getNayin() {
		return nayin;
	}

	public String getMinggong() {
		return minggong;
	}
}
