/*
 * Handler that answers every message, whatever its content, by showing the network-disconnected
 * message dialog on its activity before the default handling.
 */
package com.eltarix.widgets.uucloud;

import android.os.Handler;
import android.os.Message;

import com.eltarix.widgets.uucloud.common.DialogUtils;
import com.eltarix.widgets.uucloud.office.R;

class NetworkErrorHandler extends Handler
{
    final BaseActivity2 activity;

    NetworkErrorHandler(final BaseActivity2 a) { activity = a; }

    @Override
    public void handleMessage(final Message m) {
        DialogUtils.showMessageRes(activity, R.string.RESULT_FAIL_NETWORK_DISCONNECTED);
        super.handleMessage(m);
    }
}
