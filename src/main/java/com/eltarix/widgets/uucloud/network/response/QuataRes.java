package com.eltarix.widgets.uucloud.network.response;

/**
 * 사용자의 쿼터 정보 Response
 *
 */
public class QuataRes extends BaseRes {
    /**
     * 사용자당 서버 할당 용량
     */
    public long limit;
    /**
     * 사용자가 사용한 서버 용량
     */
    public long usage;
    /**
     * 사용자가 휴지통에서 차지하고 있는 용량.
     */
    public long trash;
}
