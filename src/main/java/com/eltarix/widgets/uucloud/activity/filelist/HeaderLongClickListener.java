/*
 * Forwards a long press on the header photo to the adapter's listener as section 0, position 0. It
 * returns false, so the long press is never consumed.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.view.View;

class HeaderLongClickListener implements View.OnLongClickListener {
	final PhotoGridAdapter owner;

	HeaderLongClickListener(final PhotoGridAdapter owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		if (owner.listener != null) {
			owner.listener.onPhotoLongClick(0, 0, owner.headerFile);
		}

		return false;
	}
}
