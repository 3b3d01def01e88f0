package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.SharedInfo;

/**
 * 공유 폴더 정보 Response
 *
 */
public class SharedFolderInfoRes extends BaseRes {
    /**
     * 공유 폴더 정보
     */
    public SharedInfo sharedInfo;
}
