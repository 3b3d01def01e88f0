/*
 * Holds a favorite entry's id, name, parent folder id and name, create date, tag and favorite
 * string, tagged fileList.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

/**
 * 즐겨찾기 정보 
 *
 */
public class FileiInfo_Favotite extends AClassTag{
	
	public String parentFolderId;
	public String parentFolderName;
	public String id;
	public String name;
	public String createDate;
	public String tag;
	public String favorite;
	
	@Override
	public String getTag() {
		
		return "fileList";
	}

}
