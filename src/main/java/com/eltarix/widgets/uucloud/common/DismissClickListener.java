/*
 * Click listener that dismisses its DoughnutDialog; it is set on the completion image, so a tap
 * closes the dialog at once.
 */
package com.eltarix.widgets.uucloud.common;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final DoughnutDialog dialog;

	DismissClickListener(DoughnutDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
