package com.eltarix.widgets.uucloud.network.response;

/**
 * 캡스챠 Response
 *
 */
public class CaptchaRes extends BaseRes {
    /**
     * base64 형태의 캡스챠 이미지값
     */
    public String imageStr;
    /**
     * 캡스챠 문자
     */
    public String captchaCode;
}
