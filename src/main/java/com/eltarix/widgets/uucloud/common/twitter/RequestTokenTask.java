/*
 * Runs off the UI thread. It builds the Twitter client, fetches an OAuth request token into the
 * activity, and posts LoadAuthUrlTask to show the authorization page.
 */
package com.eltarix.widgets.uucloud.common.twitter;

import com.eltarix.widgets.uucloud.util.Logger2;

import java.net.UnknownHostException;

class RequestTokenTask implements Runnable {

    final TwitterOAuthLogin login;

    RequestTokenTask(TwitterOAuthLogin login) {
        this.login = login;
    }

    @Override
    public void run() {
        try {
            login.initTwitter();
            login.requestToken = login.twitter.getOAuthRequestToken();
            login.runOnUiThread(new LoadAuthUrlTask(this));
        } catch (Exception e) {
            Logger2.logException(e);
            // Every exception is logged first. One caused by an unknown host is reported as a lost
            // network, and all others as a failure that finishes the activity.
            if (e.getCause() instanceof UnknownHostException) {
                login.handler.sendEmptyMessage(LoginMessageHandler.MSG_NETWORK_DISCONNECTED);
            } else {
                login.handler.sendEmptyMessage(LoginMessageHandler.MSG_FAIL);
            }
        }
    }
}
