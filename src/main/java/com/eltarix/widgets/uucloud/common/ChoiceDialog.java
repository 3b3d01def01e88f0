/*
 * Shows a full-screen single-choice list with a title and a cancel button, using ChoiceAdapter for
 * rows and ChoiceItemClickListener for taps. Callers set the item array from a string-array
 * resource, plus the checked index and the listeners. Tapping a row reports its index and closes
 * the dialog, while the cancel button or the back key runs the cancel listener before closing.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.office.R;

public class ChoiceDialog extends Dialog implements View.OnClickListener {
	TextView titleView;
	ListView listView;
	Button cancelButton;
	IndexListener listener;
	String[] items;
	ChoiceAdapter adapter;
	/**
	 * Defaults to 0, so the first row appears checked until setCheckedIndex is called.
	 */
	int checkedIndex;
	View.OnClickListener cancelListener;

	public ChoiceDialog(Context context) {
		super(context, R.style.ThemeTransparent);
		setContentView(R.layout.dialog_choice);
		init();
	}

	public void init() {
		adapter = new ChoiceAdapter(this);
		titleView = (TextView) findViewById(R.id.choice_tv_title);
		listView = (ListView) findViewById(R.id.choice_lv);
		cancelButton = (Button) findViewById(R.id.choice_btn_cancel);
		cancelButton.setOnClickListener(this);
		listView.setOnItemClickListener(new ChoiceItemClickListener(this));
		listView.setAdapter(adapter);
	}

	public void setItemsRes(int res) {
		items = getContext().getResources().getStringArray(res);
	}

	public void setListener(IndexListener listener) {
		this.listener = listener;
	}

	public void setTitleText(String message) {
		titleView.setText(message);
	}

	public void setCancelButton(String message,
			android.view.View.OnClickListener listener) {
		// An empty or null message keeps the button's existing text, but the listener is replaced
		// either way, even with null.
		if (!TextUtils.isEmpty(message)) {
			cancelButton.setText(message);
		}
		cancelListener = listener;
	}

	public void setCheckedIndex(int index) {
		checkedIndex = index;
	}

	@Override
	public void onBackPressed() {
		// Passes the cancel button as the clicked view, so one listener serves both the back key
		// and the button.
		if (cancelListener != null)
			cancelListener.onClick(cancelButton);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choice_btn_cancel:
			if (cancelListener != null)
				cancelListener.onClick(v);
			break;
		}
		// Only the cancel button registers this listener, and the dialog closes after the
		// callback.
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	@Override
	public void setTitle(int resid) {
		// Puts the text in the layout's title view instead of the window title.
		titleView.setText(resid);
	}

}
