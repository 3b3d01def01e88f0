/*
 * One group of the video list: its title, which is also the grouping key, and the files shown one
 * per row.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

import java.util.ArrayList;

class VideoSection {
	final VideoListAdapter owner;
	String title;
	ArrayList<FileInfo> files;

	VideoSection(final VideoListAdapter owner) {
		this.owner = owner;
		title = "";
		files = new ArrayList<FileInfo>();
	}
}
