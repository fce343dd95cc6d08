/*
 * One list item from an article or category reply, filled by StarResultActivity.toList.
 * ZhouGonJieMengActivity shows title for each category row and sends cid as the request parameter
 * when a category is tapped. tid, create_time and img_url have setters only.
 */
package com.zendetix.listfate.base.entity;

import java.io.Serializable;

public class XZYSResultInfo implements Serializable {
	private String cid;
	private String id;
	private String tid;
	private String title;
	private String create_time;
	private String img_url;
	private String content;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
