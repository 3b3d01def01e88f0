package com.eltarix.widgets.uucloud.common.listview.lib;

/**
 * Told when the quick menu of a list row opens or closes. Positions are list positions, so they
 * count the list's header row.
 */
public interface QuickMenuListener {
	void onQuickOpen(int position);

	void onQuickClose(int position);
}
