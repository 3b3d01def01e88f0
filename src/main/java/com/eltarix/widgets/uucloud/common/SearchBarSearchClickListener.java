/*
 * On click, calls the listener's onSearchCleared and then hides the keyboard. The keyboard is
 * hidden even when no listener is set.
 */
package com.eltarix.widgets.uucloud.common;

import android.view.View;

import com.eltarix.widgets.uucloud.util.StringUtils;

class SearchBarSearchClickListener implements View.OnClickListener {
    final SearchBar bar;

    SearchBarSearchClickListener(SearchBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        if (bar.searchListener != null) {
            bar.searchListener.onSearchCleared();
        }

        StringUtils.hideKeyboard(bar.context, bar.editText);
    }
}
