package com.eltarix.widgets.uucloud.activity.send;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Shows the number of characters typed in a message field.
 */
class LengthWatcher implements TextWatcher {
	private final TextView lengthText;

	LengthWatcher(TextView lengthText) {
		this.lengthText = lengthText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		// Counts UTF-16 chars, so a character outside the Basic Multilingual Plane counts as two.
		lengthText.setText(String.valueOf(s.length()));
	}
}
