/*
 * Row cache for the play list adapter. It holds a row's widgets and the FileInfo last bound to it,
 * so the adapter can find the row for the playing item.
 */
package com.eltarix.widgets.uucloud.activity.music;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

class ViewHolder {
    final PlayListAdapter adapter;
    ProgressBar animationBar;
    FileInfo fileInfo;
    ProgressBar progressBar;
    TextView nameView;
    ImageView thumbnail;

    ViewHolder(PlayListAdapter paramPLActivity) {
        this.adapter = paramPLActivity;
    }
}
