/*
 * Default no-op player. Each method does nothing or returns false or 0 unless a subclass overrides
 * it; for example, LocalPlayer keeps the empty release and deleteTempFile2.
 */
package com.eltarix.widgets.uucloud.d;

import com.eltarix.widgets.uucloud.service.MusicInfo;

public class PlayerBase {
    public PlayerBase() {}

    public void release() {}

    public void seekTo(int msec) {}

    public void play2(MusicInfo playInfo) {}

    public void pause() {}

    public boolean isPlaying() {
        return false;
    }

    public void start2() {}

    public int getCurrentPosition() {
        return 0;
    }

    public void stop2() {}

    public void deleteTempFile2() {}
}
