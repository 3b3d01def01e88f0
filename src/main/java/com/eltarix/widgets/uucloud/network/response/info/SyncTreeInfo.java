/*
 * Groups SyncTreeDeviceInfo entries in one list under the tag "syncTree"; the list is null until
 * something assigns it.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

import java.util.ArrayList;

public class SyncTreeInfo extends AClassTag {
    public ArrayList<SyncTreeDeviceInfo> arDevice;
    @Override
    public String getTag() {
        return "syncTree";
    }
}
