/*
 * Reacts to session status changes from the Facebook SDK. Once the session is open, it fires an
 * asynchronous me-request whose result goes to LoginUserCallback. When an exception arrives, it
 * logs the message and shows a network-disconnected toast for two known connection-failure
 * messages.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

class LoginSessionCallback implements Session.StatusCallback {

    final UCloudSettingActivity activity;

    LoginSessionCallback(UCloudSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {

        // The two checks are independent, so a session that is open and also carries an exception
        // still issues the request.
        if (session.isOpened()) {
            Request request = Request.newMeRequest(session, new LoginUserCallback(this));
            request.executeAsync();
        }

        if (exception != null) {
            Logger2.debug("msseo: exception:" + exception.getMessage());

            // Matching is on the exact message text; any other failure is only logged.
            if ("서버에 연결하지 못하였습니다".equals(exception.getMessage()) // for kor.
                    || "net::ERR_NAME_NOT_RESOLVED".equals(exception.getMessage())) {
                activity.showToast(R.string.RESULT_FAIL_NETWORK_DISCONNECTED);
            }
        }

    }
}
