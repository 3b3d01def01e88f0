/*
 * Strips disallowed characters from EditNameDialog's name field as the user types, using the
 * dialog's current invalidCharsPattern and showing a toast through the host when present.
 */
package com.eltarix.widgets.uucloud.common;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.eltarix.widgets.uucloud.office.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class InvalidCharWatcher implements TextWatcher {
    final EditNameDialog dialog;
    private Matcher matcher;

    InvalidCharWatcher(EditNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if(!TextUtils.isEmpty(charSequence)) {
            // The pattern is compiled on each change, so a pattern replaced by setTitleText
            // applies immediately; flag 64 is passed as is.
            this.matcher = Pattern.compile(this.dialog.invalidCharsPattern, 64).matcher(charSequence);
            if(this.matcher.find()) {
                // setText calls onTextChanged again, but the cleaned text no longer matches, so
                // the nested call stops there. Example: "a/b" becomes "ab".
                this.dialog.nameInput.setText(this.matcher.replaceAll(""));
                // The caret goes to where the edit began; typing "/" after "ab" gives start 2, so
                // the text stays "ab" with the caret at 2.
                this.dialog.nameInput.setSelection(start);
                if(this.dialog.host != null) {
                    this.dialog.host.showToast(R.string.EDIT_NOT_ALLOW_CHAR);
                }
            }
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
