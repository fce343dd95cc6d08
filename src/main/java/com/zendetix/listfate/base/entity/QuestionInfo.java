/*
 * One question row for QuestionAdapter. add_time is text holding seconds since the epoch, and a
 * blank reply is shown as waiting. Implementing HttpResultInterface lets Utility.String2List build
 * it.
 */
package com.zendetix.listfate.base.entity;

public class QuestionInfo implements HttpResultInterface {
	private String id;
	private String content;
	private String reply;
	private String add_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
