/*
 * Session status callback that only writes the session, its state and any exception to the debug
 * log, one line each. It changes no state and never reads the activity it holds.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import com.facebook.Session;
import com.facebook.SessionState;
import com.eltarix.widgets.uucloud.util.Logger2;

class SessionDebugLogger implements Session.StatusCallback {

    final UCloudSettingActivity activity;

    SessionDebugLogger(UCloudSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        Logger2.debug("session = " + session);
        Logger2.debug("state = " + state);
        Logger2.debug("exception = " + exception);
    }
}
