/*
 * Shows the owner's text as a long toast at the top of the screen, 100 pixels down, for any
 * message it receives. The message contents are ignored, and the given looper decides the thread.
 */
package com.kt.SimpleLogin.simplelogin_lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows the toast on the main looper.
 */
class ToastHandler extends Handler {
	final ToastRunnable owner;

	ToastHandler(ToastRunnable owner, Looper lp) {
		super(lp);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		Toast toast = Toast.makeText(owner.context, owner.message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, 100);
		toast.show();
	}
}
