/*
 * Holds a block notice as a flag string with a title and contents, tagged blockInfo.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

public class BlockInfo extends AClassTag {
	public String blockFlag;
	public String title;
	public String contents;
	@Override
	public String getTag() {
		return "blockInfo";
	}

}
