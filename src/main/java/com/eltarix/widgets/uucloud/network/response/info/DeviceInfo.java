/*
 * Groups one device's key with its lists of base records, DeviceDBInfo entries and SyncTreeInfo
 * entries, under the tag info.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

import java.util.ArrayList;

public class DeviceInfo extends AClassTag {

	public String key;
	public ArrayList<DeviceBaseInfo>arDeviceBaseInfo;
	public ArrayList<DeviceDBInfo>arDeviceDBInfo;
	public ArrayList<SyncTreeInfo>arSyncTreeInfo;
	
	@Override
	public String getTag() {
		return "info";
	}
}
