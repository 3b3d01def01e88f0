/*
 * Holds a public link and a presentOnServer string, tagged manager.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

public class FileManagerInfo extends AClassTag {
	public String publicLink;
	public String presentOnServer;
	
	@Override
	public String getTag() {
		return "manager";
	}
}
