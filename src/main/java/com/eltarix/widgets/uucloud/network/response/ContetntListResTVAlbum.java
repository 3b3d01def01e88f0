/*
 * Album file page that uses nextIndex and totalFileCnt in place of start and iTotalCnt.
 */
package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

import java.util.ArrayList;

public class ContetntListResTVAlbum extends BaseRes {
    public int nextIndex;
    public int totalFileCnt;
    public String strName = "";
    public ArrayList<FileInfo> filelist;
}
