/*
 * Holds the inviting user's id, name and external user id, each starting empty, tagged sharer.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.ADataInfo;

public class InviterInfo extends ADataInfo {
	
	public String userId = "";
	public String userName = "";
	public String externalUserId = "";
	
	public InviterInfo() {
		super();
	}
	
	@Override
	public String getTag() {
		return "sharer";
	}
	
}
