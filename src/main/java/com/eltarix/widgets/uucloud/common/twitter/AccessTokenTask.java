/*
 * Exchanges the request token and a PIN for an access token on a worker thread, saves the token,
 * secret and screen name through UCloudPreferences, and reports the outcome to the activity's
 * LoginMessageHandler. The loading indicator is shown before the blocking call and hidden in the
 * finally block on the UI thread. Every exit path clears it, including the early return for an
 * unknown host.
 */
package com.eltarix.widgets.uucloud.common.twitter;

import android.os.Message;

import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.net.UnknownHostException;

import twitter4j.TwitterException;
import twitter4j.auth.RequestToken;

class AccessTokenTask implements Runnable {

    final TwitterOAuthLogin login;
    RequestToken requestToken;
    String pinCode;

    public AccessTokenTask(TwitterOAuthLogin login, RequestToken requestToken,
            String pinCode) {
        this.login = login;
        this.requestToken = requestToken;
        this.pinCode = pinCode;
    }

    @Override
    public void run() {
        login.runOnUiThread(new ShowLoadingTask(this));
        try {
            // Blocking network call. Its result is kept on the shared login.accessToken field, not
            // only in a local variable.
            login.accessToken = login.twitter.getOAuthAccessToken(requestToken,
                    pinCode);
            if (login.accessToken != null) {

                UCloudPreferences.setTwitterKey(login.accessToken.getToken());
                UCloudPreferences.setTwitterSecret(login.accessToken.getTokenSecret());
                UCloudPreferences.setTwitterName(login.accessToken
                        .getScreenName());
                login.handler.sendMessage(Message.obtain(login.handler,
                        LoginMessageHandler.MSG_SUCCESS));
            } else {
                login.handler.sendMessage(Message.obtain(login.handler,
                        LoginMessageHandler.MSG_FAIL));
            }
        } catch (TwitterException e) {

            // A cause of UnknownHostException is reported as a lost network, and the early return
            // still runs the finally block. Any other TwitterException counts as a plain failure.
            if (e.getCause() instanceof UnknownHostException) {
                login.handler.sendEmptyMessage(LoginMessageHandler.MSG_NETWORK_DISCONNECTED);
                return;
            }

            login.handler.sendMessage(Message.obtain(login.handler,
                    LoginMessageHandler.MSG_FAIL));
        } finally {
            login.runOnUiThread(new HideLoadingTask(this));
        }
    }

}
