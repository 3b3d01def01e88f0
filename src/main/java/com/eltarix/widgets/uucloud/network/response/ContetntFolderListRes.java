/*
 * Paged folder list that BaseRes.parse fills from the data map, matching each public field by its
 * name.
 */
package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;

import java.util.ArrayList;

public class ContetntFolderListRes extends BaseRes {
    public int start;
    public int iTotalCnt;
    public ArrayList<FolderInfo> folderlist;
}
