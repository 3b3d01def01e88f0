/*
 * View holder kept in a grid row view's tag: the title view for section rows, or three cell
 * holders created up front for content rows.
 */
package com.eltarix.widgets.uucloud;

import android.widget.TextView;

class GridViewHolder
{
    final TestActivity activity;
    TextView sectionView;
    ImageViewHolder[] cells;

    public GridViewHolder(final TestActivity _activity) {
        this.activity = _activity;
        cells = new ImageViewHolder[3];

        for (int i = 0; i < cells.length; ++i) {
            cells[i] = new ImageViewHolder();
        }
    }
}
