/*
 * Caches a grid cell's icon and label views for AppGridAdapter, so recycled cells skip
 * findViewById; it also keeps the adapter that created it.
 */
package com.eltarix.widgets.uucloud.activity.send.data;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * GridView 아이템 뷰 홀더
 */
class GridItemHolder {
    final AppGridAdapter owner;

    ImageView iconView;
    TextView labelView;

    GridItemHolder(AppGridAdapter adapter) {
        owner = adapter;
    }
}
