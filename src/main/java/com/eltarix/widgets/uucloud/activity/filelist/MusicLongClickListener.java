/*
 * Long-pressing a music row in adapter mode 2 switches the fragment to multi-select, and in
 * checkbox mode nothing changes. Returning false leaves the long press unconsumed.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.view.View;
import android.widget.AdapterView;

class MusicLongClickListener implements AdapterView.OnItemLongClickListener {
	final MusicFragment owner;

	MusicLongClickListener(final MusicFragment fragment) {
		super();
		this.owner = fragment;
	}

	@Override
	public boolean onItemLongClick(final AdapterView<?> adapterView,
			final View view, final int position, final long id) {
		if (this.owner.adapter.getSortMode() == 2) {
			this.owner.setMultiSelectMode(true);
		}
		return false;
	}
}
