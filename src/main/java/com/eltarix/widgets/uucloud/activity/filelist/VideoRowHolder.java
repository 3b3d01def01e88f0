/*
 * Caches the check box, thumbnail, text views and selection border of one inflated video row for
 * reuse.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class VideoRowHolder {
	final VideoListAdapter owner;
	CheckBox checkBox;
	ImageView thumb;
	TextView nameView;
	TextView playtimeView;
	TextView infoView;
	ImageView borderView;

	VideoRowHolder(final VideoListAdapter owner) {
		this.owner = owner;
	}
}
