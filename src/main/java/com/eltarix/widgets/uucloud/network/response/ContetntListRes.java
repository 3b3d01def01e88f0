/*
 * Paged file list with a name, parsed from the data map.
 */
package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

import java.util.ArrayList;

public class ContetntListRes extends BaseRes {
    public int start;
    public int iTotalCnt;
    /**
     * parse replaces this default with the mapped value, which is null if the key is absent.
     */
    public String strName = "";
    public ArrayList<FileInfo> filelist;
}
