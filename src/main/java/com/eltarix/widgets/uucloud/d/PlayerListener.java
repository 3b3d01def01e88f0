/*
 * Callbacks through which the players report progress. onError receives codes such as 0, 404,
 * 20008, a MediaPlayer error "what" value or a download result code.
 */
package com.eltarix.widgets.uucloud.d;

import com.eltarix.widgets.uucloud.service.MusicInfo;

public interface PlayerListener {
    public void onError(int error);

    public void onComplete(MusicInfo playInfo);

    public void onPrepared(MusicInfo playInfo);

    public void onProgress(MusicInfo playInfo);

    public void onDownloadStart(MusicInfo playInfo);

    public void onReady(MusicInfo playInfo);
}
