/*
 * Callback that the grid's tap and long-press listeners invoke with the flat album index, the
 * album and the adapter's current select mode.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import com.eltarix.widgets.uucloud.network.response.info.AlbumListInfo;

interface AlbumItemActionListener {
    void onItemSelected(int position, AlbumListInfo albumInfo, int selectMode);

    void onItemLongPressed(int position, AlbumListInfo albumInfo, int selectMode);
}
