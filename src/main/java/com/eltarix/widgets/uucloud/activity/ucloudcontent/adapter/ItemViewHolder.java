/*
 * Holds one grid cell's views, plus the section key and cursor position that the click handlers
 * use to find the tapped item.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/*
 * 그리드 형태용 ViewHolder
 */
public class ItemViewHolder {

	View cellView;
	ImageView thumbnailView;
	ImageView checkView;
	TextView titleView;
	TextView countView;

	String sectionKey;
	int positionInSection;

}
