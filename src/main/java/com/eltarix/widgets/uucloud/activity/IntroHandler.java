/*
 * Handles message code 100 by passing its intro data to the home activity and then removing the
 * "ucloudintronoti" cache entry.
 */
package com.eltarix.widgets.uucloud.activity;

import android.os.Handler;
import android.os.Message;

import com.eltarix.widgets.uucloud.UCloudApplication;
import com.eltarix.widgets.uucloud.network.response.info.IntroInfo;

class IntroHandler extends Handler {

    final UCloudHomeActivity activity;

    IntroHandler(UCloudHomeActivity homeactivity) {
        activity = homeactivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 100:
                // A message without an object is ignored, as is any other what code. obj must be
                // an IntroInfo, or the cast throws.
                if (message.obj != null) {
                    IntroInfo ii = (IntroInfo) message.obj;
                    activity.processIntroData(ii);
                    UCloudApplication.removeCache("ucloudintronoti");
                }
                break;

        }
    }

}
