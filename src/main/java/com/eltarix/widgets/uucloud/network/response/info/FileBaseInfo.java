/*
 * Holds a file's base attributes as strings, including parent id, size, content type, access,
 * create and modify dates, a favorite flag and a TagInfo list, tagged base.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

import java.util.ArrayList;

public class FileBaseInfo extends AClassTag {
	
	public String parentId;
	public String name;
	public String size;
	public String contentType;
	public String accessDate;
	public String createDate;
	public String modifyDate;
	public String tag;
	public String favoriteFlag;
	public ArrayList<TagInfo> tagInfoList;
	
	@Override
	public String getTag() {
		return "base";
	}
}
