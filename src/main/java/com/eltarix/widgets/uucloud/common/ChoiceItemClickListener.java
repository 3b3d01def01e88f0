/*
 * Handles a row tap: reports the tapped position to the dialog's IndexListener, if there is one,
 * then dismisses. checkedIndex is not updated.
 */
package com.eltarix.widgets.uucloud.common;

import android.view.View;
import android.widget.AdapterView;

class ChoiceItemClickListener implements AdapterView.OnItemClickListener {
	final ChoiceDialog dialog;

	ChoiceItemClickListener(ChoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		if (dialog.listener != null)
			dialog.listener.onIndexChanged(index);
		dialog.dismiss();
	}
}
