/*
 * Response holding an album's id and title with its image and video folder ids.
 */
package com.eltarix.widgets.uucloud.network.response;

public class AlbumFolderCreate extends BaseRes {
    public String imageFolderId;
    public String videoFolderId;
    public String albumTitle;
    public String albumId;
}
