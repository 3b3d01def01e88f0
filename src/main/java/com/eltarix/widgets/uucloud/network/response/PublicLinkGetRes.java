package com.eltarix.widgets.uucloud.network.response;

/**
 * 공용링크 생성/미생성 확인 API Response
 *
 */
public class PublicLinkGetRes extends BaseRes {
}
