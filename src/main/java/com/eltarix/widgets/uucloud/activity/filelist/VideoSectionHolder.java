/*
 * Caches the title view of one inflated video section header.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.widget.TextView;

class VideoSectionHolder {
	final VideoListAdapter owner;
	TextView titleView;

	VideoSectionHolder(final VideoListAdapter owner) {
		this.owner = owner;
	}
}
