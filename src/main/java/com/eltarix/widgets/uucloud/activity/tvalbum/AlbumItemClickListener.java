/*
 * Tap handler for one grid slot, made by AlbumGridAdapter.bindItem with the album, its row holder,
 * its column and its flat position captured at bind time.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.view.View;

import com.eltarix.widgets.uucloud.network.response.info.AlbumListInfo;

class AlbumItemClickListener implements View.OnClickListener {
    final AlbumGridAdapter adapter;
    private final AlbumListInfo albumInfo;
    private final AlbumRowHolder holder;
    private final int column;
    private final int position;

    AlbumItemClickListener(AlbumGridAdapter adapter, AlbumListInfo albumInfo, AlbumRowHolder holder, int column,
            int position) {
        this.adapter = adapter;
        this.albumInfo = albumInfo;
        this.holder = holder;
        this.column = column;
        this.position = position;
    }

    @Override
    public void onClick(View arg0) {
        // In select mode 3 the selection list and the slot's check image change together here, so
        // the mark matches the list without a redraw.
        if (adapter.selectMode == 3) {
            if (adapter.selectedItems.contains(albumInfo)) {
                holder.checkImages[column].setSelected(false);
                adapter.selectedItems.remove(albumInfo);
            } else {
                holder.checkImages[column].setSelected(true);
                adapter.selectedItems.add(albumInfo);
            }
        }

        // The item listener hears of every tap in every mode, after the selection has been
        // updated, so the counts it reads already include this tap.
        if (adapter.itemListener != null) {
            adapter.itemListener.onItemSelected(position, albumInfo, adapter.selectMode);
        }
    }
}
