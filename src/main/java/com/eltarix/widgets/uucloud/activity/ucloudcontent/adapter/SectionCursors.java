/*
 * Groups items into titled sections for a sectioned grid. Each add gives the item the next running
 * index and appends that index as a row to its title's MatrixCursor, creating the cursor when the
 * title first appears. Both maps keep titles in first-seen order. Items must be added in the same
 * order as the caller's own item list, so each stored index points back to the item's list
 * position. reset empties both maps and restarts the index at zero.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import com.eltarix.widgets.uucloud.filescan.FileUtils;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.office.R;
import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.util.LinkedHashMap;

/**
 * 썸네일 리스트뷰용 CLASS
 *
 */

public class SectionCursors {

	/**
	 * One column; each row holds the running index an item got when it was added.
	 */
	public static final String[] PROJECTION = new String[] { MediaStore.Images.Media._ID };
	private final LinkedHashMap<String, Integer> sectionCounts = new LinkedHashMap<String, Integer>();
	/**
	 * Index for the next added item; it restarts at 0 on reset so it lines up with a freshly
	 * cleared item list.
	 */
	private volatile int nextId = 0;
	// 1: modify date, 2: capture date
	private int dateType = 1;
	/**
	 * Maps each title to its cursor in first-seen order; the grid adapter lays out its sections in
	 * this order.
	 */
	private final LinkedHashMap<String, Cursor> sectionCursors = new LinkedHashMap<String, Cursor>();
	private int contentType = 0;
	/**
	 * True formats section dates from the compact date form and false from the full form; only
	 * addSortedItem reads it.
	 */
	private boolean compactDates = true;
	private Context context;
	
	/**
	 * Leaves context null, so addSortedItem must not be given the favorite or date keys, which
	 * read resources through it.
	 */
	public SectionCursors() {
		dateType = 1;
		reset();
	}
	public SectionCursors(Context context, int DateType) {
		this.dateType = DateType;
		this.context = context;
		reset();
	}
	
	public SectionCursors(Context context, int DateType, int contentType) {
		this.contentType = contentType;
		this.dateType = DateType;
		this.context = context;
		reset();
	}
	
	public SectionCursors(Context context, int DateType, int contentType, boolean compactDates) {
		this.contentType = contentType;
		this.dateType = DateType;
		this.context = context;
		reset();
		this.compactDates = compactDates;
	}
	
	/**
	 * Maps contentType 0 to 3 to a localized label; any other value yields an empty string.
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

	public void reset() {
		nextId = 0;
		sectionCounts.clear();
		sectionCursors.clear();
	}

	/**
	 * Modify-date sections read the modify date; capture-date sections read the create date.
	 */
	public void addByDate (ADataInfo dataInfo) {		
		final String timeSection;
		if(dateType == 1) timeSection = FormatUtil.formatModifyDate("" + FormatUtil.toCompactDate(dataInfo.getModifyDate()));
		else timeSection = FormatUtil.formatCaptureDate("" + FormatUtil.toCompactDate(dataInfo.getCreateDate()));
			
		addToSection(timeSection);
	}
	
	public void addItemForKey(ADataInfo  dataInfo, String key) {		
		addToSection(key);
	}
	
	/**
	 * Null or empty titles are dropped, but nextId is still advanced, so later items keep their
	 * index in the item list.
	 */
	public void addToSection(String sectionTitle) {
		if (sectionTitle != null && sectionTitle.length() > 0) {			
			// The cast holds because every cursor put in this map is created as a MatrixCursor
			// just below.
			MatrixCursor sectionCursor = (MatrixCursor) sectionCursors.get(sectionTitle);
			if (sectionCursor == null) {
				sectionCursor = new MatrixCursor(PROJECTION);
				// Example: adding the titles A, B, A leaves cursor A with rows 0 and 2 and cursor
				// B with row 1.
				sectionCursor.addRow(new Object[] {nextId++});
				sectionCursors.put(sectionTitle, sectionCursor);
				sectionCounts.put(sectionTitle, 1);

			} else {
				sectionCursor.addRow(new Object[] { nextId++ });
				sectionCounts.put(sectionTitle, sectionCursor.getCount());
			}
		} else {
			nextId++;
		}
	}

	/**
	 * Returns the map field itself, so anyone holding it sees later adds and reset.
	 */
	public LinkedHashMap<String, Cursor> getSectionCursors() {
		return sectionCursors;
	}
	
	/**
	 * Picks a section title from the sort key pair, then files the item. A key outside the listed
	 * ones leaves the title empty, so the item only uses up an index.
	 */
	public void addSortedItem(ADataInfo dataInfo, String sortKey) {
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
			// NA and ND need a non-empty name. When isCharType(2, ...) holds for the first
			// character, that character is replaced by the result of toSectionInitial.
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
			// Writes the shared dateType field, so later addByDate calls follow the date kind of
			// the last date sort.
			if(sortKey.equals("CA") || sortKey.equals("CD")) { dateType = 2; }			 
			else if(sortKey.equals("DA") || sortKey.equals("DD")) { dateType = 1;}
			if(dateType == 1) {
				if(sortKey.equals("DA") || sortKey.equals("DD") ) {
					// Modify-date keys bucket the date using labels from the
					// UCLOUD_CONTENT_DATESECTION array.
					if(compactDates) sectionTitle = FormatUtil.getDateSection(context.getResources().getStringArray(R.array.UCLOUD_CONTENT_DATESECTION), FormatUtil.toCompactDate(dataInfo.getModifyDate()));
					else sectionTitle = FormatUtil.getDateSection(context.getResources().getStringArray(R.array.UCLOUD_CONTENT_DATESECTION), FormatUtil.toFullDate(dataInfo.getModifyDate()));
				}
					
				else { 
					if(compactDates) sectionTitle = FormatUtil.formatModifyDate("" + FormatUtil.toCompactDate(dataInfo.getModifyDate()));
					else sectionTitle = FormatUtil.formatModifyDate("" + FormatUtil.toFullDate(dataInfo.getModifyDate()));
				}
			} else if(dateType == 2) {// 찍은일순
				if(compactDates) sectionTitle = FormatUtil.formatCaptureDate("" + FormatUtil.toCompactDate(dataInfo.getCreateDate()));
				else sectionTitle = FormatUtil.formatCaptureDate("" + FormatUtil.toFullDate(dataInfo.getCreateDate()));
			}
		}
		
		addToSection(sectionTitle);
	}	
}
