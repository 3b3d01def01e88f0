/*
 * Holds one promotion's number, content and URL strings, tagged promotion.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

public class PromotionInfo extends AClassTag {
	
	public String prmContent;
	public String prmNo;
	public String prmUrl;
	
	@Override
	public String getTag() {
		return "promotion";
	}
}
