/*
 * Selection listener that sends the chosen label, together with the list it was built with, to the
 * owner's handleMenuAction.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent;

import com.eltarix.widgets.uucloud.common.SelectionListener;

import java.util.ArrayList;

class MenuActionCallback implements SelectionListener {
	final FileContentBase owner;

	MenuActionCallback(FileContentBase owner, ArrayList ArrayList) {
		this.owner = owner;
		this.ArrayList = ArrayList;
	}

	private final ArrayList ArrayList;

	@Override
	public void onItemSelected(String item) {
		owner.handleMenuAction(item, ArrayList);
	}
}
