/*
 * Declares a single callback, onSelect, that receives an integer index.
 */
package com.eltarix.widgets.uucloud.common.piegraph;

public interface PieSelectListener {
	public void onSelect(int index);

}
