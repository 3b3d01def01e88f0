package com.eltarix.widgets.uucloud.activity.filemanager;

/**
 * Only FILE is treated as a file by the shown code. Every other constant counts as a non-file in
 * sorting and renaming.
 */
public enum FileCategory {
    /** 파일. */
    FILE,
    /** 게스트 */
    GUEST,
    /** 게스트 하위폴더 */
    GUEST_CHILD,
    /** 자동 업로드 폴더 */
    AUTO_UPLOAD,
    /** Magic 기능 폴더 */
    MAGIC,
    /** 일반 폴더 */
    NORMAL_FOLDER,
    /** PC 폴더 */
    PC,
    /** 동기화 폴더 */
    SYNC_TREE,
    /** 포토 */
    PHOTO,
    PRO,
    /** 검색에서 사용되는 폴더 */
    SEARCH,
    /** 초대 공유 폴더 */
    INVITED,
    /** 공유 */
    SHARED,
    /** 공유한 하위폴더 */
    SHARED_CHILD,
    /** 읽기 권한만 있는 공유폴더 */
    SHARED_READ,
    /** 쓰기 권한이 있는 공유폴더 */
    SHARED_WRITE,
    /** 공유한 상태의 폴더 */
    SHARING,
    /** TVAlbum */
    TVALBUM,
    /** 공유받은 가상 폴더 */
    VIRTUAL_SHARED,
    /** 공유중인 가상 폴더 */
    VIRTUAL_SHARING,
    /** 웹 폴더 */
    WEB
}
