/*
 * Caches one recycled FileGridAdapter row: sectionText for a header row, or three cell holders for
 * a grid row.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter;

import android.widget.TextView;

class GridRowHolder {
	GridCellHolder[] cells;
	TextView sectionText;
	final FileGridAdapter adapter;
	
	public GridRowHolder(FileGridAdapter adapter) {
		this.adapter = adapter;
		cells = new GridCellHolder[3];
		for(int i = 0; i < cells.length; ++i) {
			cells[i] = new GridCellHolder();
		}
	}
}
