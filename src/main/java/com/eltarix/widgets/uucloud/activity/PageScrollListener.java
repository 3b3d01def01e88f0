/*
 * Callback for a page's scroll position, fractional offset and pixel offset.
 */
package com.eltarix.widgets.uucloud.activity;

public interface PageScrollListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
