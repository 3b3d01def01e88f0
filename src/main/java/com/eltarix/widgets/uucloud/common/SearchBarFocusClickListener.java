/*
 * On click, tells the search bar's listener whether the clicked view currently has focus. Without
 * a listener nothing happens.
 */
package com.eltarix.widgets.uucloud.common;

import android.view.View;

class SearchBarFocusClickListener implements View.OnClickListener {
    final SearchBar bar;

    SearchBarFocusClickListener(SearchBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        if (bar.searchListener != null) {
            bar.searchListener.onFocusChanged(v.isFocused());
        }
    }
}
