/*
 * Four-digit PIN keypad. Digits collect in entered, and one display view is shown per digit. In
 * pin.mode 1 or 3 (default 1), the first four digits are kept and must be typed again; a match
 * saves them through PasswordPattern and finishes with RESULT_OK. Any other mode compares the
 * input with the stored PIN and clears it on a match. Delayed messages to PinChangeHandler reset
 * the display, ask for confirmation, show the retry prompt or cancel.
 */
package com.eltarix.widgets.uucloud.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.common.PasswordPattern;
import com.eltarix.widgets.uucloud.office.R;

import java.util.ArrayList;

public class PinChangeActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Package-private so PinChangeHandler can hide these indicators.
	 */
	Button pinDigit0 = null;
	Button pinDigit1 = null;
	Button pinDigit2 = null;
	Button pinDigit3 = null;
	/**
	 * Stays true until the first full PIN is typed; firstPin then holds it for the confirmation
	 * check.
	 */
	private boolean firstInput = true;
	private String  firstPin = "";
	TextView msgText = null;
	private TextView passNotiText = null;
	int mode = 0;
	/**
	 * The twelve keys that initViews wires to onClick.
	 */
	private final int[] keyIds = { R.id.key0, R.id.key1, R.id.key2, R.id.key3,
			R.id.key4, R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9,
			R.id.key_null, R.id.key_back };
	/**
	 * Digits in the order typed; PinChangeHandler clears this on each message it handles.
	 */
	ArrayList<Integer> entered = new ArrayList<Integer>();
	/**
	 * These codes match PinChangeHandler's switch: 1, 3 and 4 have their own cases, and 2 falls to
	 * its default re-input branch.
	 */
	final int msgClear = 1;
	final int msgWrong = 2;
	final int msgCancel = 3;
	final int msgConfirm = 4;

	
	private void initViews () {
		msgText = (TextView)findViewById(R.id.pin_msg);
		pinDigit0 = (Button)findViewById(R.id.display0);
		pinDigit1 = (Button)findViewById(R.id.display1);
		pinDigit2 = (Button)findViewById(R.id.display2);
		pinDigit3 = (Button)findViewById(R.id.display3);
		passNotiText = (TextView)findViewById(R.id.txt_passnoti);
		passNotiText.setVisibility(View.GONE);
		entered.clear();
		
		//change password
		if(mode == 3) {
			msgText.setText(getString(R.string.PIN_PLEASE_NEW_INPUT));
			m_topBar.setTitle(getString(R.string.PIN_CHANGE));
		} else if(mode == 1) {
			msgText.setText(getString(R.string.PIN_PLEASE_INPUT));
			m_topBar.setTitle(getString(R.string.PIN_INPUT));
		}
		
		for (int i= 0 ; i < keyIds.length; i++) {
			findViewById(keyIds[i]).setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		case R.id.key0:
			entered.add(0);
			break;
		case R.id.key1:
			entered.add(1);
			break;
		case R.id.key2:
			entered.add(2);
			break;
		case R.id.key3:
			entered.add(3);
			break;
		case R.id.key4:
			entered.add(4);
			break;
		case R.id.key5:
			entered.add(5);
			break;
		case R.id.key6:
			entered.add(6);
			break;
		case R.id.key7:
			entered.add(7);
			break;
		case R.id.key8:
			entered.add(8);
			break;
		case R.id.key9:
			entered.add(9);
			break;
		case R.id.key_back:
			// Hides the indicator of the last digit, then removes that digit; with three digits,
			// size minus one is 2, so pinDigit2 is hidden. An empty list is left alone.
			if (entered.size() != 0) {
				if ((entered.size()-1) == 0) {
					pinDigit0.setVisibility(View.GONE);
				} else if (entered.size()-1 == 1) {
					pinDigit1.setVisibility(View.GONE);
				} else if (entered.size()-1 == 2) {
					pinDigit2.setVisibility(View.GONE);
				} else if (entered.size()-1 == 3) {
					pinDigit3.setVisibility(View.GONE);
				}
				entered.remove(entered.size()-1);
			}
			break;
		case R.id.key_null:
			// Cancels after 100 ms through the handler and returns before the length check below.
			handler.sendEmptyMessageDelayed(msgCancel, 100);
			return;
		}
	
		// Shows the indicator for the newest digit while fewer than four are entered.
		if (entered.size() <= 3) {
			switch (entered.size()) {
			case 1:
				pinDigit0.setVisibility(View.VISIBLE);
				break;
			case 2:
				pinDigit1.setVisibility(View.VISIBLE);
				break;
			case 3:
				pinDigit2.setVisibility(View.VISIBLE);
				break;
			case 4:
				pinDigit3.setVisibility(View.VISIBLE);
				break;
			}
		} else if(entered.size() <= 4) {
			// At four digits the PIN becomes a string; for example, 1, 2, 0, 9 gives "1209".
			StringBuilder sb = new StringBuilder();
			for(Integer e: entered) {
				sb.append(String.valueOf(e));
			}
			if(mode == 3 || mode == 1) {
				//change password
				if (firstInput) {
					// confirm password
					firstInput = false;
					// The fourth indicator stays visible for 500 ms before the confirm message
					// clears the entry for the second pass.
					firstPin = sb.toString();
					pinDigit3.setVisibility(View.VISIBLE);
					handler.sendEmptyMessageDelayed(msgConfirm, 500);
				} else {
					// On a mismatch firstInput stays false, so the next four digits are checked
					// against the same firstPin.
					if (firstPin.equals(sb.toString())) {
						pinDigit3.setVisibility(View.VISIBLE);
						PasswordPattern.savePin(this, sb.toString());
						setResult(Activity.RESULT_OK);
						finish();
					} else {
						pinDigit3.setVisibility(View.VISIBLE);
						handler.sendEmptyMessageDelayed(msgWrong, 500);
					}
				}
			} else {

				// Verification mode: a match saves an empty PIN, which PinSetupActivity reads as
				// PIN protection off.
				if(PasswordPattern.getStoredPin(this).equals(sb.toString())) {
					pinDigit3.setVisibility(View.VISIBLE);
					PasswordPattern.savePin(this, "");
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					pinDigit3.setVisibility(View.VISIBLE);
					handler.sendEmptyMessageDelayed(msgWrong, 500);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainView(R.layout.password_pattern, 
				5, 0, getString(R.string.PASSWORD_CHANGE_TITLE), false);
		// The mode decides whether onClick sets a new PIN or checks the stored one.
		mode = getIntent().getIntExtra("pin.mode", 1);
		initViews();
	}

	private Handler handler = new PinChangeHandler(this);
}
