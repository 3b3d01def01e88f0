/*
 * Long-press handler for one grid slot that forwards the captured position and album, with the
 * adapter's select mode read at press time, to the item listener.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.view.View;

import com.eltarix.widgets.uucloud.network.response.info.AlbumListInfo;

class AlbumItemLongClickListener implements View.OnLongClickListener {
    final AlbumGridAdapter adapter;
    private final int position;
    private final AlbumListInfo albumInfo;

    AlbumItemLongClickListener(AlbumGridAdapter adapter, int position, AlbumListInfo albumInfo) {
        this.adapter = adapter;
        this.position = position;
        this.albumInfo = albumInfo;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.itemListener != null) {
            adapter.itemListener.onItemLongPressed(position, albumInfo, adapter.selectMode);
        }
        // Returning false leaves the long press unconsumed, so Android may still deliver the
        // slot's ordinary click when the press ends.
        return false;
    }
}
