/*
 * Selection listener for the more menu. It finds the chosen text's position in the dialog's items,
 * then calls showRenameDialog for position 0 or removeItem for position 1 on the stored item. Any
 * other position, including -1 for text that is not in the list, does nothing.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent;

import com.eltarix.widgets.uucloud.common.ListDialog;
import com.eltarix.widgets.uucloud.common.SelectionListener;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;

import java.util.ArrayList;

class MoreMenuCallback implements SelectionListener {
	final FileContentBase owner;

	MoreMenuCallback(FileContentBase owner, ListDialog dialog, ADataInfo item) {
		this.owner = owner;
		this.dialog = dialog;
		this.item = item;
	}

	private final ListDialog dialog;
	final private ADataInfo item;

	@Override
	public void onItemSelected(String msg) {
		int index = dialog.getItems().indexOf(msg);
		ArrayList<ADataInfo> list = new ArrayList<ADataInfo>();
		list.add(item);
		switch (index) {
		case 0:
			owner.showRenameDialog(item);
			break;
		case 1:
			owner.removeItem(item);
			break;

		default:
			break;
		}
	}
}
