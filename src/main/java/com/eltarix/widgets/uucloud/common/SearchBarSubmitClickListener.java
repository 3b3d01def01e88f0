/*
 * On click, passes the field's text to onSearchTextChanged and hides the keyboard. With no
 * listener set, neither happens.
 */
package com.eltarix.widgets.uucloud.common;

import android.view.View;

import com.eltarix.widgets.uucloud.util.StringUtils;

class SearchBarSubmitClickListener implements View.OnClickListener {
    final SearchBar bar;

    SearchBarSubmitClickListener(SearchBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        if (bar.searchListener != null) {

			// Whitespace-only input such as "   " is emptied first, so the listener receives empty
			// text.
			if (bar.editText.getText().toString().trim().isEmpty()) {
				bar.editText.setText("");
			}

			bar.searchListener.onSearchTextChanged(bar.editText.getText());
			StringUtils.hideKeyboard(bar.context, bar.editText);
		}
	}
}
