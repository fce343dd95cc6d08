/*
 * Plain holder for sex, birth date, birth hour and price, each kept as a string. Being
 * Serializable, it can be placed in an Intent extra or a Bundle.
 */
package com.zendetix.listfate.base.entity;

import java.io.Serializable;

public class RecordInfo implements Serializable {
	private String sex;
	private String bir;
	private String bir_time;
	private String price;

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBir() {
		return bir;
	}

	public void setBir(String bir) {
		this.bir = bir;
	}

	public String getBir_time() {
		return bir_time;
	}

	public void setBir_time(String bir_time) {
		this.bir_time = bir_time;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
