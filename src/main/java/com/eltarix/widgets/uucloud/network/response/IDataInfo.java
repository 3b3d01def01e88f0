package com.eltarix.widgets.uucloud.network.response;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;

/**
 * 파일, 폴더 정보 인터페이스
 *
 */
public interface IDataInfo {
    /**
     * Local File 경로 return
     *
     * @return LocalFile 경로
     */
    String getPath();

    /**
     * Favorite flag for a file or folder entry. Implementations hold both files and folders, with
     * folder-only fields left unset.
     */
    boolean isFavorite();

    /**
     * 폴더 ID return
     *
     * @return File/Folder의 폴더 ID
     */
    String getId();

    /**
     * 부모폴더명 return
     *
     * @return 부모폴더명
     */
    String getParentName();

    /**
     * 부모폴더 ID return
     *
     * @return 부모폴더 ID
     */
    String getParentId();

    /**
     * 폴더 생성일 return
     *
     * @return 폴더 생성일
     */
    String getCreateDate();

    /**
     * 폴더 수정일 return
     *
     * @return 폴더 수정일
     */
    String getModifyDate();

    /**
     * File/Folder 명 return
     *
     * @return File/Folder 명
     */
    String getName();

    /**
     * 파일 사이즈 return
     *
     * @return 파일 사이즈
     */
    long getSize();

    /**
     * ListView 갱신시 마지막 Key값 return (ListView에 보여진 마지막 항목에서 갖고오면됨)
     *
     * @return 다음 호출값
     */
    String getNextKey();

    /**
     * Device ID return
     *
     * @return Device ID
     */
    String getDeviceId();

    /**
     * File 카테고리 타입 return
     *
     * @return File 카테고리 타입
     */
    FileCategory getType();

    /**
     * Local Device 유무 return
     *
     * @return 로컬 디바이스 여부
     */
    boolean isLocal();

    /**
     * Local file path, paired with getPath.
     */
    void setPath(String path);

    /**
     * Pairs with isFavorite. The value lives in the implementing class.
     */
    void setFavorite(boolean val);

    /**
     * 폴더 ID set
     *
     * @param strVal 폴더 ID
     */
    void setId(String strVal);

    /**
     * 부모폴더명 set
     *
     * @param strVal 부모폴더명
     */
    void setParentName(String strVal);

    /**
     * 부모폴더 ID set
     *
     * @param strVal 부모폴더 ID
     */
    void setParentId(String strVal);

    /**
     * 폴더 생성일 set
     *
     * @param strVal 폴더 생성일
     */
    void setCreateDate(String strVal);

    /**
     * 폴더 수정일 set
     *
     * @param strVal 폴더 수정일
     */
    void setModifyDate(String strVal);

    /**
     * File/Folder 명 set
     *
     * @param strVal File/Folder 명
     */
    void setName(String strVal);

    /**
     * 파일 사이즈 set
     *
     * @param strVal 파일 사이즈
     */
    void setSize(long strVal);

    /**
     * ListView 갱신시 마지막 Key값 set (ListView에 보여진 마지막 항목에서 갖고오면됨)
     *
     * @param strVal 다음 호출값
     */
    void setNextKey(String strVal);

    /**
     * Device ID set
     *
     * @param strVal Device ID
     */
    void setDeviceId(String strVal);

    /**
     * File 카테고리 타입 set
     *
     * @param type File 카테고리 타입
     */
    void setType(FileCategory type);

    /**
     * Local Device 유무 set
     *
     * @param val 로컬 디바이스 여부
     */
    void setLocal(boolean val);
}
