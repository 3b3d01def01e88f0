/*
 * Holds a folder the user shares with others: its id, name, permission flags, password setting and
 * the password itself, plus a SharedUserListInfo. Every accessor maps to a single field with no
 * fallback, and new instances start in the SHARED category.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;

public class SharedInfo extends ADataInfo {
	
	public String folderId = "";
	public String folderName = "";
	public boolean enablePassword = false;
	public boolean readable = false;
	public boolean writable = false;
	/**
	 * Unlike FileInfo and FolderInfo, the favorite flag here is a real boolean, so isFavorite
	 * needs no string parsing.
	 */
	public boolean favoriteFlag = false;
	public SharedUserListInfo sharedUserListInfo;
	public String password = "";

	public SharedInfo() {
		super();
		
		setType(FileCategory.SHARED);
	}
	
	@Override
	public String getTag() {
		// Uses the same sharing tag as GuestFolderInfo.
		return "sharing";
	}

	@Override
	public String getName() {
		return folderName;
	}
	@Override
	public void setName(String name) {
		this.folderName = name;
	}
	
	@Override
	public String getId() {
		return folderId;
	}
	@Override
	public void setId(String id) {
		this.folderId = id;
	}
	
	@Override
	public boolean isEnablePassword() {
		return enablePassword;
	}
	@Override
	public void setEnablePassword(boolean enablePassword) {
		this.enablePassword = enablePassword;
	}

	@Override
	public boolean isFavorite() {
		return favoriteFlag;
	}
	@Override
	public void setFavorite(boolean favorite) {
		this.favoriteFlag = favorite;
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
	public String getPassword() {
		// Returns the stored password as is, which is "" until one is set.
		return password;
	}
	@Override
	public void setPassword(String password) {
		this.password = password;
	}
}
