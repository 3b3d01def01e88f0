/*
 * Models one file entry whose facts may arrive in differently named fields, such as name,
 * sFileName and fileName, or size, sFilesize, fileSize and filesize. Each getter checks its
 * candidates in a fixed order and returns the first non-empty or positive one. Each setter writes
 * one preferred field and also passes the value to the ADataInfo setter. The getTag list lets this
 * one class serve under the file, files and fileList tags.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import android.text.TextUtils;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;

import java.util.ArrayList;

public class FileInfo extends ADataInfo {
	
	private static final long serialVersionUID = 1L;
	
	public String sFileName = "";
	public String name = "";  
	public String fileName = "";   
	public String sAid = "";
	public String fileId = "";
	public long sFilesize = 0;
	public long size = 0;
	public long fileSize = 0;
	public String sMimeType = "";     
	public String accessDate = "";
	public String sDocumentFlag = "";    
	public String sRegdate = "";
	public String createDate = "";
	public String modifyday = "";
	public String sModifydate = "";
	public String modifyDate = "";
	public String sFid = "";
	public String parentId = "";
	public String sFName = "";
	public String contentType = "";
	public String tag = "";
	public String favoriteFlag = "";
	public String trash = "";
	public String presentOnServer = "";    
	public String sTransFlag; 
	public String drm; 
    public String memoCount;
	/**
	 * Differs from fileSize only by letter case, and getSize checks it last.
	 */
	public long filesize;

	public long lThumbnail = 0;
	public long lPlaytime = 0;
	
	public boolean bLastMovie = false;		// 동영상일때 마지막 재생
    

	public FileInfo() {
		super();
		
		// Every new entry starts in the FILE category.
		setType(FileCategory.FILE);
	}
	
	@Override
	public ArrayList<String> getTag() {
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add("file");
		arrayList.add("files");
		arrayList.add("fileList");
		return arrayList;
	}

	@Override
	public String getName() {
		// For example, an empty name with sFileName "a.jpg" gives "a.jpg" even when fileName is
		// also set; with all three empty the result is "", not null.
		if (!TextUtils.isEmpty(name)) {
			return name;
		} else if (!TextUtils.isEmpty(sFileName)) {
			return sFileName;
		} else if (!TextUtils.isEmpty(fileName)) {
			return fileName;
		}
		return "";
	}
	@Override
	public void setName(String name) {
		// Only name is written, so after setName("x") getName returns "x" whenever x is non-empty,
		// while sFileName and fileName keep their old values as fallbacks.
		super.setName(name);
		this.name = name;
	}

	@Override
	public String getId() {
		// fileId wins over sAid, and when both are empty or null the result is "".
		if (!TextUtils.isEmpty(fileId)) {
			return fileId;
		} else if (!TextUtils.isEmpty(sAid)) {
			return sAid;
		} else {
			return "";
		}
	}
	@Override
	public void setId(String id) {
		super.setId(id);
		fileId = id;
	}

	@Override
	public long getSize() {
		// Zero and negative values are skipped, so a size of -1 with sFilesize 2048 returns 2048,
		// and if all four are zero or below the result is 0.
		long size = 0;
		if (this.size > 0) {
			size = this.size;
		} else if (sFilesize > 0) {
			size = sFilesize;
		} else if (fileSize > 0) {
			size = fileSize;
		} else if (filesize > 0) {
			size = filesize;
		}
		return size;
	}
	@Override
	public void setSize(long size) {
		super.setSize(size);
		this.size = size;
	}

	@Override
	public String getCreateDate() {
		if (!TextUtils.isEmpty(createDate)) {
			return createDate;
		} else if (!TextUtils.isEmpty(sRegdate)) {
			return sRegdate;
		} else {
			return "";
		}
	}
	
	@Override
	public void setCreateDate(String createDate) {
		super.setCreateDate(createDate);
		this.createDate = createDate;
	}

	@Override
	public String getModifyDate() {
		if (!TextUtils.isEmpty(modifyDate)) {
			return modifyDate;
		} else if (!TextUtils.isEmpty(sModifydate)) {
			return sModifydate;
		} else {
			return "";
		}
	}
	@Override
	public void setModifyDate(String modifyDate) {
		super.setModifyDate(modifyDate);
		this.modifyDate = modifyDate;
	}

	@Override
	public boolean isFavorite() {
		// Accepts either "1" or "true" from the server, compared case-sensitively, so "TRUE" reads
		// as not favorite.
		if (favoriteFlag != null && (favoriteFlag.equals("1") || favoriteFlag.equals("true"))) {
			return true;
		}
		return false;
	}
	@Override
	public void setFavorite(boolean favorite) {
		super.setFavorite(favorite);
		// Always writes the word form, so a flag that arrived as "1" becomes "true" after a set.
		favoriteFlag = (favorite ? "true" : "false");
	}

	@Override
	public String getParentId() {
		if (!TextUtils.isEmpty(parentId)) {
			return parentId;
		} else if (!TextUtils.isEmpty(sFid)) {
			return sFid;
		} else {
			// Unlike the name and id getters, this returns null rather than "" when neither parent
			// field is set.
			return null;
		}
	}
	@Override
	public void setParentId(String id) {
		super.setParentId(id);
		this.parentId = id;
	}

	@Override
	public String getParentName() {
		return sFName;
	}
	@Override
	public void setParentName(String name) {
		super.setParentName(name);
		sFName = name;
	}

	public String getContentType() {
		return contentType;
	}
	public void setContentType(String type) {
		contentType = type;
	}

	public String getTaggingName() {
		return this.tag;
	}
	public void setTaggingName(String tag) {
		this.tag = tag;
	}

	public long getThumbnailId() {
		return lThumbnail;
	}
	public void setThumbnailId(long fileid) {
		lThumbnail = fileid;
	}

	public long getPlaytime() {
		return lPlaytime;
	}
	public void setPlaytime(long time) {
		lPlaytime = time;
	}

	public boolean getLastMovie(){
		return this.bLastMovie;
	}
	/** 마지막 재생 동영상 이었을 경우 true 세이브 */
	public void setLastMovie(boolean b){
		this.bLastMovie = b;
	}
}
