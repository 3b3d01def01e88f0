package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.FileModifyHistoryInfo;

/**
 * 파일 수정 이력 Response
 *
 */
public class FileModifyInfoRes extends BaseRes {
    /**
     * 파일 수정 메세지 정보
     */
    public FileModifyHistoryInfo filemodifyhistory;
}
