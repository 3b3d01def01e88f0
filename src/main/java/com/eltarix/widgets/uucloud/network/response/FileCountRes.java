package com.eltarix.widgets.uucloud.network.response;

/**
 * 각 파일 카테고리별 카운트 Response
 *
 */
public class FileCountRes extends BaseRes {
    /**
     * 이미지 파일 
     */
    public int imageCnt;
    /**
     * 문서 파일
     */
    public int docCnt;
    /**
     * 비디오 파일
     */
    public int videoCnt;
    /**
     * 오디오 파일
     */
    public int audioCnt;
    /**
     * 기타 파일
     */
    public int etcCnt;
}
