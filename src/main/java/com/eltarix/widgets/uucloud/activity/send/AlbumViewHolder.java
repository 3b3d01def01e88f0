/*
 * Caches the four views of one album row so that AlbumListAdapter looks them up once per inflated
 * row and reuses them when the row is recycled.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

class AlbumViewHolder {
        final AlbumListAdapter adapter;
        
        AlbumViewHolder(AlbumListAdapter adapter) {
                this.adapter = adapter;
        }

        RadioButton radioButton;
        ImageView thumbnailView;
        TextView nameView;
        TextView timeView;
    }
