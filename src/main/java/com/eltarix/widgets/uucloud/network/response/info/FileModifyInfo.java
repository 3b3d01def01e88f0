/*
 * Holds one history entry's sync time, name, size, dates, content type and access date as strings,
 * tagged histInfo.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

public class FileModifyInfo extends AClassTag {
	public String syncTime ;
	public String name ;
	public String size ;
	public String createDate ;
	public String modifyDate ;
	public String contentType ;
	public String accessDate ;
	
	
	
	@Override
	public String getTag() {
		return "histInfo";

	}

}
