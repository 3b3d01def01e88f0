/*
 * Holds one event's number, title, summary, type, start and end strings, and its mobile content
 * and image, tagged event.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

public class EventInfo extends AClassTag {
	
	public String summary;
	public String title;
	public String eventType;
	public String mobileContents;
	public String eventEnd;
	public String moblieImage;
	public String eventStart;
	public String eventNo;
	
	@Override
	public String getTag() {
		return "event";
	}
}
