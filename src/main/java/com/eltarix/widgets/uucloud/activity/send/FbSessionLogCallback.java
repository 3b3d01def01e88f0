/*
 * Logs the session, its state and any exception on each status change as three separate log calls.
 * It changes no state and shows nothing to the user.
 */
package com.eltarix.widgets.uucloud.activity.send;

import com.facebook.Session;
import com.facebook.SessionState;
import com.eltarix.widgets.uucloud.util.Logger2;

class FbSessionLogCallback implements Session.StatusCallback {
        final FbUploadActivity fbActivity;
        
        FbSessionLogCallback(FbUploadActivity activity) {
                fbActivity = activity;
        }
        
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            Logger2.log(new Object[] { "session = " + session });
            Logger2.log(new Object[] { "state = " + state });
            Logger2.log(new Object[] { "exception = " + exception });
        }
    }
