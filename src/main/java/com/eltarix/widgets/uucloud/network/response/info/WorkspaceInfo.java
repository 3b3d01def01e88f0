/*
 * Holds five strings, recentActivities, receivedShares, deleted, webArchive and mobileDevice,
 * under the tag "workspace"; each is plain text with no default, so it starts as null.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

public class WorkspaceInfo extends AClassTag {

    public String recentActivities;
    public String receivedShares;
    public String deleted;
    public String webArchive;
    public String mobileDevice;

    @Override
    public String getTag() {
        return "workspace";
    }
}
