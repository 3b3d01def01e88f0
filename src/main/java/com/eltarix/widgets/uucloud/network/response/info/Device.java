/*
 * Wraps the list of DeviceInfo entries under the tag device; the list starts as null.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

import java.util.ArrayList;

public class Device extends AClassTag {

	public ArrayList<DeviceInfo>arDeviceInfo;
	
	@Override
	public String getTag() {
		return "device";
	}
}
