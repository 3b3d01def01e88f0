/*
 * Holds a member number and a user id, tagged data.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

public class MemNoInfo extends AClassTag {
	
	public String memNo;
	public String userId;
	
	@Override
	public String getTag() {
		return "data";
	}
}
