/*
 * Holds one page of file entries with a size count and next and prev strings, tagged files.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

import java.util.ArrayList;

/**
 * 파일 리스트 정보
 *
 */
public class FileListInfo extends AClassTag {
	
	public int size;
	public String next;
	public String prev;
	public ArrayList<FileInfo>arList;
	
	@Override
	public String getTag() {
		return "files";
	}
}
