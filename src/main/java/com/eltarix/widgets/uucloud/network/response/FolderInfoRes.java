package com.eltarix.widgets.uucloud.network.response;

/**
 * 폴더 기본 정보 Response
 *
 */
public class FolderInfoRes extends BaseRes {
    /**
     * 폴더 생성일
     */
    public String createDate;
    /**
     * 마지막 수정일
     */
    public String modifyDate;
    /**
     * 마지막 접근 일자
     */
    public String accessDate;
    /**
     * 부모폴더 아이디
     */
    public String parentId;
    /**
     * 폴더명
     */
    public String name;
    /**
     * 즐겨찾기 설정여부 (Y/N)
     */
    public String favoriteFlag;
}
