package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.FolderInfo;

import java.util.ArrayList;

/**
 * 폴더 목록 Response
 *
 */
public class FolderListRes extends BaseRes {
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
    public ArrayList<FolderInfo> folderlist;
}
