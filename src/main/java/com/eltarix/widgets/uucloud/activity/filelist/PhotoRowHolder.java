/*
 * Caches the views of one inflated photo row: the optional header photo, plus three cells whose
 * arrays are indexed by column, 0 to 2.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

class PhotoRowHolder {
	final PhotoGridAdapter owner;
	View headerRow;
	CheckBox headerCheck;
	ImageView headerImage;
	ImageView headerBorder;

	CheckBox[] checks;
	ImageView[] images;
	ImageView[] borders;

	PhotoRowHolder(final PhotoGridAdapter owner) {
		this.owner = owner;
		checks = new CheckBox[3];
		images = new ImageView[3];
		borders = new ImageView[3];
	}

}
