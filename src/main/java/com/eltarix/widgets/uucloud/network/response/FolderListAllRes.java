package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;

import java.util.ArrayList;

/**
 * 전체 폴더/파일 정보 목록 Reponse
 *
 */
public class FolderListAllRes extends BaseRes {
    /**
     * 폴더 개수
     */
    public int totalCount;
    /**
     * Limit의 시작값
     */
    public int start;
    /**
     * 폴더 목록 데이터
     */
    public ArrayList<FolderInfo> arFolderList;
    /**
     * 파일 목록 데이터
     */
    public ArrayList<FileInfo> arFileList;
}
