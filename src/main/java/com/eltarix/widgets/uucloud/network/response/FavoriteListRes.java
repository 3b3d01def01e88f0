package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.FileiInfo_Favotite;

import java.util.ArrayList;

/**
 * 즐겨찾기 목록 Response
 *
 */
public class FavoriteListRes extends BaseRes {
    /**
     * 전체 데이터 개수
     */
    public int totalcount;
    /**
     * Limit의 시작값
     */
    public int start;
    /**
     * 파일 목록 데이터
     */
    public ArrayList<FileiInfo_Favotite> fileList;
}
