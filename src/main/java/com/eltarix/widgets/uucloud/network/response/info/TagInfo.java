/*
 * Declares no fields of its own and only reports the fixed tag "tagInfo".
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

public class TagInfo extends AClassTag {

    @Override
    public String getTag() {
        return "tagInfo";
    }
}
