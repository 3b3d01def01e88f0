package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

import java.util.ArrayList;

/**
 * <pre>
 * 앨범 파일 목록 전송용 Result Objects
 * - totalFileCnt : 전체 파일 개수
 * - nextIndex : 다음 index
 * - arFileInfos : FileInfo[]
 * </pre>
 */
public class AlbumListFileRes extends BaseRes {

    /**
     * The list of files stays null if the reply does not fill it, so check it before iterating.
     */
    public int totalFileCnt;
    public int nextIndex;
    public ArrayList<FileInfo> arFileInfos;

}
