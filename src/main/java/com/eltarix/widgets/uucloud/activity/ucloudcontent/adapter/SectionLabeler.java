/*
 * Computes a section title for one item and sort key without storing anything, using the same key
 * pairs as SectionCursors.addSortedItem. It always formats dates from the compact form. An unknown
 * key gets a date-based title instead of an empty one.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter;

import android.content.Context;

import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.util.LinkedHashMap;

/**
 * 썸네일 리스트뷰용 CLASS
 *	getSectionLabel을 통해서만 sectionTitle을 받도록 처리
 */

public class SectionLabeler {

	private LinkedHashMap<String, Integer> sectionCounts = new LinkedHashMap<String, Integer>();
	// 1: modify date, 2: capture date
	private int dateType = 1;
	private int contentType = 0;
	private Context context;
	
	/**
	 * Leaves context null, so getSectionLabel must not be given favorite or date keys, which read
	 * resources through it.
	 */
	public SectionLabeler() {
		dateType = 1;
	}
	
	public SectionLabeler(Context context, int DateType, int contentType) {
		this.contentType = contentType;
		this.dateType = DateType;
		this.context = context;
	}
	
	/**
	 * Maps contentType 0 to 3 to a localized label; other values yield an empty string.
	 */
	private String contentTypeLabel (){
		String sectionLabel = "";
		if (contentType == 0) {
			sectionLabel = context.getString(R.string.UCLOUD_CONTENT_PHOTO); 		
		} else if(contentType == 1) {
			sectionLabel = context.getString(R.string.UCLOUD_CONTENT_VIDEO); 		
		} else if(contentType == 2) {
			sectionLabel = context.getString(R.string.UCLOUD_CONTENT_DOC); 		
		} else if(contentType == 3) {
			sectionLabel = context.getString(R.string.UCLOUD_CONTENT_MUSIC); 		
		}
		
		return sectionLabel;
		
	}

	
	public String getSectionLabel(ADataInfo dataInfo, String sortKey) {
		String sectionTitle = "";	
		if(sortKey.equals("EA") || sortKey.equals("ED") ) {
			// Type(확장자)
			sectionTitle = FileUtils.getExtension(dataInfo.getName());			
		} else if(sortKey.equals("SA") || sortKey.equals("SD") ) {
			// SIZE(용량)
			sectionTitle = "UCLOUD"; 
		} else if(sortKey.equals("NA") || sortKey.equals("ND") ) {
			// File Name(파일명)
			sectionTitle = dataInfo.getName().substring(0,1);
			// NA and ND need a non-empty name, since the first character is taken with substring.
			if(FormatUtil.isCharType(2, sectionTitle)) {
				sectionTitle = FormatUtil.toSectionInitial(sectionTitle);
			}			
		} else if(sortKey.equals("FD")) {
			// 즐겨찾기
			if(dataInfo.isFavorite()) {
				sectionTitle = String.format(context.getString(R.string.UCLOUD_CONTENT_SECTION_FAVORITE), this.contentTypeLabel());
			}else {
				sectionTitle = String.format(context.getString(R.string.UCLOUD_CONTENT_SECTION_FAVORITE_ETC), this.contentTypeLabel());
			}
		} else if(sortKey.equals("CA") || sortKey.equals("CD") ||
				   sortKey.equals("DA") || sortKey.equals("DD") ) {			
			// Overwrites the dateType field on each date key, so the instance keeps the date kind
			// of the last such call.
			if(sortKey.equals("CA") || sortKey.equals("CD")) { dateType = 2; }			 
			else if(sortKey.equals("DA") || sortKey.equals("DD")) { dateType = 1;}
			if(dateType == 1) {
				if(sortKey.equals("DA") || sortKey.equals("DD") )
					sectionTitle = FormatUtil.getDateSection(context.getResources().getStringArray(R.array.UCLOUD_CONTENT_DATESECTION), FormatUtil.toCompactDate(dataInfo.getModifyDate()));
				else sectionTitle = FormatUtil.formatModifyDate("" + FormatUtil.toCompactDate(dataInfo.getModifyDate()));
			} else if(dateType == 2) {
				sectionTitle=FormatUtil.formatCaptureDate("" + FormatUtil.toCompactDate(dataInfo.getCreateDate())); 
			}
		} else
			sectionTitle=FormatUtil.formatCaptureDate("" + FormatUtil.toCompactDate(dataInfo.getModifyDate())); 
		
		return sectionTitle;
	}	
}
