package com.eltarix.widgets.uucloud.network.response;

/**
 * File 생성 Response
 *
 */
public class CreateFileRes extends BaseRes {
    /**
     * 생성된 파일ID
     */
    public String fileId;
}
