/*
 * Forwards a click on the large header photo to the adapter's listener as section 0, position 0,
 * with the header file.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {
	final PhotoGridAdapter owner;

	HeaderClickListener(final PhotoGridAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onPhotoClick(0, 0, owner.headerFile);
		}
	}
}
