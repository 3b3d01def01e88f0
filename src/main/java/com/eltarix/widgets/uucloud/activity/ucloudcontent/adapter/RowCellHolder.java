/*
 * Caches one FileRowAdapter cell's views and the FileInfo bound to it, which click handlers look
 * up in the adapter's files to get its index.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter;

import android.view.View;
import android.widget.ImageView;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

public class RowCellHolder {
	FileInfo fileInfo;
	ImageView thumbnail;
	ImageView photoCheck;
	ImageView importantIcon;
	ImageView videoIcon;
	ImageView checkBorder;
	View itemView;
}
