/*
 * Holds one list row: either a header text view or one cell holder per column, sized from the
 * owner's columnCount at creation.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter;

import android.widget.TextView;

/*
 * 그리드 형태용 ViewHolder
 */
class RowViewHolder {
	ItemViewHolder[] cells;
	TextView headerView;
	final SectionedGridAdapter owner;

	public RowViewHolder(SectionedGridAdapter owner) {
		this.owner = owner;
		int columnCount = owner.columnCount;
		cells = new ItemViewHolder[columnCount];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new ItemViewHolder();
		}
	}
}
