/*
 * Sets the dialog window's soft input mode to 5 whenever the name field gains focus; losing focus
 * leaves the mode unchanged.
 */
package com.eltarix.widgets.uucloud.common;

import android.view.View;

class EditFocusListener implements View.OnFocusChangeListener {
    final EditNameDialog dialog;

    EditFocusListener(EditNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus) {
            this.dialog.getWindow().setSoftInputMode(5);
        }

    }
}
