/*
 * Receives the result of the current-user request sent after login. When a user came back, it
 * shows a toast with that user's name; a null user shows nothing. It reaches the activity through
 * the session callback.
 */
package com.eltarix.widgets.uucloud.activity.send;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

class FbMeCallback implements Request.GraphUserCallback {
        final FbSessionCallback statusCallback;
        
        FbMeCallback(FbSessionCallback callback) {
                statusCallback = callback;
        }
        
        @Override public void onCompleted(GraphUser user, Response response) {
            if (user != null)
            {
                statusCallback.fbActivity.showToast("Login success : " + user.getName());
            }
        }
    }
