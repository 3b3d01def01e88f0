/*
 * One group of the photo grid: its title, which is also the grouping key, and the files shown
 * under it in order.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

import java.util.ArrayList;

class PhotoSection {
	final PhotoGridAdapter owner;
	String title;
	ArrayList<FileInfo> files;

	PhotoSection(final PhotoGridAdapter owner) {
		this.owner = owner;
		title = "";
		files = new ArrayList<FileInfo>();
	}
}
