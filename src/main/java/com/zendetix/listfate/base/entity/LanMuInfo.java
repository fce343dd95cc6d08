/*
 * One section of a reading result, built by DBMgr.parseContent from each object of a content
 * array. Missing keys become empty strings, and content arrives with its line breaks already
 * converted.
 */
package com.zendetix.listfate.base.entity;

import java.io.Serializable;

public class LanMuInfo implements Serializable {
	private String id;
	private String show;
	private String title;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShow() {
		return show;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
