/*
 * Holds one notice's number, title, URL and content strings, tagged notice.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

public class NoticeInfo extends AClassTag {
	
	public String noticeNo;
	public String noticeTitle;
	public String noticeUrl;
	public String noticeContent;
	
	@Override
	public String getTag() {
		return "notice";
	}
}
