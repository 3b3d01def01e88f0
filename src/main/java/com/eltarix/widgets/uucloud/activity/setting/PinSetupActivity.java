/*
 * Screen with a switch that turns PIN protection on or off and a row for changing the PIN. The
 * switch starts out matching whether PasswordPattern holds a non-empty PIN. pendingAction names
 * the flow in progress: 1 enable, 2 disable, 3 change. Enabling opens PinChangeActivity at once.
 * Disabling and changing first check the pattern through the PasswordPattern activity; a change
 * then opens PinChangeActivity after a one-second delay through PinSetupHandler. A failed or
 * cancelled step puts the switch back with its listener detached.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.common.PasswordPattern;
import com.eltarix.widgets.uucloud.common.switchbutton.OnSwitchChangeListener;
import com.eltarix.widgets.uucloud.common.switchbutton.SwitchButton;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.Logger2;

public class PinSetupActivity extends BaseActivity implements View.OnClickListener, OnSwitchChangeListener {
	/**
	 * Request code for PinChangeActivity, separate from the 100 used for the pattern check.
	 */
	private static int REQUEST_PIN_CHANGE = 983;
	private SwitchButton pinSwitch;
	private View changeView;
	private TextView warningText;
	/**
	 * PinSetupHandler passes this value on as the PinChangeActivity mode.
	 */
	int pendingAction = 0;
	final int requestCode = 100;
	/**
	 * Compared with each switch notification so that repeated reports of the same state start no
	 * new flow.
	 */
	private boolean pinActive = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainView(R.layout.pin_setup,
				5, 0, getString(R.string.PASSWORD_SET_TITLE), false);
		initViews();
	}

	private void initViews() {
		pinSwitch = (SwitchButton)findViewById(R.id.pin_check_switch);
		changeView = findViewById(R.id.pin_change);
		warningText = (TextView) findViewById(R.id.pin_warring_msg);

		// The listener is detached while the switch is set, so no enable or disable flow starts
		// here.
		pinSwitch.setOnSwitchChangedListener(null);

		String storedPin = PasswordPattern.getStoredPin(this);
		
		// An empty stored PIN means protection is off, which hides the warning and the change row.
		if (storedPin.equals("")) {
			pinActive = false;
			pinSwitch.setSwitchChange(false);
			warningText.setVisibility(View.GONE);
			changeView.setVisibility(View.GONE);
		} else {
			pinActive = true;
			pinSwitch.setSwitchChange(true);
			warningText.setVisibility(View.VISIBLE);
			changeView.setVisibility(View.VISIBLE);
		}
		Logger2.log("isActive aa:"+pinActive);
		pinSwitch.setOnSwitchChangedListener(PinSetupActivity.this);
		changeView.setOnClickListener(this);
	}
	
	final void startPinChange(int mode) {
		Intent pinIntent = new Intent(this, PinChangeActivity.class);
		pinIntent.putExtra("pin.mode", mode);
		// Results come back to onActivityResult under REQUEST_PIN_CHANGE.
		startActivityForResult(pinIntent, REQUEST_PIN_CHANGE);
	}
	
	private void startPatternVerify() {
		Intent patternIntent = new Intent(this, PasswordPattern.class);
		patternIntent.putExtra("EXTRA_PATTERN_CHANGE", true);
		// The outcome is read as the EXTRA_PATTERN_RESULT boolean in onActivityResult.
		startActivityForResult(patternIntent, requestCode);
	}

	@Override
	public void onSwitchChanged(View switchView, boolean isChecked,
			boolean isManual) {
				
		switch(switchView.getId()) {
		
		case R.id.pin_check_switch:
			Logger2.log("isActive:"+isChecked);
			if(pinActive != isChecked) {
				// Updated before the flow starts; a failed step sets it back in onActivityResult.
				pinActive = isChecked;
				if (isChecked) {
					pendingAction = 1;
					Intent pinIntent = new Intent(this, PinChangeActivity.class);
					pinIntent.putExtra("pin.mode", 1);
					startActivityForResult(pinIntent, REQUEST_PIN_CHANGE);
				} else {
					pendingAction = 2;
					startPatternVerify();
				}
			}
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean result;
		// Result of the pattern check; a missing data intent counts as a failed check.
		if (requestCode == this.requestCode) {
			result = data != null && data.getBooleanExtra("EXTRA_PATTERN_RESULT", false);
			
			if (result) {
			
				// Disable: clearing the stored PIN is enough, because the switch was already moved
				// to off by the user.
				if (pendingAction == 2) {
					
					PasswordPattern.savePin(this, "");
                    warningText.setVisibility(View.GONE);
                    changeView.setVisibility(View.GONE);
				} else if (pendingAction == 3) {
					
					// Change: after one second PinSetupHandler opens PinChangeActivity with mode
					// 3.
					pendingAction = 3;
					showLoading(true);
					Handler handler = new PinSetupHandler(this);
					handler.sendEmptyMessageDelayed(0, 1000);
					
				} else {
					
					// Any other pending value is treated as enabling and opens PinChangeActivity
					// with mode 1 after the delay.
					pendingAction = 1;
					showLoading(true);
					Handler handler = new PinSetupHandler(this);
					handler.sendEmptyMessageDelayed(0, 1000);
				}
			} else {
				// Failed pattern check: a pending disable puts the switch back on and a pending
				// enable puts it back off; a pending change leaves it as is.
				pinSwitch.setOnSwitchChangedListener(null);
				if(2 == pendingAction) {
					pinActive = true;
					pinSwitch.setSwitchChange(true);
				}else if(1 == pendingAction) {
					pinActive = false;
					pinSwitch.setSwitchChange(false);
				}
				pinSwitch.setOnSwitchChangedListener(PinSetupActivity.this);
			}
		} else if(requestCode == REQUEST_PIN_CHANGE) {
			// Enable or change shows the warning and change row; a pending disable turns
			// everything off.
			if (resultCode == Activity.RESULT_OK) {
				//activity finish, call onResult.
				
				if (pendingAction == 1 || pendingAction == 3) {
					
					warningText.setVisibility(View.VISIBLE);
					changeView.setVisibility(View.VISIBLE);
					pinActive = true;
				} else if (pendingAction == 2) {
					
					pinActive = false;
					pinSwitch.setSwitchChange(false);
					warningText.setVisibility(View.GONE);
					changeView.setVisibility(View.GONE);
				}
            } else {
            	// PIN entry cancelled: the switch goes back the same way; for example, backing out
            	// while enabling returns the switch to off.
            	pinSwitch.setOnSwitchChangedListener(null);
				if(2 == pendingAction) {
					pinActive = true;
					pinSwitch.setSwitchChange(true);
				}else if(1 == pendingAction) {
					pinActive = false;
					pinSwitch.setSwitchChange(false);
				}
				pinSwitch.setOnSwitchChangedListener(PinSetupActivity.this);
            }
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The caller always gets RESULT_OK from this screen, whatever was changed.
		setResult(Activity.RESULT_OK);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Only changeView has this listener, so any click here starts the change flow.
		pendingAction = 3;
		startPatternVerify();
	}
}
