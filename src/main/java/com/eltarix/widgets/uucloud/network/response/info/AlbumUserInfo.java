/*
 * Holds one user that an album is shared with: name, number and id, each starting as an empty
 * string, and reports the single tag targetUserList.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.ADataInfo;

public class AlbumUserInfo extends ADataInfo{
	
	private static final long serialVersionUID = 1L;
	
	public String targetUserName ;
	public String targetUserNo ;
	public String targetUserId ;
	
	public AlbumUserInfo(){
		targetUserName = "";
		targetUserNo = "";
		targetUserId = "";
	}

	@Override
	public Object getTag() {
		return "targetUserList";
	}

}
