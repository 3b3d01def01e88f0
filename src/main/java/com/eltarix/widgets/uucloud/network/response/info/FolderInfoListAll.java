/*
 * Holds a folder id, name and favorite flag string from a full folder list, tagged folderList.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

public class FolderInfoListAll extends AClassTag{
	
	public String sFid;
	public String sFolderName;
	public String favoriteFlag;
	
	
	@Override
	public String getTag() {
		
		return "folderList";
	}

}
