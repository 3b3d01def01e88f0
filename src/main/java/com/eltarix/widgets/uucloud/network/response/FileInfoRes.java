/*
 * Groups two nested infos; parse fills each AClassTag-typed field from the nested map found by its
 * tag.
 */
package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.FileBaseInfo;
import com.eltarix.widgets.uucloud.network.response.info.FileManagerInfo;

/**
 * 파일 정보 Response
 *
 */
public class FileInfoRes extends BaseRes {
    public FileBaseInfo base;
    public FileManagerInfo manager;
}
