/*
 * Bundles the views of one file row with the file it currently shows and the adapter that made it.
 * Only the adapter is set here; every other field is assigned from elsewhere in the package.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

class FileViewHolder {
	
	final FileListAdapter adapter;
	FileViewHolder(FileListAdapter adapter) {
		this.adapter = adapter;
	}
	
	FileInfo info;
	
	View clickArea;
	View selectedOverlay;
	TextView title;
	TextView size;
	TextView date;
	ImageView icon;
	ImageView thumbnail;
	View menuButton;
	CheckBox checkBox;
	
	View badgeView;
	View progressView;
	
}
