/*
 * Holds only public static final String constants, with no state or methods, giving one shared
 * spelling for each key name. Each is a compile-time constant, so the Java compiler inlines its
 * value into classes that reference it. Changing a value therefore takes effect only after those
 * classes are recompiled too. Several constants share a value, so two names can stand for one key:
 * renaming a constant keeps the key, while editing its string changes it.
 */
package com.eltarix.widgets.uucloud.network.response;

public class Tag {
    /**
     * No other constant here shares the "workspace" value.
     */
    public static final String TAG_WORKSPACE = "workspace";

    public static final String TAG_CID = "cid";
    public static final String TAG_MODIFY_DATE = "modifyDate";
    public static final String TAG_PARENT_FOLDER_ID = "parentFolderId";
    public static final String TAG_FILE_LIST = "fileList";
    /**
     * Same "folder" value as TAG_CHILDFOLDER_INFO, so either name yields the identical key.
     */
    public static final String TAG_FOLDER_INFO = "folder";
    public static final String TAG_FOLDER_LIST = "folderList";
    /**
     * TAG_FILE_NAME_LOW_CASE and TAG_NAME hold this same "name" value, so all three are
     * interchangeable.
     */
    public static final String TAG_FOLDER_NAME = "name";
    public static final String TAG_NEW_FOLDER_NAME = "newFolderName";
    public static final String TAG_NOW_FOLDER_NAME = "nowFolderName";
    /**
     * Duplicated by TAG_GET_FOLDER_ID further down.
     */
    public static final String TAG_FOLDER_ID = "folderId";
    public static final String TAG_FILE_NAME_LOW_CASE = "name";
    public static final String TAG_NAME = "name";
    public static final String TAG_RESURSIVE = "recursive";

    /**
     * TAG_ERROR_USERID has the same "userId" value.
     */
    public static final String TAG_USER_ID = "userId";
    /**
     * Written in snake case, unlike most values here, as are the user_id, prod_type, user_type and
     * subsdate keys below. Changing their case or separators produces a different string.
     */
    public static final String TAG_CLAUSE_SQ_NO = "clause_sqno";
    public static final String TAG_USER_PASSWORD = "userPwd";

    /**
     * Shares "type" with TAG_GET_FOLDER_FILE_TYPE.
     */
    public static final String TAG_LOGIN_TYPE = "type";
    public static final String TAG_USER_CAPTCHA = "userCaptcha";
    public static final String TAG_AUTHKEY = "authKey";

    public static final String TAG_RESULT_CODE = "resultCode";
    /**
     * "resultMsg" here and "msg" on the next line are distinct strings, so one cannot replace the
     * other.
     */
    public static final String TAG_RESULT_MESSAGE = "resultMsg";
    public static final String TAG_MESSAGE = "msg";
    public static final String TAG_TRANS_PWD = "transPwd";
    public static final String TAG_CREATE_DATE = "createDate";
    public static final String TAG_DEVICE_ID = "deviceId";
    public static final String TAG_NEW_DEVICE_ID = "newDeviceId";
    public static final String TAG_ORI_DEVICE_ID = "oriDeviceId";
    public static final String TAG_USER_TYPE = "userType";

    public static final String TAG_FILE_IDS = "fileIds";
    public static final String TAG_ALBUM_ID = "albumId";
    public static final String TAG_NEW_FILE_NAME = "newFileName";
    public static final String TAG_PARENT_ID = "parentId";
    public static final String TAG_IS_OVERWRITE = "isOverwrite";
    public static final String TAG_SHARING = "sharing";
    public static final String TAG_SHAREE = "sharee";
    public static final String TAG_SHARER = "sharer";
    public static final String TAG_SHARED = "shared";
    public static final String TAG_COMMENT = "comment";
    public static final String TAG_GET_LIST_ROWS = "rows";
    /**
     * TAG_FILE_START repeats the "start" value.
     */
    public static final String TAG_GET_LIST_START = "start";
    public static final String TAG_FILE_START = "start";
    public static final String TAG_AUTH = "auth";
    public static final String TAG_SHAREE_LIST = "shareeList";
    public static final String TAG_SEARCH_FILE_NAME = "fileName";
    public static final String TAG_GET_LIST_ORDER = "order";
    public static final String TAG_GET_LIST_SORT = "sort";
    public static final String TAG_GET_LIST_USERDATA = "userDefId";
    public static final String TAG_MAIL_SENDTO = "sendTo";
    public static final String TAG_MAIL_SENDFROM = "sendFrom";
    public static final String TAG_MAIL_SUBJECT = "subject";
    public static final String TAG_MAIL_MESSAGE = "message";
    public static final String TAG_EVENT = "event";
    public static final String TAG_FOLDERNAME = "folderName";
    public static final String TAG_ALBUM_NAME = "albumName";
    public static final String TAG_FIELD_ID = "fieldId";
    public static final String TAG_ACCESS_AUTH = "accessAuth";
    public static final String TAG_GET_FOLDER_ID = "folderId";
    public static final String TAG_CHECK_DUPLICATE = "delFileId";
    public static final String TAG_COPY_TYPE = "copyType";
    public static final String TAG_SHOWABLE = "showAble";
    public static final String TAG_TERM_TYPE = "termType";
    public static final String TAG_TERM_TYPE_P = "typeP";
    public static final String TAG_TERM_TYPE_C = "typeC";
    public static final String TAG_GET_FOLDER_FILE_TYPE = "type";
    public static final String TAG_REGISTER_RESULT = "registerResult";
    public static final String TAG_INFO = "tagInfo";
    public static final String TAG_TERM_SEARCH = "termSearch";
    public static final String TAG_TERM_AGREE = "termAgree";
    public static final String TAG_MONTH = "month";
    public static final String TAG_YEAR = "year";
    public static final String TAG_INDEX = "index";
    public static final String TAG_DOC_TYPE = "docType";
    public static final String TAG_CONTENT_TYPE = "contentType";
    public static final String TAG_FILE_AMOUNT = "amount";
    public static final String TAG_IS_FAVORITE = "isFavorite";
    public static final String TAG_CONTENT_TAG = "tag";
    public static final String TAG_CONTENT_TAG_TYPE = "fileType";
    public static final String TAG_RESULT = "result";
    public static final String TAG_ERROR_USERID = "userId";
    public static final String TAG_ERROR_DATE = "crashDate";
    public static final String TAG_ERROR_APPNAME = "appName";
    public static final String TAG_DEVICE = "device";
    public static final String TAG_ERROR_DEVICEVERSION = "deviceVersion";
    public static final String TAG_ERROR_OSVERSION = "osVersion";
    public static final String TAG_ERROR_APPVERSION = "appVersion";
    /**
     * Same "base" value as TAG_FILE_BASE_INFO in the workspace group.
     */
    public static final String TAG_DEVICE_BASE = "base";
    public static final String TAG_ERROR_SERVICECODE = "serviceCode";
    /**
     * Same "file" value as TAG_FILE_INFO below.
     */
    public static final String TAG_ERROR_FILE = "file";
    public static final String TAG_IAP_USER_ID = "user_id";
    public static final String TAG_IAP_PROD_TYPE = "prod_type";
    public static final String TAG_IAP_USER_TYPE = "user_type";
    public static final String TAG_IAP_SUBSDATE = "subsdate";

    /**
     * Equal to TAG_FOLDERS, just as TAG_FILES_INFO equals TAG_FILES.
     */
    public static final String TAG_FOLDERS_INFO = "folders";

    public static final String TAG_FILE_INFO = "file";
    public static final String TAG_FILES_INFO = "files";
    /**
     * Capitalised, like TAG_FILE_SIZE. These two differ from the lowercase "name" constants above
     * by case alone, which String.equals treats as a different string.
     */
    public static final String TAG_FILE_NAME = "Name";
    public static final String TAG_FILE_SIZE = "Size";
    public static final String TAG_MANAGER_INFO = "manager";

    public static final String TAG_FILE_ID = "fileId";
    public static final String TAG_INVITE_TVALBUM_USER_LIST = "targetUserList";
    public static final String TAG_MAIL_INVITE_TVALBUM_EMAIL = "targetUserEmail";
    public static final String TAG_FILE_MODIFY_HISTORY = "historyList";
    public static final String TAG_FILE_MODIFY_HISTORY_INFO = "histInfo";

    public static final String TAG_FOLDERS = "folders";
    public static final String TAG_FILES = "files";

    public static final String TAG_BLOCK_INFO = "blockInfo";

    public static final String TAG_DEVICE_SYNCTREE = "syncTree";
    public static final String TAG_DEVICE_INFO = "info";
    public static final String TAG_DEVIDE_DSINFO = "dsInfo";
    public static final String TAG_DEVIDE_DSINFO_ITEM = "dsItem";



    // get account info
    public static final String TAG_ACCESS_DATE = "accessDate";
    public static final String TAG_USERNAME = "userName";
    public static final String TAG_ALBUM_LIST = "albumList";
    public static final String TAG_QUOTA = "quota";

    // get workspace
    public static final String TAG_FILE_BASE_INFO = "base";

    public static final String TAG_DATA = "data";

    public static final String TAG_MAIL_LIST = "mailList";
    public static final String TAG_CHILDFOLDER_INFO = "folder";

    /**
     * These three values match the names of the prev, next and size fields in SyncTreeRes.
     */
    public static final String TAG_GET_LIST_PREV = "prev";
    public static final String TAG_GET_LIST_NEXT = "next";
    public static final String TAG_SIZE = "size";

    public static final String TAG_NEW_PARRENT_ID = "newParentId";

    public static final String TAG_CAPTCHA_CODE = "captchaCode";
    public static final String TAG_PROMOTION = "promotion";
    public static final String TAG_NOTICE = "notice";
    public static final String TAG_PROTOCOL = "protocol";
    public static final String TAG_INTRO = "intro";

    /**
     * Same "link" value as SuperLinkRes.TAG_JOY_URL_LINK, which SuperLinkRes passes to getString.
     */
    public static final String TAG_JOY_URL_LINK = "link";

//   other media
    public static final String TAG_MAC_ADDRESS_TYPE = "macAddr";
    public static final String TAG_NETWORK = "network";
    public static final String TAG_RESOLUTION = "resolution";
}
