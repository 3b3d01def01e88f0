/*
 * Worker task for the PIN button. It reads the trimmed PIN text and, when that is exactly 7
 * characters, starts an AccessTokenTask on another thread. Otherwise it sends MSG_PIN_FAIL so the
 * handler shows a toast.
 */
package com.eltarix.widgets.uucloud.common.twitter;

import android.os.Message;

class SubmitPinTask implements Runnable {

    final TwitterOAuthLogin login;

    SubmitPinTask(TwitterOAuthLogin login) {
        this.login = login;
    }

    @Override
    public void run() {
        String pinText = login.pinText.getText().toString().trim();
        // Example: " 1234567 " trims to seven characters and is accepted, while "123456" sends
        // MSG_PIN_FAIL.
        if (pinText.length() == 7) {

            login.runOnUiThread(new ShowLoadingOnSubmit(this));
            login.startAccessTokenTask(new AccessTokenTask(login,
                    login.requestToken,
                    pinText));
            login.runOnUiThread(new HideLoadingOnSubmit(this));
        } else {
            login.handler.sendMessage(Message.obtain(login.handler,
                    LoginMessageHandler.MSG_PIN_FAIL));
        }
    }

}
