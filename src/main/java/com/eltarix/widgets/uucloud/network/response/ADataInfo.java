/*
 * Describes one stored item, cloud or local, as a mutable bean: ids, name, path, size, times, next
 * and previous keys, sharer details, and flags for favorite, access and password. equals matches
 * two items by the first identity key that either side has set, checking the id, then the device
 * id, then the full path.
 */
package com.eltarix.widgets.uucloud.network.response;

import android.text.TextUtils;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;

import java.io.File;

public class ADataInfo extends AClassTag {

    /**
     * An explicit value keeps serialized copies readable after class changes that would alter a
     * computed one, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * New items count as FileCategory.FILE until setType says otherwise.
     */
    private FileCategory eType = FileCategory.FILE;

    private boolean isFavorite = false;
    private boolean isLocalFile = false;
    private boolean isNewFolder = false;
    private boolean isReadable = false;

    /**
     * Public, unlike every other field, so it can be read or written directly as well as through
     * isEnablePassword and setEnablePassword.
     */
    public boolean enablePassword = false;            //패스워드 적용 여부

    private boolean isRequirePassword = false;
    private boolean isWritable = false;

    /**
     * Numeric local id, separate from the string id strId that equals uses.
     */
    private long lId = 0;
    private long lSize = 0;

    private int nDownloadType = 0;

    /**
     * String fields start empty rather than null, and equals relies on this when it calls equals
     * on them; the setters store any value, including null, without checks.
     */
    private String strCreateTime = "";
    private String strDataTag = "";
    private String strDeviceId = "";
    private String strDocType = "";
    private String strId = "";
    private String strModifyTime = "";
    private String strName = "";
    private String strNextKey = "";
    /**
     * Unlike the other strings, the previous key defaults to "0".
     */
    private String strPrevKey = "0";
    private String strParentId = "";
    private String strParentName = "";
    private String strPath = "";
    private String strSharerExternalUserId = "";
    private String strSharerId = "";
    private String password = "";

    /**
     * Each step compares only when at least one side has that key, so a key that is set on one
     * side and empty on the other already gives false. Example: ids "17" and "" compare "17" with
     * "" and return false without looking at device ids; with both ids empty, device ids "d1" and
     * "d1" return true.
     */
    @Override
    public boolean equals(Object o) {
        // Any other type falls back to Object identity, because AClassTag does not override
        // equals.
        if (!(o instanceof ADataInfo))
            return super.equals(o);

        ADataInfo obj = (ADataInfo) o;

        if (!TextUtils.isEmpty(getId()) || !TextUtils.isEmpty(obj.getId())) {
            return getId().equals(obj.getId());
        }

        if (!TextUtils.isEmpty(getDeviceId()) || !TextUtils.isEmpty(obj.getDeviceId())) {
            return getDeviceId().equals(obj.getDeviceId());
        }

        // getFullPath always contains the separator, so this step decides every comparison where
        // both ids and both device ids are empty; two items with an empty path and name both yield
        // "/" on Android and count as equal.
        if (!TextUtils.isEmpty(getFullPath()) || !TextUtils.isEmpty(obj.getFullPath())) {
            return getFullPath().equals(obj.getFullPath());
        }

        if (!TextUtils.isEmpty(strDataTag) || !TextUtils.isEmpty(obj.strDataTag)) {
            return strDataTag.equals(obj.strDataTag);
        }

        if (!TextUtils.isEmpty(strDocType) || !TextUtils.isEmpty(obj.strDocType)) {
            return strDocType.equals(obj.strDocType);
        }

        return false;
    }

    public String getCreateDate() {
        return strCreateTime;
    }

    public String getDataTag() {
        return strDataTag;
    }

    public String getDeviceId() {
        return strDeviceId;
    }

    public String getDocType() {
        return strDocType;
    }

    public int getDownloadType() {
        return nDownloadType;
    }

    /**
     * Joins with File.separator without trimming, so path "/docs" and name "a.txt" give
     * "/docs/a.txt", while path "/docs/" gives "/docs//a.txt".
     */
    public String getFullPath() {
        return strPath + File.separator + strName;
    }

    public String getId() {
        return strId;
    }

    public long getLocalId() {
        return lId;
    }

    public String getModifyDate() {
        return strModifyTime;
    }

    public String getName() {
        return strName;
    }

    public String getNextKey() {
        return strNextKey;
    }

    public String getParentId() {
        return strParentId;
    }

    public String getParentName() {
        return strParentName;
    }

    public String getPassword() {
        return password;
    }

    public String getPath() {
        return strPath;
    }

    public String getPrevKey() {
        return strPrevKey;
    }

    public String getSharer() {
        return strSharerId;
    }

    public String getSharerExternalUserId() {
        return strSharerExternalUserId;
    }

    public long getSize() {
        return lSize;
    }

    @Override
    public Object getTag() {
        return null;
    }

    public FileCategory getType() {
        return eType;
    }

    public boolean isEnablePassword() {
        return enablePassword;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isLocal() {
        return isLocalFile;
    }

    public boolean isNewFoler() {
        return isNewFolder;
    }

    public boolean isReadable() {
        return isReadable;
    }

    public boolean isRequirePassword() {
        return isRequirePassword;
    }

    public boolean isWritable() {
        return isWritable;
    }

    public void setCreateDate(String createDate) {
        strCreateTime = createDate;
    }

    public void setDataTag(String dataTag) {
        strDataTag = dataTag;
    }

    public void setDeviceId(String deviceId) {
        strDeviceId = deviceId;
    }

    public void setDocType(String docType) {
        strDocType = docType;
    }

    public void setDownloadType(int downloadType) {
        nDownloadType = downloadType;
    }

    public void setEnablePassword(boolean enablePassword) {
        this.enablePassword = enablePassword;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setId(String id) {
        strId = id;
    }

    public void setLocal(boolean local) {
        isLocalFile = local;
    }

    public void setLocalId(long id) {
        lId = id;
    }

    public void setModifyDate(String modifyDate) {
        strModifyTime = modifyDate;
    }

    public void setName(String name) {
        strName = name;
    }

    public void setNewFoler(boolean newFolder) {
        isNewFolder = newFolder;
    }

    public void setNextKey(String nextKey) {
        strNextKey = nextKey;
    }

    public void setParentId(String parentId) {
        strParentId = parentId;
    }

    public void setParentName(String parentName) {
        strParentName = parentName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPath(String path) {
        strPath = path;
    }

    public void setPrevKey(String prevKey) {
        strPrevKey = prevKey;
    }

    public void setReadable(boolean readable) {
        isReadable = readable;
    }

    public void setRequirePassword(boolean requirePassword) {
        isRequirePassword = requirePassword;
    }

    public void setSharer(String sharer) {
        strSharerId = sharer;
    }

    public void setSharerExternalUserId(String strSharerExternalUserId) {
        this.strSharerExternalUserId = strSharerExternalUserId;
    }

    public void setSize(long size) {
        lSize = size;
    }

    public void setType(FileCategory type) {
        eType = type;
    }

    public void setWritable(boolean writable) {
        isWritable = writable;
    }
}
