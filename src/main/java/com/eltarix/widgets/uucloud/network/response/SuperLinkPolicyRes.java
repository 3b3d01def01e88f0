/*
 * Exposes a link policy's limits and counts as ints. Each getter passes its matching TAG_ string
 * to the inherited getInt, so a value comes from whatever BaseRes holds under that key. The
 * strings must match the keys character for character, including case.
 */
package com.eltarix.widgets.uucloud.network.response;

public class SuperLinkPolicyRes extends BaseRes{

    public static final String TAG_DOC_MAX_COUNT = "docMaxCount";
    public static final String TAG_IMAGE_MAX_COUNT = "imageMaxCount";
    /**
     * getLastModify returns this key's value through getInt, so callers receive an int, not a date
     * object.
     */
    public static final String TAG_LAST_MODIFY = "lastModifyDate";
    public static final String TAG_MAX_LINK_COUNT = "maxLinkCount";
    public static final String TAG_MAX_SIZE = "maxSize";
    public static final String TAG_NOW_LINK_COUNT = "nowLinkCount";
    public static final String TAG_VIDEO_MAX_COUNT = "videoMaxCount";

    public int imageMaxCount;
    public int videoMaxCount;
    public int docMaxCount;
    public int maxLinkCount;
    public int nowLinkCount;
    public int maxSize;
    public int lastModifyDate;

    public int getMaxLinkCnt() {
        return getInt(TAG_MAX_LINK_COUNT);
    }

    public int getNowLinkCnt() {
        return getInt(TAG_NOW_LINK_COUNT);
    }

    public int getMaxSize() {
        return getInt(TAG_MAX_SIZE);
    }

    public int getDocMaxCnt() {
        return getInt(TAG_DOC_MAX_COUNT);
    }

    public int getImageMaxCnt() {
        return getInt(TAG_IMAGE_MAX_COUNT);
    }

    public int getVideoMaxCnt() {
        return getInt(TAG_VIDEO_MAX_COUNT);
    }

    public int getLastModify() {
        return getInt(TAG_LAST_MODIFY);
    }
}
