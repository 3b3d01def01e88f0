/*
 * Callbacks a search bar uses to report text changes, submission, focus and clearing.
 */
package com.eltarix.widgets.uucloud.common;

public interface SearchBarCallback {
    public void onSearchTextChanged(CharSequence text);

    public void onSearchSubmitted(String text);

    public void onFocusChanged(boolean focus);

    public void onSearchCleared();
}
