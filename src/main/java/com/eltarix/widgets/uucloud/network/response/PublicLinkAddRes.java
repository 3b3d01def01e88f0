package com.eltarix.widgets.uucloud.network.response;

/**
 * 공용파일 & 폴더 링크 생성 Response
 *
 */
public class PublicLinkAddRes extends BaseRes {
    /**
     * 파일 최종 접근일자
     */
    public String accessDate;
    /**
     * 파일 타입
     */
    public String contentType;
    /**
     * 파일 생성일자
     */
    public String createDate;
    /**
     * 다운로드 고유 링크키 정보
     */
    public String linkKey;
    /**
     * 파일 최종 수정일자
     */
    public String modifyDate;
    /**
     * 파일명
     */
    public String name;
    /**
     * 부모 파일ID(폴더Id)
     */
    public String parentId;
    /**
     * 파일 고유링크
     */
    public String publicLink;
    /**
     * 파일 사이즈
     */
    public String size;
}
