/*
 * Lists the five file tabs and gives each one its title string resource and a position from 0 to
 * 4. The positions follow the declaration order.
 */
package com.eltarix.widgets.uucloud.activity.browse.model;

import com.eltarix.widgets.uucloud.office.R;

public enum FileCategory {
    ALL, PHOTO, DOC, VIDEO, MUSIC;

    public int getTitleRes() {
        switch (this) {
            case ALL:
                return R.string.PHONE_TAB_ALL;
            case PHOTO:
                return R.string.PHONE_TAB_PHOTO;
            case DOC:
                return R.string.PHONE_TAB_DOC;
            case VIDEO:
                return R.string.PHONE_TAB_VIDEO;
            case MUSIC:
                return R.string.PHONE_TAB_MUSIC;
        }
        // Every constant is handled above, so this fallback never runs; Java requires it because
        // the switch has no default.
        return R.string.PHONE_TAB_ALL;
    }

    public int getIndex() {
        switch (this) {
            case ALL:
                return 0;
            case PHOTO:
                return 1;
            case DOC:
                return 2;
            case VIDEO:
                return 3;
            case MUSIC:
                return 4;
        }
        // Not reachable for any constant; it exists only so the method always returns a value.
        return 0;
    }
}
