/*
 * Callback the adapter uses to report a button press for an item.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import com.eltarix.widgets.uucloud.service.UploadItem;

public interface OnItemActionListener {
	public void onItemAction(UploadItem item);
}
