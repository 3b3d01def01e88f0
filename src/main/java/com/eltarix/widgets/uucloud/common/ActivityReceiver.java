/*
 * Routes the app's own broadcast actions to an AppEventListener and to shared state in
 * UCloudApplication. The owner registers this receiver with the filter from createIntentFilter,
 * and onReceive handles each of its five actions. The test action shuts the app down: it notifies
 * the listener, clears the cache, releases SamMenuManager and stops five services. Logout notifies
 * the listener and clears the cache. Play and stop replace the stored MusicInfo before asking the
 * listener to refresh, and the service message action forwards two int extras to the listener.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.eltarix.widgets.uucloud.UCloudApplication;
import com.eltarix.widgets.uucloud.service.DownloadService;
import com.eltarix.widgets.uucloud.service.ImageDataService;
import com.eltarix.widgets.uucloud.service.MusicInfo;
import com.eltarix.widgets.uucloud.service.MusicService;
import com.eltarix.widgets.uucloud.service.UploadAlbumService;
import com.eltarix.widgets.uucloud.service.UploadService;

public class ActivityReceiver extends BroadcastReceiver {
    /**
     * May be null; every callback below checks it first, so the shared-state updates still happen
     * without a listener.
     */
    AppEventListener listener = null;

    public ActivityReceiver(AppEventListener listener) {
        this.listener = listener;
    }

    /**
     * The strings here must match the ones compared in onReceive; an action added here without a
     * matching branch is received and ignored.
     */
    public IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.eltarix.widgets.uucloud.office.common.test");
        filter.addAction("com.eltarix.widgets.uucloud.office.common.logout");
        filter.addAction("com.eltarix.widgets.uucloud.music.play");
        filter.addAction("com.eltarix.widgets.uucloud.music.stop");
        filter.addAction("com.eltarix.widgets.uucloud.service.message");

        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.eltarix.widgets.uucloud.office.common.test")) {
            if (listener != null) {
                // The listener hears about the shutdown before the cache is cleared and the
                // services are stopped.
                listener.onAppFinish();
            }
            UCloudApplication.clearCache();
            SamMenuManager.release();
            context.stopService(new Intent(context, UploadAlbumService.class));
            context.stopService(new Intent(context, UploadService.class));
            context.stopService(new Intent(context, DownloadService.class));
            context.stopService(new Intent(context, MusicService.class));
            context.stopService(new Intent(context, ImageDataService.class));
        } else if (action.equals("com.eltarix.widgets.uucloud.office.common.logout")) {
            if (listener != null) {
                listener.onLogout();
            }
            UCloudApplication.clearCache();
        } else if (action.equals("com.eltarix.widgets.uucloud.music.play")) {
            if (intent != null) {
                // The extra key is Class.toString(), i.e. "class " followed by the fully qualified
                // MusicInfo name, so senders must use that same key; a missing extra yields null,
                // which clears the playing info just like the stop action.
                UCloudApplication.setService((MusicInfo) intent.getSerializableExtra(MusicInfo.class.toString())); 
            }
            
            if (listener != null) {
                listener.onPlayInfoChange();
            }
        } else if (action.equals("com.eltarix.widgets.uucloud.music.stop")) {
            if (intent != null) {
                UCloudApplication.setService(null); 
            }
            
            if (listener != null) {
                listener.onPlayInfoChange();
            }
        } else if (action.equals("com.eltarix.widgets.uucloud.service.message")) {
            
            // Both values stay 0 when the intent carries no such extras, and the listener still
            // gets called with them.
            int errorType = 0;
            int errorArg = 0;
            if (intent != null) {
                errorType = intent.getIntExtra("EXTRA_ERROR_TYPE", 0);
                errorArg = intent.getIntExtra("EXTRA_ERROR_ARG", 0);
            }
            
            if (listener != null) {
                listener.onReceiveMessage(errorType, errorArg);
            }
        }
    }
}
