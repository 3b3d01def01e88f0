/*
 * Receives the result of the me-request started by LoginSessionCallback. When a user came back, it
 * shows a toast with the user's name and refreshes the Facebook auth state, reaching the activity
 * through the parent.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

class LoginUserCallback implements Request.GraphUserCallback {

    final LoginSessionCallback parent;

    LoginUserCallback(LoginSessionCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onCompleted(GraphUser user, Response response) {
        // A null user ends the callback silently, with no toast and no state refresh.
        if (user != null) {
            String userInfo = "Login success : " + user.getName();
            parent.activity.showToast(userInfo);
            parent.activity.updateFacebookAuthState();
        }
    }
}
