/*
 * Empties the search bar's text field on click, leaving any reaction to that field's text
 * watchers.
 */
package com.eltarix.widgets.uucloud.common;

import android.view.View;

class SearchBarClearClickListener implements View.OnClickListener {
    final SearchBar bar;

    SearchBarClearClickListener(SearchBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        bar.editText.setText("");
    }
}
