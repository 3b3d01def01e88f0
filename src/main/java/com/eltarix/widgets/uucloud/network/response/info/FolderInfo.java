/*
 * Models one folder entry whose name, id and modify date may each arrive in either of two fields.
 * The getters prefer folderName, folderId and modifyDate over the s-prefixed copies. Unlike
 * FileInfo, its setters write only the local field and do not call the ADataInfo setter, and name
 * and id fall back to null rather than "". Permission, password and sharer fields are plain stored
 * values, and the nested file entry supplies the file id and name.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import android.text.TextUtils;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;

import java.util.ArrayList;

public class FolderInfo extends ADataInfo {

	private static final long serialVersionUID = 1L;
	
	public String favoriteFlag = "";
	public String folderId = "";
	public String folderName = "";
	public boolean readable = false;
	public boolean requirePassword = false;
	public String sFid = "";
	public String sFolderName = "";
	public String iFileCnt;
	public String tag;
	public String sModifyDate;
	public String sharer = "";
	public String sharerExternalUserId = "";
	public boolean writable = false;
    public String drm;
    public int memoCount;
    public String modifyDate;
    public FileInfo file;

	public FolderInfo() {
		super();
		
		setType(FileCategory.NORMAL_FOLDER);
	}
	
	@Override
	public ArrayList<String> getTag() {
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add("folder");
		arrayList.add("folderList");
		arrayList.add("shared");
		return arrayList;
	}

	@Override
	public String getName() {
		// For example, folderName "" with sFolderName "Docs" returns "Docs", and with both empty
		// the result is null, so callers must handle null.
		if (!TextUtils.isEmpty(folderName)) {
			return folderName;
		} else if (!TextUtils.isEmpty(sFolderName)) {
			return sFolderName;
		} else {
			return null;
		}
	}
	@Override
	public void setName(String name) {
		// Only folderName changes, so an older sFolderName is still returned if folderName is
		// later set to empty.
		this.folderName = name;
	}

	@Override
	public String getId() {
		if (!TextUtils.isEmpty(folderId)) {
			return folderId;
		} else if (!TextUtils.isEmpty(sFid)) {
			return sFid;
		} else {
			return null;
		}
	}
	@Override
	public void setId(String id) {
		this.folderId = id;
	}

	@Override
	public boolean isFavorite() {
		// Uses the same rule as FileInfo: "1" or "true" means favorite, and setFavorite writes
		// "true" or "false".
		if (favoriteFlag != null && (favoriteFlag.equals("1") || favoriteFlag.equals("true"))) {
			return true;
		}
		return false;
	}
	@Override
	public void setFavorite(boolean favorite) {
		favoriteFlag = (favorite ? "true" : "false");
	}

	@Override
	public String getSharer() {
		return sharer;
	}
	@Override
	public void setSharer(String sharer) {
		this.sharer = sharer;
	}

	@Override
	public boolean isWritable() {
		return writable;
	}
	@Override
	public void setWritable(boolean writable) {
		this.writable = writable;
	}

	@Override
	public boolean isReadable() {
		return readable;
	}
	@Override
	public void setReadable(boolean readable) {
		this.readable = readable;
	}

	@Override
	public boolean isRequirePassword() {
		return requirePassword;
	}
	@Override
	public void setRequirePassword(boolean requirePassword) {
		this.requirePassword = requirePassword;
	}

	@Override
	public String getSharerExternalUserId() {
		return sharerExternalUserId;
	}
	@Override
	public void setSharerExternalUserId(String sharerExternalUserId) {
		this.sharerExternalUserId = sharerExternalUserId;
	}
	
	public String getFileId() {
		// Requires file to be set: with the field left null this throws NullPointerException, and
		// the same holds for getFileName.
		return file.getId();
	}
	public String getFileName() {
		return file.getName();
	}

	@Override
	public String getModifyDate() {
		if (!TextUtils.isEmpty(modifyDate)) {
            return modifyDate;
        } else if (!TextUtils.isEmpty(sModifyDate)) {
			return sModifyDate;
		}
		// When both modify fields are empty, the base class value is used instead of "".
		return super.getModifyDate();
	}
	@Override
	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}
}
