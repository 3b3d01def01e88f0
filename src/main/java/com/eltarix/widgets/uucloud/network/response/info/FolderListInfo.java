/*
 * Holds one page of FolderInfo entries with size, next and prev values, tagged folders.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

import java.util.ArrayList;

public class FolderListInfo extends AClassTag {
	
	public int size;
	public String next;
	public String prev;
	public ArrayList<FolderInfo>arList;
	
	@Override
	public String getTag() {
		return "folders";
	}
}
