/*
 * Holds a list of SharedUserInfo entries under the tag "shareeList"; the list field stays null
 * until something assigns it.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

import java.util.ArrayList;

public class SharedUserListInfo extends AClassTag {

    public ArrayList<SharedUserInfo> arList;

    @Override
    public String getTag() {
        return "shareeList";
    }

}
