/*
 * Receiver registered for the music player screen. When the intent's action is the music service's
 * close action it finishes that screen. Any other action is only logged.
 */
package com.eltarix.widgets.uucloud.activity.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eltarix.widgets.uucloud.util.Logger2;

class PlayerCloseReceiver extends BroadcastReceiver {
    final MusicPlayerActivity activity;

    PlayerCloseReceiver(MusicPlayerActivity paramMPActivity) {
        this.activity = paramMPActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String strAction = intent.getAction();
        Logger2.log(new Object[]{"strAction = " + strAction});
        if ("com.eltarix.widgets.uucloud.service.MusicService.ACTION_CLOSE".equals(strAction))
            this.activity.finish();
    }
}
