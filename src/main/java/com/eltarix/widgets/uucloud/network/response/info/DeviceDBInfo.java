/*
 * Wraps a list of DeviceDBItemInfo entries under the tag dsInfo; the list starts as null.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

import java.util.ArrayList;

public class DeviceDBInfo extends AClassTag {
	public ArrayList<DeviceDBItemInfo>arDeviceDBItemInfo;
	
	@Override
	public String getTag() {
		return "dsInfo";
	}
}
