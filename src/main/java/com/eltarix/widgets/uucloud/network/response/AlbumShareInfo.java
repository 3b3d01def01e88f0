/*
 * Response describing a shared album with its sharer's name and id; every field starts as an empty
 * string or zero.
 */
package com.eltarix.widgets.uucloud.network.response;

public class AlbumShareInfo extends BaseRes {

    public String albumTitle = "";
    public String albumId = "";

    public String modifyDay = "";
    public String createDay = "";
    public int imageFileCnt = 0;
    public int videoFileCnt = 0;
    public String sharerName = "";
    public String sharerId = "";
    public String accessAuth = "";

}
