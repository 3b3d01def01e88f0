/*
 * Holds one notification's text, keyword, time string and type. Fields start at 0 or empty
 * strings, and id has no accessor, so it always stays 0.
 */
package com.eltarix.widgets.uucloud.database;

public class NotiMessage {
	private int id = 0;
	private String msg = "";
	private String keyword = "";
	private String time = "";
	private int type = 0;

	public NotiMessage() {
		id = 0;
		msg = "";
		time = "";
		type = 0;
	}

	public String getTime() {
		return time;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String message) {
		this.msg = message;
	}

	public int getType() {
		return type;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}
}
