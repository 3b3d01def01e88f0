/*
 * Shows a pushed message as a dialog over a blank activity, using the title, message and url from
 * the launching intent. A non-empty url selects dialog 5, with connect and close buttons;
 * otherwise dialog 4 offers close only. onCreateDialog builds both dialogs with the DialogUtils
 * helpers and passes this activity to their listeners.
 */
package com.eltarix.widgets.uucloud.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.eltarix.widgets.uucloud.BaseActivity;
import com.eltarix.widgets.uucloud.office.R;

public class PushPopupActivity extends BaseActivity {
	
	String url;
	private String title, message;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty View is set as content, so the dialog is the only visible element.
		setContentView(new View(getApplicationContext()));
		title = getIntent().getStringExtra("title");
		message = getIntent().getStringExtra("message");
		url = getIntent().getStringExtra("url");
		// TextUtils.isEmpty treats null and "" alike, so a missing url extra selects the
		// close-only dialog.
		if(!TextUtils.isEmpty(url)) {
			showDialog(5);
		} else {
			showDialog(4);
		}
	}
	

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		AlertDialog alertDialog;
		if(id == 5) {
			AlertDialog.Builder builder = DialogUtils.createAlertBuilder(this);
			// A null title leaves out the custom title view.
			if (title != null) {
				builder.setCustomTitle(DialogUtils.inflateTitleView(this, title));
			}
			builder.setView(DialogUtils.inflateMessageView(this, message));
			
			builder.setPositiveButton(R.string.CONNECTION, new PushOpenListener(this));
			builder.setNegativeButton(R.string.CLOSE, new PushDismissListener(this));
			builder.setOnCancelListener(new PushCancelListener(this));
			builder.setOnKeyListener(new PushSearchKeyListener(this));
		
			alertDialog = builder.create();
		} else {
			AlertDialog.Builder builder = DialogUtils.createAlertBuilder(this);
			if (title != null) {
				builder.setCustomTitle(DialogUtils.inflateTitleView(this, title));
			}
			builder.setView(DialogUtils.inflateMessageView(this, message));

			builder.setPositiveButton(R.string.CLOSE, new PushCloseListener(this));
			builder.setOnCancelListener(new PushCloseCancelListener(this));
			builder.setOnKeyListener(new PushSearchKeyCloseListener(this));
		
			alertDialog = builder.create();
		}
		return alertDialog;
	}
	
	
}
