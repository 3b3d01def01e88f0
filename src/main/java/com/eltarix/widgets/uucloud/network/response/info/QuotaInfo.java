/*
 * Holds storage usage, trash and limit as long values, tagged quota.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

public class QuotaInfo extends AClassTag {
	
	public long usage;
	public long trash;
	public long limit;
	
	@Override
	public String getTag() {
		return "quota";
	}
}
