/*
 * Maps each player source type to the string resource of its file-info message, which
 * getMessageResId returns.
 */
package com.eltarix.widgets.uucloud.common;

import com.eltarix.widgets.uucloud.office.R;

public enum PlayerFileInfoType {
    DEFAULT(R.string.PLAYER_FILE_INFO_MESSAGE_DEFAULT),
    ULOUD(R.string.PLAYER_FILE_INFO_MESSAGE_UCLOUD),
    /**
     * Shares its message with ULOUD, and FILEMANAGER shares DEFAULT's, so a message id does not
     * identify a single constant.
     */
    ULOUD_SELECT(R.string.PLAYER_FILE_INFO_MESSAGE_UCLOUD),
    SHARE(R.string.PLAYER_FILE_INFO_MESSAGE_SHARE),
    TVALBUM(R.string.PLAYER_FILE_INFO_MESSAGE_TVALBUM),
    TVALBUM_SHARE(R.string.PLAYER_FILE_INFO_MESSAGE_TVALBUM_SHARE),
    SDCARD(R.string.PLAYER_FILE_INFO_MESSAGE_SDCARD),
    FILEBOX(R.string.PLAYER_FILE_INFO_MESSAGE_FILEBOX),
    FILEMANAGER(R.string.PLAYER_FILE_INFO_MESSAGE_DEFAULT),
    UPLOAD_AUTO_LIST(R.string.PLAYER_FILE_INFO_UPLOAD_AUTO_LIST);

    /**
     * This initializer is always replaced by the constructor argument.
     */
    int messageResId = R.string.PLAYER_FILE_INFO_MESSAGE_DEFAULT;

    private PlayerFileInfoType(int messageResId) {
        this.messageResId = messageResId;
    }

    public int getMessageResId() {
        return messageResId;
    }
}
