/*
 * Callbacks the grid adapter uses to report cell taps, check taps and long presses.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter;

import android.widget.ImageView;

public interface ItemActionListener {
	void onItemClick(int position);

	void onCheckClick(int position, ImageView imageView);

	void onItemLongClick(int position);
}
