/*
 * Paged file list; parse turns string values into the int fields, with missing or empty values
 * giving 0.
 */
package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

import java.util.ArrayList;

public class ContetntFileListAllRes extends BaseRes {
    public int start;
    public int iTotalCnt;
    public ArrayList<FileInfo> filelist;
}
