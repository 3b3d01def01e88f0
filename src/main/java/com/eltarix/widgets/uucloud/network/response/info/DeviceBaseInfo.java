/*
 * Holds a device's base record: name, icon id, type string, and join and modify times, all
 * starting empty and reported under the tag base.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;

public class DeviceBaseInfo extends ADataInfo {
	public String name;
	public String iconId;
	public String type;
	public String joinTime;
	public String modifyTime;
	
	public DeviceBaseInfo() {
		name = "";
		iconId = "";
		type = "";
		joinTime = "";
		modifyTime = "";
		
		// Every new device starts in the PC category through the base class setter, so other kinds
		// need a later setType call.
		setType(FileCategory.PC);
	}
	
	@Override
	public String getTag() {
		return "base";
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The generic create and modify date accessors map onto joinTime and modifyTime, so they read
	 * and write these fields directly, with no fallback.
	 */
	@Override
	public String getCreateDate() {
		return joinTime;
	}

	@Override
	public void setCreateDate(String createDate) {
		this.joinTime = createDate;
	}

	@Override
	public String getModifyDate() {
		return modifyTime;
	}

	@Override
	public void setModifyDate(String modifyDate) {
		this.modifyTime = modifyDate;
	}
}
