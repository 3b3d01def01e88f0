package com.eltarix.widgets.uucloud.network.response;

/**
 * 각각의 WorkSpace Id 값
 *
 */
public class InitWorkRes extends BaseRes {
    /**
     * 웹아카이브 Id
     */
    public String webArchive;
    /**
     * 공유받은 파일 Id
     */
    public String receivedShares;
    /**
     * 최근 작업함 Id
     */
    public String recentActivities;
    /**
     * 동기화 대상 Id
     */
    public String mobileDevice;
    /**
     * 휴지통 Id
     */
    public String deleted;
}
