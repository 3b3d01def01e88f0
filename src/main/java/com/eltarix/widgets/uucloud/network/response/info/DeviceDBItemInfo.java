/*
 * Holds a single dsname value, reported under the tag dsItem.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

public class DeviceDBItemInfo extends AClassTag {
	public String dsname;
	
	@Override
	public String getTag() {
		return "dsItem";
	}
}
