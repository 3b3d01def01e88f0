/*
 * Holds a shared folder as seen from the invited side: id, name, sharer, the sharer's external id,
 * and read, write and password-required flags. Each accessor reads or writes exactly one field.
 * Every string starts empty and every flag starts false, so nothing here returns null unless null
 * is stored.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;

public class InvitedInfo extends ADataInfo {
	
	private static final long serialVersionUID = 1L;
	
	public String folderId = "";
	public String folderName = "";
	public boolean readable = false;
	public boolean requirePassword = false;
	public String sharer = "";
	public String sharerExternalUserId = "";
	public boolean writable = false;

	public InvitedInfo() {
		super();
		
		setType(FileCategory.INVITED);
		// Both the category and the download type are fixed at construction, and later code can
		// only change them through the base setters.
		setDownloadType(5);
		
	}
	
	@Override
	public String getTag() {
		return "shared";
	}
	
	@Override
	public String getName() {
		// Returns folderName as stored, with no fallback, so it is "" until a name is set.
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
	public String getSharer() {
		return this.sharer;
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
}
