/*
 * Plain holder with no methods: a list of SyncTreeItemInfo entries plus public prev, next and size
 * values.
 */
package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.SyncTreeItemInfo;

import java.util.ArrayList;

public class SyncTreeRes extends BaseRes {
    public ArrayList<SyncTreeItemInfo> arItemList;

    public String prev;
    public String next;
    public int size;
}
