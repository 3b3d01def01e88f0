/*
 * The two home pages, each tagged with an integer code equal to its pager position.
 */
package com.eltarix.widgets.uucloud.activity;

enum HomeMode {
    UCLOUD(0),
    PHONE(1);

    HomeMode(int code) {
        this.code = code;
    }

    int code;
}
