package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

import java.util.ArrayList;

/**
 * 파일명 검색 Polling
 *
 */
public class SearchFileRes extends BaseRes {
    /**
     * 전체 데이터 개수
     */
    public int totalCount;
    /**
     * Limit의 시작값(Offset)
     */
    public int start;
    /**
     * List로 리턴됨
     */
    public ArrayList<FileInfo> arFileList;
}
