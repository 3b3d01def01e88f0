/*
 * Two album views, MINE and SHARE, each carrying an int code of 0 or 1 that getValue returns.
 */
package com.eltarix.widgets.uucloud.activity.tvalbum;

public enum AlbumType {

    MINE(0), SHARE(1);

    int value;

    AlbumType(int val) {
        value = val;
    }

    public int getValue() {
        return value;
    }
}
