/*
 * Orders ADataInfo items by name, ignoring case. compare casts both raw arguments to ADataInfo and
 * hands them to compareInfo, which sorts ascending when sortKey is "NA" and descending for any
 * other key; both directions share one comparison that tolerates null names.
 */
package com.eltarix.widgets.uucloud.activity.ucloudcontent.adapter;

import com.eltarix.widgets.uucloud.network.response.ADataInfo;

import java.util.Comparator;

public class DataInfoComparator implements Comparator {
	private String sortKey;
	
	public DataInfoComparator(String sortKey) {
		this.sortKey = sortKey;
	}
	
	/**
	 * Comparator를 NULL에 안전하게 처리하도록 사용자 정의함
	 */
	private final int before = -1;
	private final int after = 1;
	private final int same = 0;
	/**
	 * A null name sorts after any non-null name, and two nulls tie; for example ("b", null) gives
	 * -1, so "b" comes first.
	 */
	private int compareNullSafe(String str1, String str2) {
		if((str1 == null) && (str2 == null)) {
			return same;		// 순서는 변경되는 값은 없다.
		} else if(str1 == null) {
			return after;		// null 값은 뒤로 보낸다.
		} else if(str2 == null) {
			return before;      // null 값은 뒤로 보낸다.
		} else {
			return str1.compareToIgnoreCase(str2);		
		}
	}
	
	private final int forward = 1;
	private final int neutral = 0;
	private final int backward = -1;
	private int compareByName(ADataInfo dataInfo1, ADataInfo dataInfo2) {
		int result = compareNullSafe(dataInfo1.getName(), dataInfo2.getName()) ;
		return result;
	}
	
	private int compareByNameDescending(ADataInfo dataInfo1, ADataInfo dataInfo2) {
		int value = compareNullSafe(dataInfo1.getName(), dataInfo2.getName()) ;
		// Negating flips every result, so null names come first in descending order.
		return value * backward;
	}
	
	public int compareInfo(ADataInfo dataInfo1, ADataInfo dataInfo2) {
		int result = 0;
		
		// sortKey must not be null, or equals throws.
		if (sortKey.equals("NA")) {
			result = compareByName(dataInfo1, dataInfo2);
		} else {
			result = compareByNameDescending(dataInfo1, dataInfo2);
		}
		
		return result;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareInfo((ADataInfo) lhs, (ADataInfo) rhs);
	}
}
