/*
 * Holds a page of FileModifyInfo history entries with size, next and prev values, tagged
 * historyList.
 */
package com.eltarix.widgets.uucloud.network.response.info;

import com.eltarix.widgets.uucloud.network.response.AClassTag;

import java.util.ArrayList;

public class FileModifyHistoryInfo extends AClassTag{
	
	public int size;
	public String next;
	public String prev;
    public ArrayList<FileModifyInfo>historyInfolist;
    
    
	@Override
	public String getTag() {
		        return "historyList"; 
	}
}
