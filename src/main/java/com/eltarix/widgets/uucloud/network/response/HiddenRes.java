package com.eltarix.widgets.uucloud.network.response;

/**
 * 서버 업로드/결제 제한 Response
 *
 */
public class HiddenRes extends BaseRes {
    /**
     * 결제 제한유무
     */
    public boolean product;
    /**
     * 업로드 제한유무
     */
    public boolean upload;
}
