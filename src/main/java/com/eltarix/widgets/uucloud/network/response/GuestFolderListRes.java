package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.GuestFolderInfo;

import java.util.ArrayList;

/**
 * 게스트 추가, 보기, 수정, 삭제관련 API Response
 *
 */
public class GuestFolderListRes extends BaseRes {
    /**
     * 게스트 폴더정보
     */
    public ArrayList<GuestFolderInfo> arGuestFolder;
}
