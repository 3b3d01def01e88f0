/*
 * Callback interface with three notifications: a changed position range, a checked flag, and a new
 * size.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent;

public interface ContentListener {
	void onRangeChanged(int positionStart, int itemCount);

	void onCheckedChanged(boolean enabled);

	void onItemChanged(int size);
}
