/*
 * Holds one sharee's sType, userId and username, each starting as an empty string rather than
 * null, and reports the fixed tag "sharee".
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

public class SharedUserInfo extends AClassTag {

    public String sType = "";
    public String userId = "";
    public String username = "";

    @Override
    public String getTag() {
        return "sharee";
    }

}
