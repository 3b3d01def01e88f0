/*
 * Applies music service messages to the player screen, updating the play and favorite buttons, the
 * seek bar, the time label and the shared PlaylistManager. On 9992, a screen opened with fromHome
 * set asks the service for its current play info. Otherwise it pushes the repeat mode, the
 * playlist and the current index, then sends 10101. Both paths then send 10999. Replies that carry
 * a MusicInfo replace the current item before refreshUi runs, so the screen reads fresh data.
 * Unknown codes return without reaching the base Handler.
 */
package com.eltarix.widgets.uucloud.activity.music;

import android.os.Handler;
import android.os.Message;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.service.MusicInfo;
import com.eltarix.widgets.uucloud.service.playback.PlaylistManager;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

class PlayerHandler
        extends Handler {
    final MusicPlayerActivity activity;

    PlayerHandler(MusicPlayerActivity paramMPActivity) {
        this.activity = paramMPActivity;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            default:
                return;
            case 9992:
                Logger2.log(new Object[]{"m_bFromMenu = " + this.activity.fromHome});
                // With fromHome set, the service's state is fetched with 10002. Otherwise the
                // repeat mode, the whole playlist and the index are sent in that order, so the
                // index is sent after the list it refers to.
                if (this.activity.fromHome) {
                    this.activity.sendCommand(10002);
                } else {
                    this.activity.sendCommand(10200, PlaylistManager.getRepeatMode());
                    this.activity.sendServiceMessage(10204, PlaylistManager.getPlaylist());
                    Logger2.log(new Object[]{"m_bFromMenu MusicInfo.s_nPlayIndex = " + PlaylistManager.currentIndex});
                    this.activity.sendCommand(10205, PlaylistManager.currentIndex);
                    this.activity.sendCommand(10101);
                }
                this.activity.sendCommand(10999);
                return;
            case 10901:
                Logger2.log(new Object[]{"MusicMsg.ON_DOWNLOAD_BEGIN"});
                this.activity.setControlsEnabled(true);
                // All controls are enabled first, then play and seeking are turned off again, so
                // only those two stay unusable until the 10902 message re-enables seeking.
                this.activity.playButton.setEnabled(false);
                this.activity.playSeekBar.setEnabled(false);
                this.activity.resetProgress();
                return;
            case 10902:
                Logger2.log(new Object[]{"MusicMsg.ON_DOWNLOAD_FINISH"});
                this.activity.playSeekBar.setEnabled(true);
                // The item carried in the message becomes current before refreshUi reads it.
                PlaylistManager.setCurrentItem((MusicInfo) paramMessage.obj);
                this.activity.refreshUi();
                return;
            case 10097:
            case 10102:
                Logger2.log(new Object[]{"MusicMsg.PLAY_PAUSE"});
                this.activity.setControlsEnabled(true);
                // This group leaves the play button selected, while the 10100/10101 group below
                // leaves it unselected. Both re-enable the controls.
                this.activity.playButton.setSelected(true);
                return;
            case 10100:
            case 10101:
                this.activity.setControlsEnabled(true);
                this.activity.playButton.setSelected(false);
                return;
            case 10103:
                PlaylistManager.setCurrentItem((MusicInfo) paramMessage.obj);
                this.activity.refreshUi();
                return;
            case 10104:
                PlaylistManager.setCurrentItem((MusicInfo) paramMessage.obj);
                this.activity.playButton.setSelected(false);
                this.activity.refreshUi();
                return;
            case 10105:
                Logger2.log(new Object[]{"MusicMsg.PLAY_RESTART"});
                this.activity.playSeekBar.setProgress(0);
                // Only the elapsed time is reset to 00:00 together with the seek bar, and the end
                // time label is left as it was.
                this.activity.currentTimeView.setText(String.format("%02d:%02d", new Object[]{Integer.valueOf(0), Integer.valueOf(0)}));
                this.activity.playButton.setSelected(false);
                return;
            case 10899:
                this.activity.playButton.setSelected(true);
                return;
            case 10900:
                Logger2.log(new Object[]{"MusicMsg.ON_PLAY_ERROR"});
                this.activity.playButton.setSelected(true);
                // 0x194 equals 404, the same arg1 value the play list handler checks. Only then is
                // the FileInfo carried in obj removed and a not-found toast shown.
                if (paramMessage.arg1 == 0x194) {

                    PlaylistManager.removeItem((FileInfo) paramMessage.obj);
                    this.activity.showToast(R.string.RESULT_FILE_NOT_FOUND);
                }
                // Runs on every 10900 message, so the screen closes whenever the playlist is
                // empty, whether or not an item was just removed.
                if (PlaylistManager.getPlaylist().size() == 0) {
                    this.activity.finish();
                }
                return;
            case 10298:
                PlaylistManager.setRepeatMode(paramMessage.arg1);
                // The repeat mode is used as an index into repeatIcons, so it must stay within
                // that array's bounds.
                this.activity.repeatButton.setBackgroundResource(this.activity.repeatIcons[PlaylistManager.getRepeatMode()]);
                return;
            case 10999:
                // The raw ArrayList from the message is passed unchecked to
                // PlaylistManager.removeAll.
                PlaylistManager.removeAll((ArrayList) paramMessage.obj);
                return;
            case 10002:
                Logger2.log(new Object[]{"MusicMsg.GET_PLAY_INFO"});
                PlaylistManager.setCurrentItem((MusicInfo) paramMessage.obj);
                PlaylistManager.locate((MusicInfo) paramMessage.obj);
                this.activity.playButton.setSelected(true);
                this.activity.resetProgress();
                this.activity.updatePlayInfo();

                // The favorite button is updated only when PlaylistManager has a current file, and
                // otherwise keeps its previous selection.
                if (PlaylistManager.getCurrentFile() != null)
                    this.activity.favoriteButton.setSelected(PlaylistManager.isCurrentFavorite());
                this.activity.refreshUi();
                return;
        }
    }
}
