/*
 * Applies music service replies to the play list screen and keeps the shared PlaylistManager in
 * step. A 9992 message sends a 10002 request. A 10002 reply sets and locates the current item,
 * then redraws the whole list. A 10104 reply sets the current item and refreshes only its row. A
 * 10900 message removes the carried item when arg1 is 404 and closes the screen once the playlist
 * is empty.
 */
package com.eltarix.widgets.uucloud.activity.music;

import android.os.Handler;
import android.os.Message;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.service.MusicInfo;
import com.eltarix.widgets.uucloud.service.playback.PlaylistManager;
import com.eltarix.widgets.uucloud.util.Logger2;

class PlayListHandler extends Handler {
    final PlayListActivity activity;

    PlayListHandler(PlayListActivity paramPLActivity) {
        this.activity = paramPLActivity;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            default:
                break;
            case 9992:
                this.activity.playerConnection.sendMessage(10002);
                break;
            case 10002:
                PlaylistManager.setCurrentItem((MusicInfo) paramMessage.obj);
                PlaylistManager.locate(PlaylistManager.getCurrentItem());
                this.activity.adapter.notifyDataSetChanged();
                break;
            case 10104:
                PlaylistManager.setCurrentItem((MusicInfo) paramMessage.obj);
                this.activity.adapter.onPlayInfoChanged(PlaylistManager.getCurrentItem());
                break;
            case 10900:
                Logger2.log(new Object[]{"MusicMsg.ON_PLAY_ERROR"});
                if (paramMessage.arg1 == 404) {
                    PlaylistManager.removeItem((FileInfo) paramMessage.obj);
                }
                // This emptiness check runs for every 10900 message, not only after a removal.
                if (PlaylistManager.getPlaylist().size() == 0) {
                    this.activity.finish();
                }
                break;
        }
        // Every message, handled or not, is also passed on to the base Handler.
        super.handleMessage(paramMessage);
    }
}
