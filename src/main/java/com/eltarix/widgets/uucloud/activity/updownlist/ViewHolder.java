/*
 * Caches one row's views so a recycled row skips findViewById. item is the UploadItem last bound
 * into the row, and the adapter matches on it when refreshing single rows.
 */
package com.eltarix.widgets.uucloud.activity.updownlist;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.service.UploadItem;

class ViewHolder {
	final UpDownListAdapter adapter;
	ImageView thumbView;
	ProgressBar progressBar;
	TextView nameText;
	TextView sizeText;
	TextView timeText;
	View infoLayout;
	Button completeButton;
	Button deleteButton;
	Button warnButton;
	Button playButton;
	Button pauseButton;

	UploadItem item;

	ViewHolder(UpDownListAdapter adapter) {
		this.adapter = adapter;
	}
}
