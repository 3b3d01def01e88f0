package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.SharedInfo;

import java.util.ArrayList;

/**
 * 공유폴더 목록 API
 *
 */
public class SharedListRes extends BaseRes {
    /**
     * 공유폴더 정보
     */
    public ArrayList<SharedInfo> arList;
}
