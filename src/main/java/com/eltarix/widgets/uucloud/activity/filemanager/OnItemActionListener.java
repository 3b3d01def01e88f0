package com.eltarix.widgets.uucloud.activity.filemanager;

import com.eltarix.widgets.uucloud.network.response.ADataInfo;

/**
 * Receives an action code for a data item.
 */
public interface OnItemActionListener {
    /**
     * action is an integer code, and info is the item it applies to.
     */
    public void onItemAction(int action, final ADataInfo info);
}
