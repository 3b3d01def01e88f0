package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.InvitedInfo;

import java.util.ArrayList;

/**
 * 초대받은 목록 API
 *
 */
public class InvitedListRes extends BaseRes {
    /**
     * 초대받은 목록 정보
     */
    public ArrayList<InvitedInfo> arList;
}
