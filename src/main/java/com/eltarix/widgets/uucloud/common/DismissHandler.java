/*
 * Handler that dismisses its DoughnutDialog on any message. It is built with no Looper argument,
 * so it delivers on the creating thread's Looper.
 */
package com.eltarix.widgets.uucloud.common;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {
	final DoughnutDialog dialog;

	DismissHandler(DoughnutDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		dialog.dismiss();
		super.handleMessage(msg);
	}
}
