/*
 * Selection listener that converts the chosen sort display name into a sort key carrying the
 * stored descending flag. It shows that key in the top bar's sort text, then passes the same key
 * to the owner's onMenuAction.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent;

import com.eltarix.widgets.uucloud.common.SelectionListener;
import com.eltarix.widgets.uucloud.common.SortKeys;

class TagPickerCallback implements SelectionListener {
	final FileContentBase owner;

	TagPickerCallback(FileContentBase owner, boolean descending) {
		this.owner = owner;
		this.descending = descending;
	}

	private final boolean descending;

	@Override
	public void onItemSelected(String item) {
		owner.getTopBarController().setSortText(
				SortKeys.toSortKeyWithOrder(owner.context, item, descending));
		owner.onMenuAction(SortKeys.toSortKeyWithOrder(owner.context, item,
				descending));
	}
}
