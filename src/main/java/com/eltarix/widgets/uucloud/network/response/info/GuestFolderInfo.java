/*
 * Holds a folder the user was invited into, mapping name and id straight onto folderName and
 * folderId with no fallback, tagged sharing.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;

/**
 * 초대받은 폴더 정보 
 *
 */
public class GuestFolderInfo extends ADataInfo {
	public String folderId;
	public String folderName;
	
	public GuestFolderInfo() {
		super();
		// Each instance starts as GUEST_CHILD with the device id "Guest", set before any caller
		// can change them.
		setType(FileCategory.GUEST_CHILD);
		setDeviceId("Guest");
	}
	
	@Override
	public String getTag() {
		return "sharing";
	}

	@Override
	public String getName() {
		return folderName;
	}
	@Override
	public void setName(String name) {
		this.folderName = name;
	}

	@Override
	public String getId() {
		return folderId;
	}
	@Override
	public void setId(String id) {
		this.folderId = id;
	}
}
