/*
 * Takes the name typed for a new album and falls back to the ALBUM_NEW string when it is null or
 * empty. It then shows the loading indicator and asks the network manager to create the album with
 * that title.
 */
package com.eltarix.widgets.uucloud.activity.send;

import android.text.TextUtils;

import com.eltarix.widgets.uucloud.common.TextInputCallback;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

class AlbumNameCallback implements TextInputCallback {
        final SendTVAlbumActivity albumActivity;
        
        AlbumNameCallback(SendTVAlbumActivity activity) {
                albumActivity = activity;
        }
        
        @Override public void onTextEntered(String strName) {
            albumActivity.title = strName;
            Logger2.log(new Object[] { "strName = " + strName });
            if (TextUtils.isEmpty(albumActivity.title)) {
                albumActivity.title = albumActivity.getString(R.string.ALBUM_NEW);
            }
            // Loading is shown before the request so progress stays visible until the network
            // result arrives.
            albumActivity.showLoading(true);
            albumActivity.m_netManager.createTvAlbum(null, albumActivity.title);
        }
    }
