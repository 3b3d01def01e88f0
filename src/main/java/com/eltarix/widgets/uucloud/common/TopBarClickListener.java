package com.eltarix.widgets.uucloud.common;

/**
 * Callback for clicks on the top bar, given two int arguments.
 */
public interface TopBarClickListener {
    void onTopBarClick(int i, int i2);
}
