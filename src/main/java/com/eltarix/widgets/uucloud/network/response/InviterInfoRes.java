package com.eltarix.widgets.uucloud.network.response;

/**
 * 초대자 정보 API
 *
 */
public class InviterInfoRes extends BaseRes {
    /**
     * 이메일
     */
    public String userId = "";
    /**
     * 초대자명
     */
    public String userName = "";
    /**
     * 외부사용자ID
     */
    public String externalUserId = "";
}
