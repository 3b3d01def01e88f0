package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

import java.util.ArrayList;

/**
 * 폴더별 파일 목록 Response
 *
 */
public class PhotoListByFolderRes extends BaseRes {
    /**
     * 파일 개수
     */
    public int iTotalCnt;
    /**
     * Limit의 시작값
     */
    public int start;
    /**
     * 파일 목록 데이터
     */
    public ArrayList<FileInfo> arPhotoList;
}
