/*
 * Caches one grid cell's views, plus the section key and cursor position that FileGridAdapter's
 * click handlers use to find its file.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter;

import android.view.View;
import android.widget.ImageView;

public class GridCellHolder {
	String sectionKey;
	int position;
	ImageView thumbnail;
	ImageView photoCheck;
	ImageView importantIcon;
	ImageView videoIcon;
	ImageView checkBorder;
	View itemView;
}
