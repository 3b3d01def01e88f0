package com.eltarix.widgets.uucloud.network.response;

/**
 * 동영상 스트리밍 URL 호출 API Response
 *
 */
public class MovieStreamingRes extends BaseRes {
    /**
     * All values are read as Strings from the "data" map.
     */
    public String requestId;
    public String deviceId;
    public String adverStreaming;
    public String streaming;
}
