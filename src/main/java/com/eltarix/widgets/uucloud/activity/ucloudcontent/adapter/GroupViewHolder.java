package com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter;

import android.widget.TextView;

class GroupViewHolder {
	final FileRowAdapter parent; // adapter

	/***
	 * 그룹 타이틀
	 */
	TextView title;

	/***
	 * 하나의 그룹(행)에 속한 셀 홀더들을 보관한다. 
	 */
	RowCellHolder[] items;

	public GroupViewHolder(FileRowAdapter adapter) {
		parent = adapter;

		// Sized from the adapter's column count so each cell of a row has its own holder, created
		// up front.
		items = new RowCellHolder[adapter.columns];
		for (int ii = 0; ii < items.length; ii++) {
			items[ii] = new RowCellHolder();
		}
	}
}
