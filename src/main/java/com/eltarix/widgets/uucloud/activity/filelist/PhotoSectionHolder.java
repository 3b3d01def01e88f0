/*
 * Caches the title view of one inflated photo section header.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.widget.TextView;

class PhotoSectionHolder {
	final PhotoGridAdapter owner;
	TextView titleView;

	PhotoSectionHolder(final PhotoGridAdapter owner) {
		this.owner = owner;
	}
}
