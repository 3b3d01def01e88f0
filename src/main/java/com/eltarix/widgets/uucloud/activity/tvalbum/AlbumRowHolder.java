/*
 * Cached views for one grid row: each array holds one entry per slot, indexed by column, filled
 * once by AlbumGridAdapter.initRowHolder and reused through the row view's tag.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AlbumRowHolder {
    final AlbumGridAdapter adapter;
    RelativeLayout[] itemLayouts;

    LinearLayout[] itemGroups;
    ImageView[] thumbnails;
    TextView[] titleViews;
    TextView[] countViews;
    ImageView[] checkImages;

    LinearLayout[] shareIconLayouts;
    TextView[] shareCountViews;

    AlbumRowHolder(AlbumGridAdapter adapter) {
        this.adapter = adapter;

        // Every array has length 3 to match the adapter's three columns; a larger column count
        // would index past their ends.
        itemGroups = new LinearLayout[3];
        itemLayouts = new RelativeLayout[3];

        shareIconLayouts = new LinearLayout[3];
        checkImages = new ImageView[3];
        thumbnails = new ImageView[3];
        titleViews = new TextView[3];
        countViews = new TextView[3];
        shareCountViews = new TextView[3];
    }
}
