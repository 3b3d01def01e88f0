/*
 * Holds intro msg, result and notice info, which parse reads from the map under the "intro" key.
 */
package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.IntroInfo;

/**
 * 인트로 정보 Response
 *
 */
public class IntroRes extends AClassTag {
    public String msg;
    public String result;
    /**
     * 공지 정보
     */
    public IntroInfo noticeInfo;

    @Override
    public String getTag() {
        return "intro";
    }
}
