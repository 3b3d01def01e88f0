/*
 * Response holding two folder ids, one for images and one for videos.
 */
package com.eltarix.widgets.uucloud.network.response;

public class AlbumFolder extends BaseRes {

    public String imageFolderId;
    public String videoFolderId;

}
