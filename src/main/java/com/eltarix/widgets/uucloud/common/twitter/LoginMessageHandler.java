/*
 * Turns the integer codes sent by worker tasks and the JavaScript bridge into UI actions on the
 * login activity. The Handler binds to the looper of the thread that constructs it. On success it
 * sets RESULT_OK and finishes. On failure or network loss it shows a toast and finishes without
 * setting a result. A PIN error only shows a toast, and a PIN-input request also reveals the
 * manual entry box.
 */
package com.eltarix.widgets.uucloud.common.twitter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.eltarix.widgets.uucloud.office.R;

class LoginMessageHandler extends Handler {

    /**
     * Message codes. Senders pass them through sendMessage or sendEmptyMessage, and handleMessage
     * switches on msg.what.
     */
    final static int MSG_SUCCESS = 0;
    final static int MSG_FAIL = 1;
    final static int MSG_PIN_FAIL = 2;
    final static int MSG_PIN_INPUT = 3;
    static final int MSG_NETWORK_DISCONNECTED = 4;

    final TwitterOAuthLogin activity;

    LoginMessageHandler(TwitterOAuthLogin activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SUCCESS:
                activity.showToast(R.string.TWITTER_CONNECT_SUCCESS);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case MSG_FAIL:
                activity.showToast(R.string.TWITTER_CONNECT_FAIL);
                activity.finish();
                break;
            case MSG_PIN_FAIL:
                activity.showToast(R.string.TWITTER_PIN_FAIL);
                break;
            case MSG_PIN_INPUT:
                activity.showToast(R.string.TWITTER_PIN_INPUT);
                activity.inputBox.setVisibility(View.VISIBLE);
                break;
            case MSG_NETWORK_DISCONNECTED:
                activity.showToast(R.string.RESULT_FAIL_NETWORK_DISCONNECTED);
                activity.finish();
            default:
                break;
        }
    }

}
