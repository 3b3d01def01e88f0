/*
 * Describes one sync tree through the ADataInfo accessors: getName returns treeName, and getId and
 * setId read and write rootFolderId.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;

public class SyncTreeItemInfo extends ADataInfo {

    public String treeId = "";
    public String treeName = "";
    public String clientPath = "";
    public String rootFolderId = "";
    public String excludedPaths = "";
    public String type = "";

    /**
     * Every instance gets the SYNC_TREE category at construction, so callers need not set it
     * themselves.
     */
    public SyncTreeItemInfo() {
        setType(FileCategory.SYNC_TREE);
    }

    @Override
    public Object getTag() {
        return "info";
    }

    @Override
    public String getName() {
        return treeName;
    }

    /**
     * The root folder id serves as the item's id, so a value passed to setId is what getId later
     * returns.
     */
    @Override
    public String getId() {
        return rootFolderId;
    }

    @Override
    public void setId(String id) {
        rootFolderId = id;
    }
}
