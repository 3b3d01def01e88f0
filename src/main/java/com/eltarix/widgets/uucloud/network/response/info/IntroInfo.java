/*
 * Bundles the notice, event and promotion records into one object tagged data.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

public class IntroInfo extends AClassTag {
	
	public NoticeInfo noticeInfo;
	public EventInfo eventInfo;
	public PromotionInfo promotionInfo;
	
	@Override
	public String getTag() {
		return "data";
	}
}
