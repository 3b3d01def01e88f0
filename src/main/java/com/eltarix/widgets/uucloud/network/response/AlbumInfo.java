/*
 * Response describing one album: title, id, dates, image and video counts, limits, share state,
 * access level and user list. Every field starts non-null, with empty strings, zeros, false and an
 * empty list.
 */
package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.AlbumUserInfo;

import java.util.ArrayList;

public class AlbumInfo extends BaseRes {

    public String albumTitle = "";
    public String albumId = "";

    public String modifyDay = "";
    public String createDay = "";
    public int imageFileCnt = 0;
    public int videoFileCnt = 0;
    public int createFileMaxCnt = 0;
    public boolean isShare = false;
    public String accessAuth = "";
    public int shareTargetCnt = 0;
    public int shareTargetMaxCnt = 0;
    public ArrayList<AlbumUserInfo> arUsers = new ArrayList<AlbumUserInfo>();

}
