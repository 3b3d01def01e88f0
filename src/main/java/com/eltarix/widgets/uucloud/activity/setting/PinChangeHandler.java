/*
 * Carries out PinChangeActivity's delayed UI steps on the looper of the thread that created it,
 * using the activity's package-private fields. Each message hides the four indicators and empties
 * entered. Message 3 also finishes the activity with RESULT_CANCELED. Message 4 shows the
 * confirmation prompt. Any value other than 1, 3 and 4, including 2, shows the re-input prompt.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.eltarix.widgets.uucloud.office.R;

class PinChangeHandler extends Handler {
	final PinChangeActivity activity;
	PinChangeHandler(PinChangeActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	
		// Message 1 only resets the display and the digits.
		switch(msg.what) {
			case 1:
				activity.pinDigit0.setVisibility(View.GONE);
				activity.pinDigit1.setVisibility(View.GONE);
				activity.pinDigit2.setVisibility(View.GONE);
				activity.pinDigit3.setVisibility(View.GONE);
				activity.entered.clear();
				break;
				
			case 3:
				activity.pinDigit0.setVisibility(View.GONE);
				activity.pinDigit1.setVisibility(View.GONE);
				activity.pinDigit2.setVisibility(View.GONE);
				activity.pinDigit3.setVisibility(View.GONE);
				activity.entered.clear();
				activity.setResult(Activity.RESULT_CANCELED);
				activity.finish();
				break;
				
			case 4:
				
				// Mode 3 uses the new-PIN confirmation text; every other mode uses the general
				// one.
				if (activity.mode == 3) {
					activity.msgText.setText(activity.getString(R.string.PIN_PLEASE_NEW_CONFIRM_INPUT));
				} else {
					activity.msgText.setText(activity.getString(R.string.PIN_PLEASE_CONFIRM_INPUT));
				}
				activity.pinDigit0.setVisibility(View.GONE);
				activity.pinDigit1.setVisibility(View.GONE);
				activity.pinDigit2.setVisibility(View.GONE);
				activity.pinDigit3.setVisibility(View.GONE);
				activity.entered.clear();
				break;
			default:
				activity.msgText.setText(activity.getString(R.string.PIN_PLEASE_NEW_CONFIRM_REINPUT));
				activity.pinDigit0.setVisibility(View.GONE);
				activity.pinDigit1.setVisibility(View.GONE);
				activity.pinDigit2.setVisibility(View.GONE);
				activity.pinDigit3.setVisibility(View.GONE);
				activity.entered.clear();
				break;
			}
	}
}
