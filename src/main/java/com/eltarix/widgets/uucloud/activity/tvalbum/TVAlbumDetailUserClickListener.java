/*
 * Click handler for one user entry in the album detail screen, passing the captured user to the
 * activity's onUserClick.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

import android.view.View;

import com.eltarix.widgets.uucloud.network.response.info.AlbumUserInfo;

class TVAlbumDetailUserClickListener implements View.OnClickListener {
    final TVAlbumDetailActivity activity;
    private final AlbumUserInfo userInfo;

    TVAlbumDetailUserClickListener(TVAlbumDetailActivity activity, AlbumUserInfo userInfo) {
        this.activity = activity;
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View v) {
        // albumInfo is read from the activity at click time, not captured, so it is whatever album
        // the activity holds then.
        activity.onUserClick(activity.albumInfo, userInfo);
    }
}
