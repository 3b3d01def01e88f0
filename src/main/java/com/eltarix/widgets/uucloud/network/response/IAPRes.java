package com.eltarix.widgets.uucloud.network.response;

/**
 * IAP(In App Purchase) 결과 Response
 *
 */
public class IAPRes extends BaseRes {
    /**
     * SerialKey 인증 성공 유무
     */
    public String result;
}
