/*
 * Maps each server operation to a URL path and turns it into a full URL using base addresses from
 * CloudPaths. Each constant holds either a path suffix or, for the push entries, a flag that
 * selects an alternate base. getUrl chooses the base by testing, in order, the login and update
 * constants, a full change-hwp URL, that flag, and finally the general API base. getFormattedUrl
 * always starts from the API base and fills the %s placeholders in the path with its arguments.
 */
package com.eltarix.widgets.uucloud.network;

import com.eltarix.widgets.uucloud.config.CloudPaths;

public enum ApiEndpoint {
    PT_GET_MEM_NO("/memno"),
    PT_GET_CAPTCHA("/captcha"),
    /**
     * getUrl resolves this constant against the update base URL instead of the API base.
     */
    PT_UPDATE("/update"),
    PT_LOGIN2("/authService2"),
    /**
     * Shares its path with PT_LOGIN2, but getUrl sends only PT_LOGIN to the login base URL, while
     * PT_LOGIN2 resolves against the API base.
     */
    PT_LOGIN("/authService2"),
    PT_LOGOUT("/logout"),
    PT_QUOTA("/init/quota"),
    PT_INIT_ALL("/init/all"),
    PT_INIT_WORK("/init/work"),
    /**
     * Several constants map to the same path, like the four /folder entries here, so the resolved
     * URL alone does not tell them apart.
     */
    PT_GET_FOLDER_INFO("/folder"),
    PT_CREATE_FOLDER("/folder"),
    PT_MODIFY_FOLDER("/folder"),
    PT_DELETE_FOLDER("/folder"),
    PT_MOVE_FOLDER("/folder/move"),
    PT_COPY_FOLDER("/folder/copy"),
    PT_GET_FOLDER_LIST("/folder/list"),
    PT_GET_FOLDER_LIST_ALL("/folder/listall"),
    PT_GET_CHILD_FOLDER_LIST("/folder/childData"),
    PT_CLEAR_FOLDER_TRASH("/folder/move/trash"),
    /**
     * Placeholder paths are meant for getFormattedUrl, since getUrl leaves the %s markers
     * unfilled; for example getFormattedUrl("a", "b") yields the API base followed by
     * /folder/check/name/a/b.
     */
    PT_CHECK_NAME("/folder/check/name/%s/%s"),

    PT_GET_FILE_INFO("/file"),
    PT_CHECK_FILE_DUFLICATE("/file/duplicate"),
    PT_CREATE_FILE("/file"),
    PT_RENAME_FILE("/file"),
    PT_MOVE_FILE("/file/move"),
    PT_DELETE_FILE("/file"),
    PT_COPY_FILE("/file/copy"),
    PT_UPLOAD_FILE("/file/upload"),
    PT_DOWN_FILE("/file/down"),
    PT_SEARCH_FILE("/search"),
    PT_GET_FILE_MODIFY_INFO("/file/version"),
    PT_GET_FILE_LIST_BY_FOLDER("/file/list"),
    PT_CLEAR_FILE_TRASH("/file/move/trash"),

    PT_SET_FAVORITE_FOLDER("/favorite/folder"),
    PT_SET_FAVORITE_FILE("/favorite/file"),
    PT_GET_FAVORITE_FILE_LIST("/favorite/file"),
    PT_GET_FAVORITE_FILE_FOLDER("/favorite/folder"),

    PT_GET_DOCUMENT_LIST("/documents"),
    PT_GET_DOCUMENT_FOLDER_LIST("/documents/folder"),
    PT_GET_DOCUMENT_LIST_BY_FOLDER("/documents/folder/file"),
    PT_GET_DOCUMENT_LIST_BY_TYPE("/documents/type"),

    PT_GET_MOVIE_LIST("/movies"),
    PT_GET_MOVIE_FOLDER_LIST("/movies/folder"),
    PT_GET_MOVIE_LIST_BY_FOLDER("/movies/folder/file"),
    PT_GET_MOVIE_STREAMING("/movies/streaming"),
    PT_GET_MOVIE_THUMBNAIL("/movies/file/thumbnails"),

    PT_GET_MUSIC_LIST("/musics"),
    PT_GET_MUSIC_FOLDER_LIST("/musics/folder"),
    PT_GET_MUSIC_LIST_BY_FOLDER("/musics/folder/file"),
    PT_GET_MUSIC_THUMBNAIL("/musics/file/thumbnails"),

    PT_GET_PHOTO_LIST("/photos"),
    PT_GET_PHOTO_FOLDER_LIST("/photos/folder"),
    PT_GET_PHOTO_LIST_BY_FOLDER("/photos/folder/request"),
    PT_GET_LIST_BY_TAG("/tag/folder"),
    PT_GET_PHOTO_FOLDER_LIST_BY_MONTH("/photos/date/folder"),
    PT_GET_PHOTO_FOLDER_LIST_BY_TAG("/tag/photos"),
    PT_GET_PHOTO_LIST_BY_MONTH("/photos/date/file"),
    PT_GET_PHOTO_THUMBNAIL("/photos/file/thumbnails"),

    PT_SEND_MAIL("/mail/sendFile"),
    PT_REQEUST_TRANSCODING("/transcoding"),

    PT_GET_SYNCTREE_INFO("/synctree"),
    PT_ADD_SYNCTREE("/synctree"),
    PT_MODIFY_SYNCTREE("/synctree"),
    PT_DELETE_SYNCTREE("/synctree"),
    PT_SET_SYNCTREE_DEVICE("/synctree/syncdev"),

    PT_GET_DEVICE_INFO("/device"),
    PT_SET_DEVICE("/device"),
    PT_MODIFY_DEVICE("/device"),
    PT_DELETE_DEVICE("/device"),

    PT_GET_PUBLIC_LINK("/publicLink"),
    PT_ADD_PUBLIC_LINK("/publicLink"),
    PT_DELETE_PUBLIC_LINK("/publicLink"),

    PT_GET_SHARED_FOLDER_LIST("/share/sharing/contents"),
    PT_GET_SHARED_USER_LIST("/share/sharing"),
    PT_CHECK_INVITED_FOLDER_PASSWORD("/share/shared/passchk"),
    PT_GET_INVITED_FOLDER_LIST("/share/shared/contents"),
    PT_GET_INVITED_FOLDER_INFO("/share/shared"),
    PT_GET_INVITER_INFO("/share/sharer"),
    PT_ACCEPT_INVITE("/share/invite/accept"),
    PT_REJECT_INVITE("/share/invite/reject"),

    PT_IAP("/iap"),
    PT_IAP_LTE("/iap/lte"),
    PT_IAP_SEARCH("/iap/pb"),

    /** trash **/
    PT_CLEAR_TRASH("/trash"),

    /** Cloud Client **/
    PT_GET_GUEST_FOLDER_LIST("/guest"),

    /** TV Album **/
    PT_GET_MY_TV_ALBUM_LIST("/album/my"),                               // My TV Album 목록 요청
    PT_CREATE_TV_ALBUM("/album/"),                                      // TV Album 생성 요청
    PT_GET_TV_ALBUM_FOLDER_ID("/album/folder"),                    // 전체 TV Album 의 영상 및 사진 FolderID 목록 요청
    PT_GET_TV_ALBUM_INFO("/album"),                         // TV Album 정보 요청
    PT_COPY_MOVIE_FILE_TO_TV_ALBUM("/album/video/copy"),                // 영상 파일을 TV Album 으로 Copy 요청
    PT_GET_INVITED_TV_ALBUM_LIST("/album/share"),                        // 초대된 TV Album 목록요청
    PT_GET_TV_ALBUM_FILE_LIST("/album/file/list"),                          // TV Album 파일 목록 요청
    PT_REQUEST_TV_ALBUM_SHARE_LINK("/album/share/invite/url/%s"),        // TV Album 초대 링크 요청
    PT_ACCEPT_TV_ALBUM_INVITE("/album/share/invite/accept/%s/%s"),          // TV Album 초대 수락
    PT_DELETE_TV_ALBUM_SHARED_USER("/album/share/target/delete/%s/%s"),            // TV Album 초대 목록에서 사용자 삭제
    PT_SET_TV_ALBUM_FILE_COMMENT("/album/comment/%s"),                  // TV Album 파일 코멘트 설정
    PT_GET_TV_ALBUM_FILE_COMMENT("/album/comment/%s"),                  // TV Album 파일 코멘트 조회
    PT_GET_TV_ALBUM_FILE_INFO("/album/share/info"),                        // TV Album 파일 정보 요청
    PT_CANCEL_INVITED_TV_ALBUM("/album/share/cancel/%s"),                   // 초대된 TV Album 목록 제거 요청
    PT_INVITE_SEND_MAIL_TV_ALBUM("/album/share/mail/%s"),                   // TV Album 공유 초대 메일 요청

    /** TERM **/
    PT_TERM_AGREE("/term"),                                     // 약관 동의 요청

    /** TAGS **/
    PT_TAG_SET("/tag/set"),                                     // tag 설정
    PT_GET_TAG_FOLDERLIST_BY_TYPE("/tag/list/%s"),                 // TAG Folder 목록 요청

    /** PUSH **/
    PT_SET_PUSHSERVICE_APP_REGISTER("", true),
    PT_SET_PUSHSERVICE_APP_UNREGISTER("", true),
    PT_PUSH_TEST("", true),

    /** ALBUM TOOL **/
    PT_CHANGE_HWP(CloudPaths.UrlConfig.getChangeHwpUrl()),

    /** SuperLink **/
    PT_GET_SUPERLINK_POLICY(CloudPaths.UrlConfig.getSuperlinkPolicyUrl()),
    PT_GET_SUPERLINK(CloudPaths.UrlConfig.getSuperlinkUrl()),

    PT_GET_FILE_COUNT("/file/count/type"),

    /**
     * These entries carry a null path; string concatenation in getUrl and getFormattedUrl would
     * append it as the text null, so they have no route of their own.
     */
    PT_SIMPLE_GET_REGISTER(null),
    PT_SIMPLE_SET_REGISTER(null),
    PT_SIMPLE_LOGIN(null),
    PT_SIMPLE_LOGOUT(null),
    PT_REQUEST_SIMPLE_LOGIN("/simple/authService"),
    PT_REQUEST_SIMPLE_LOGIN2("/simple/authService2"),

    /** Cloud Sharing **/
    PT_MAKE_SHARE_LINK("/share/invite/url"),
    PT_SEND_SHARE_LINK_MAIL("/share/invite/email"),
    PT_MODIFY_SHARE_FOLDER("/share/modify/folder"),
    PT_DELETE_SHARE_USER("/share/delete/member"),
    PT_DELETE_SHARE_FOLDER("/share/delete/folder"),

    /** Crash Report **/
    PT_CRASH_REPORT("/logs/voc/crashReport"),

    /** check suspend point **/
    PT_CHECK_SUSPEND_SERVICE("/hidden"),

    PT_MAX(null);

    /**
     * Suffix appended to a base URL; it is null for the push and null-path entries and a complete
     * URL for the entries built from CloudPaths.
     */
    String path;
    /**
     * True only for constants built with the two-argument constructor; the default false leaves
     * resolution to the other branches of getUrl.
     */
    boolean useAltBase;

    ApiEndpoint(String path) {
        this.path = path;
    }

    // the path argument is not stored; these entries resolve to the alternate base URL
    ApiEndpoint(String path, boolean useAltBase) {
        this.useAltBase = useAltBase;
    }

    /**
     * Branch order matters: PT_LOGIN and PT_UPDATE are matched by identity before any path test,
     * and the change-hwp test runs before useAltBase. Example: PT_QUOTA passes every test and
     * yields the API base plus /init/quota.
     */
    public String getUrl() {
        String url;
        if (this == PT_LOGIN) {
            url = CloudPaths.UrlConfig.getLoginBaseUrl() + path;
        }
        else if (this == PT_UPDATE) {
            url = CloudPaths.UrlConfig.getUpdateBaseUrl() + path;
        }
        else if (path != null && path.equals(CloudPaths.UrlConfig.getChangeHwpUrl())) {
            url = path;
        }
        else if (useAltBase) {
            url = CloudPaths.UrlConfig.getPushServiceUrl();
        }
        else {
            url = CloudPaths.UrlConfig.getApiBaseUrl() + path;
        }

        return url;
    }

    /**
     * Ignores the login, update, change-hwp and push cases of getUrl and always prefixes the API
     * base, so the whole joined string is the format pattern. Too few arguments for the %s markers
     * make String.format throw MissingFormatArgumentException, while extra arguments are ignored.
     */
    public String getFormattedUrl(Object... args) {
        String url = CloudPaths.UrlConfig.getApiBaseUrl() + path;
        return String.format(url, args);
    }
}
