/*
 * Holds a registration result string and a returnSurl string, tagged registerResult.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

public class RegisterInfo extends AClassTag {

	public String result;
	public String returnSurl;
	
	@Override
	public String getTag() {
		return "registerResult";
	}
}
