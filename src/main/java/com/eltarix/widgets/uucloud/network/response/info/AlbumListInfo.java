/*
 * Holds one album entry: its title, id, thumbnail file reference, file count, new and shared
 * flags, and sharer details, exposed through the ADataInfo name and id accessors. Every field
 * starts as empty or zero, so nothing reads as null until null is assigned.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import android.text.TextUtils;

import com.eltarix.widgets.uucloud.network.response.ADataInfo;

import java.util.ArrayList;

public class AlbumListInfo extends ADataInfo {
	
	private static final long serialVersionUID = 1L;
	
	public String albumTitle ; 
	public String albumId ;
	public String thumbnailFileId ;
	public String thumbnailFileType ;
	public int albumFileCnt ;
	public boolean isNew ;
	public boolean isShare ;
	public int shareTargetCnt;
	public String sharerId ;
	public String sharerName ;
	
	
	public AlbumListInfo(){
		this.albumTitle = "";
		this.albumId = "";
		this.thumbnailFileId ="";
		this.thumbnailFileType = "";
		this.albumFileCnt = 0;
		this.isNew = false;
		this.isShare = false;
		this.shareTargetCnt = 0;
		this.sharerId = "";
		this.sharerName = "";
	}
	
	@Override
	public ArrayList<String> getTag() {
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList.add("albumList");
		return arrayList;
	}
	
	@Override
	public String getName() {
		// An empty or null title is reported as null rather than the empty default, so callers get
		// a single value meaning "no title".
		if (!TextUtils.isEmpty(albumTitle)) {
			return albumTitle;
		}
		return null;
	}

	@Override
	public String getId() {
		// Follows the same rule as getName: the empty default id comes back as null.
		return !TextUtils.isEmpty(albumId) ?albumId : null ;
	}
	
	@Override
	public void setName(String name) {
		this.albumTitle = name;
	}
	
	@Override
	public void setId(String id) {
		this.albumId = id;
	}

}
