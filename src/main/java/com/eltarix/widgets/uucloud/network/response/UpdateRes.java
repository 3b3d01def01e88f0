/*
 * Field-only holder with no parsing: update flag, message, number, URL and version strings plus a
 * BlockInfo.
 */
package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.BlockInfo;

public class UpdateRes extends BaseRes {
    public String updateFlag;
    public String updateMsg;
    public String updateNo;
    public String updateUrl;
    public String version;

    public BlockInfo blockInfo;
}
