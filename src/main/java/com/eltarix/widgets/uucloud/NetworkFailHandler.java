/*
 * Handler that shows the network-disconnected message dialog on its activity for every message,
 * whatever its what or contents, and then passes the message on to the default Handler processing.
 */
package com.eltarix.widgets.uucloud;

import android.os.Handler;
import android.os.Message;

import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.office.R;

class NetworkFailHandler extends Handler {
    final BaseActivity activity;

    NetworkFailHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        DialogUtils.showMessageRes(activity, R.string.RESULT_FAIL_NETWORK_DISCONNECTED);
        super.handleMessage(msg);
    }
}
