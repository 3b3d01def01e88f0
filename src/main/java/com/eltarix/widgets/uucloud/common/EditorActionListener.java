/*
 * Handles the keyboard action key in EditNameDialog's field. For action id 6 with non-blank
 * trimmed text it passes the text to the callback when one is set, hides the keyboard and
 * dismisses; blank text keeps the dialog open. Action 6 is reported handled either way, and other
 * ids return false so default handling runs.
 */
package com.eltarix.widgets.uucloud.common;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.eltarix.widgets.uucloud.util.StringUtils;

class EditorActionListener implements TextView.OnEditorActionListener {
    final EditNameDialog dialog;

    EditorActionListener(EditNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        switch(actionId) {
            case 6:
                if(!TextUtils.isEmpty(this.dialog.nameInput.getText().toString().trim())) {
                    if(this.dialog.callback != null) {
                        this.dialog.callback.onTextEntered(this.dialog.nameInput.getText().toString().trim());
                    }

                    StringUtils.hideKeyboard(this.dialog.getContext(), this.dialog.nameInput);
                    this.dialog.dismiss();
                }

                handled = true;
        }

        return handled;
    }
}
