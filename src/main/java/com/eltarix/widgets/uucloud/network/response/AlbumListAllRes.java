package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.network.response.info.AlbumListInfo;

import java.util.ArrayList;

/**
 * <pre>
 * 앨범 목록 전송용 Result Objects
 * - totalCount : 총 개수
 * - nextIndex : 다음 index
 * - arAlbumInfos : AlbumListInfo[]
 * </pre>
 */
public class AlbumListAllRes extends BaseRes {

    /**
     * Unlike the info classes, these fields have no defaults; the list stays null if the reply
     * does not fill it.
     */
    public int totalCount;
    public int nextIndex;
    public ArrayList<AlbumListInfo> arAlbumInfos;

}
