/*
 * Shows a full-screen dialog with a title, a message and up to three buttons; ok is never hidden,
 * and setButtonFlags decides whether cancel and extra appear. Every button tap runs its listener,
 * if one is set, and then dismisses. cancel(), which the back key reaches, runs the cancel
 * listener before closing.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.office.R;

public class MessageDialog extends Dialog implements View.OnClickListener {
	TextView titleView;
	TextView messageView;
	Button okButton;
	Button cancelButton;
	Button extraButton;
	View.OnClickListener okListener;
	View.OnClickListener cancelListener;
	View.OnClickListener extraListener;
	/**
	 * These spacers are shown only when neither cancel nor extra is visible.
	 */
	View leftGap;
	View rightGap;
	CheckBox checkBox;

	public MessageDialog(Context context) {
		super(context, R.style.ThemeTransparent);
		setContentView(R.layout.dialog_default);
		init();
	}

	public void init() {
		titleView = (TextView) findViewById(R.id.default_tv_title);
		messageView = (TextView) findViewById(R.id.default_tv_message);
		okButton = (Button) findViewById(R.id.default_btn_ok);
		cancelButton = (Button) findViewById(R.id.default_btn_cancel);
		extraButton = (Button) findViewById(R.id.default_btn_extra);
		leftGap = (View) findViewById(R.id.default_ll_gap_for_one_button_left);
		rightGap = (View) findViewById(R.id.default_ll_gap_for_one_button_right);
		checkBox = (CheckBox) findViewById(R.id.default_chk);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		extraButton.setOnClickListener(this);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	public void setOkButton(String message, android.view.View.OnClickListener listener) {
		okButton.setText(message);
		okListener = listener;
	}

	// Bit 1 shows the cancel button, bit 4 the extra button
	public void setButtonFlags(int buttonFlags) {
		// Each call starts again from the single-button layout, so bits cleared since the last
		// call hide their buttons. Example: 0 shows ok with both gaps, 5 shows all three buttons
		// with no gaps, and bit 2 has no effect.
		leftGap.setVisibility(View.VISIBLE);
		rightGap.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.GONE);
		extraButton.setVisibility(View.GONE);
		if ((buttonFlags & 1) == 1) {
			cancelButton.setVisibility(View.VISIBLE);
			leftGap.setVisibility(View.GONE);
			rightGap.setVisibility(View.GONE);
		}
		if ((buttonFlags & 4) == 4) {
			extraButton.setVisibility(View.VISIBLE);
			leftGap.setVisibility(View.GONE);
			rightGap.setVisibility(View.GONE);
		}
	}

	public void setCancelButton(String message, android.view.View.OnClickListener listener) {
		cancelButton.setText(message);
		cancelListener = listener;
	}

	public void setExtraButton(String message, android.view.View.OnClickListener listener) {
		extraButton.setText(message);
		extraListener = listener;
	}

	@Override
	public void cancel() {
		// Passes the cancel button as the view, so the listener cannot tell a back-key cancel from
		// a button tap.
		if (cancelListener != null)
			cancelListener.onClick(cancelButton);
		super.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.default_btn_ok:
			if (okListener != null)
				okListener.onClick(v);
			break;
		case R.id.default_btn_cancel:
			if (cancelListener != null)
				cancelListener.onClick(v);
			break;
		case R.id.default_btn_extra:
			if (extraListener != null)
				extraListener.onClick(v);
			break;
		}
		// dismiss does not go through cancel, so tapping the cancel button runs its listener once,
		// not twice.
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public void setTitle(int resid) {
		// Writes the layout's title view, not the window title.
		titleView.setText(resid);
	}

}
