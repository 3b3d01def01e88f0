/*
 * Holds a device string and its id under the tag "device"; neither field has a default, so both
 * start as null.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

public class SyncTreeDeviceInfo extends AClassTag {

    public String device;

    public String id;

    @Override
    public String getTag() {
        return "device";
    }
}
