package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.TermAgreeInfo;
import com.eltarix.widgets.uucloud.network.response.info.TermSearchInfo;

/**
 * 로그인 API response
 *
 */
public class LoginRes extends BaseRes {
    /**
     * 전체 약관 영문명
     */
    public static final String TERM_TYPE_ALL = "A";
    /**
     * 계정약관 영문명
     */
    public static final String TERM_TYPE_C = "C";
    /**
     * 개인정보수집 약관 영문명
     */
    public static final String TERM_TYPE_P = "P";
    /**
     * 로그인 실패횟수
     */
    public int loginFailCount;
    /**
     * 최근 업데이트 정보 (Version, Push등등...)
     */
    public IntroRes introResult;
    /**
     * 약관 동의 정보
     */
    public TermAgreeInfo termAgreeResult;
    /**
     * 약관 조회 정보
     */
    public TermSearchInfo termSearchResult;
    /**
     * 서버에 로그인 성공시 리턴되는 정보들
     */
    public AuthRes authInfo;
}
