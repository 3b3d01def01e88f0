package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.FileListInfo;
import com.eltarix.widgets.uucloud.network.response.info.FolderListInfo;

/**
 * 하위 폴더/파일 목록 Response
 *
 */
public class FolderListChildDataRes extends BaseRes {
    /**
     * 폴더 목록 데이터
     */
    public FolderListInfo folderListInfo;
    /**
     * 파일 목록 데이터
     */
    public FileListInfo fileListInfo;
}
