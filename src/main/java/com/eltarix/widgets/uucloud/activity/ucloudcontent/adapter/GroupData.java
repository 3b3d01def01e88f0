package com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter;

import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

/**
 * Data of one group row: a title, expand and check flags, and the files shown across that row.
 */
public class GroupData {

	final FileRowAdapter parent; // adapter
	
	/***
	 * 그룹 타이틀
	 */
	String folderName;
	
	/***
	 * 그룹 아이템이 확장되었는지 여부
	 */
	boolean expanded;

	/***
	 * 그룹이 선택되었는지 여부 
	 */
	boolean checked;

	/***
	 * 하나의 그룹(행)과 연결된 FileInfo 객체들을 입력한다. 
	 */
	FileInfo[] files;

	public GroupData(FileRowAdapter adapter) {
		parent = adapter;
		expanded = false;
		checked = false;
		
		// One slot per column of the adapter, so a row never holds more files than the adapter
		// shows across.
		files = new FileInfo[adapter.columns];
	}
}
