package com.eltarix.widgets.uucloud.network.response;

/**
 * 폴더생성 Reponse polling
 *
 */
public class CreateFolderRes extends BaseRes {
    /**
     * 저장할 폴더이름
     */
    public String name;
    /**
     * 생성된 폴더ID
     */
    public String folderId;
}
