package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.Device;
import com.eltarix.widgets.uucloud.network.response.info.QuotaInfo;
import com.eltarix.widgets.uucloud.network.response.info.WorkspaceInfo;

/**
 * 회원전체정보 Response
 *
 */
public class InitAllRes extends BaseRes {
    /**
     * 사용자 쿼터 정보
     */
    public QuotaInfo quotaInfo;
    /**
     * 사용자 Work Space 정보
     */
    public WorkspaceInfo workspaceinfo;
    /**
     * Guest->User로 바로 들어가는 구성원 폴더
     */
    public boolean isFromShareFolder;
    /**
     * User->Guest로 바로 들어가는 Mobilearchive 폴더
     */
    public boolean isToShareFolder;
    /**
     * Device 정보
     */
    public Device deviceInfo;

}
