/*
 * One grid adapter row: either a section header with its title, or up to three files with unused
 * slots left null.
 */
package com.eltarix.widgets.uucloud;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

public class GridRow
{
    final TestActivity activity;
    boolean isSection;
    String sectionTitle;
    FileInfo[] items;

    public GridRow(final TestActivity a) {
        activity = a;
        isSection = false;
        items = new FileInfo[3];
    }
}
