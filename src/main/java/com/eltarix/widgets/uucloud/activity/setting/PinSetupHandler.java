/*
 * Delayed step for PinSetupActivity: on any message it hides the loading indicator and opens
 * PinChangeActivity, using the activity's current pendingAction as the mode.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import android.os.Handler;
import android.os.Message;

	class PinSetupHandler extends Handler {
		final PinSetupActivity activity;
		PinSetupHandler(PinSetupActivity activity) {
			super();
			this.activity = activity;
		}
		@Override
		public void handleMessage(Message msg) {
			activity.showLoading(false);
			activity.startPinChange(activity.pendingAction);
		}
	}
