/*
 * Reacts to session state changes. Whenever the session is open, it fires an asynchronous
 * current-user request that FbMeCallback answers. When an exception's message matches one of two
 * fixed strings, it shows the network-disconnected toast. The two checks are independent, so both
 * can act on the same call.
 */
package com.eltarix.widgets.uucloud.activity.send;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.eltarix.widgets.uucloud.office.R;

class FbSessionCallback implements Session.StatusCallback {
        final FbUploadActivity fbActivity;
        
        FbSessionCallback(FbUploadActivity activity) {
                fbActivity = activity;
        }
        
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            
            if(session.isOpened())
            {
                Request.newMeRequest(session, new FbMeCallback(this)).executeAsync();
            }
            
            if(exception != null)
            {
                // The literals sit on the left of equals, so a null message simply fails the
                // match. Any other exception is ignored.
                if("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\u03ff\ufffd\ufffd\ufffd\ufffd\u03f4\ufffd".equals(exception.getMessage())|| "net::ERR_NAME_NOT_RESOLVED".equals(exception.getMessage()))
                    fbActivity.showToast(R.string.RESULT_FAIL_NETWORK_DISCONNECTED);
            }

        }
    }
