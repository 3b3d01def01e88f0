/*
 * Cancel-button handler for the single-file delete dialog: a tap only dismisses the dialog it was
 * built with, leaving files and selection untouched.
 */
package com.eltarix.widgets.uucloud.activity.filelist;

import android.view.View;

import com.eltarix.widgets.uucloud.common.MessageDialog;

class CancelDialogListener implements View.OnClickListener
{
	final PhoneFileFragment host;
	private final MessageDialog dialog;

	CancelDialogListener(PhoneFileFragment fragment,MessageDialog dialog){
		host = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
