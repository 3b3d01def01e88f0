/*
 * Translates between short sort codes such as NA or DD and their localized labels, and hands out
 * fixed code lists per type code. The static block fills the lists once. getSortKeys picks a list
 * by type code and returns a copy, getSortDisplayNames turns that copy into labels through
 * toDisplayName, and toSortKey turns a picked label back into its code. Codes and labels must stay
 * paired in both directions for a label to map back to the code it came from.
 */
package com.eltarix.widgets.uucloud.common;

import android.content.Context;

import com.eltarix.widgets.uucloud.office.R;

import java.util.ArrayList;

/**
 * 정렬 키.
 *
 */
public class SortKeys {
    /**
     * Default list, returned for any type code getSortKeys does not name. It holds eight codes,
     * among them EA and SD/SA, which toSortKey gives for the type and size labels.
     */
    private static ArrayList<String> allSortKeys = new ArrayList<String>();
    /**
     * Returned for type 1000: the DD/DA pair, the CD/CA pair and FD.
     */
    private static ArrayList<String> modifiedSortKeys = new ArrayList<String>();
    private static ArrayList<String> createdSortKeys = new ArrayList<String>();
    /**
     * Returned for type 1002. It alone holds ASC and DESC, which toSortKeyWithOrder gives for the
     * name labels when sortOrder is true.
     */
    private static ArrayList<String> nameSortOrders = new ArrayList<String>();
    /**
     * Returned for type 1003. It has nine codes: every code of allSortKeys except EA, plus CD and
     * CA.
     */
    private static ArrayList<String> typeSortKeys = new ArrayList<String>();
    /**
     * Returned for type 1010: the same codes as allSortKeys minus SD and SA, in a different order.
     */
    private static ArrayList<String> fileSortKeys = new ArrayList<String>();
    /**
     * Types 1011, 1102, 1005 and 1201 each get a separate list holding only NA and ND.
     */
    private static ArrayList<String> nameSortKeys = new ArrayList<String>();
    /**
     * Returned for type 1101: fileSortKeys without EA.
     */
    private static ArrayList<String> noSizeSortKeys = new ArrayList<String>();
    private static ArrayList<String> nameOnlySortKeys = new ArrayList<String>();
    private static ArrayList<String> nameSortKeysAlt = new ArrayList<String>();  // 이름
    /**
     * Returned for type 1004: CD and CA, followed by NA and ND.
     */
    private static ArrayList<String> createdSortKeysAlt = new ArrayList<String>();
    private static ArrayList<String> typeNameSortKeys = new ArrayList<String>();  // 이름순
    /**
     * Types 1202, 1203 and 1204 each get a separate list with the same four codes, TVDD, TVDA, CD
     * and CA, in that order.
     */
    private static ArrayList<String> tvAlbumSortKeys = new ArrayList<String>();
    private static ArrayList<String> tvAlbumSortKeysAlt = new ArrayList<String>();
    private static ArrayList<String> tvAlbumSortKeysShare = new ArrayList<String>();
    /**
     * Returned for type 1301. FDD and FDA are separate codes from DD and DA, and toDisplayName
     * gives them the SORT_FILE labels.
     */
    private static ArrayList<String> fileSortKeysDisplay = new ArrayList<String>();

    static {
        allSortKeys.add("NA");
        allSortKeys.add("ND");
        allSortKeys.add("DD");
        allSortKeys.add("DA");
        allSortKeys.add("SD");
        allSortKeys.add("SA");
        allSortKeys.add("EA");
        allSortKeys.add("FD");

        modifiedSortKeys.add("DD");
        modifiedSortKeys.add("DA");
        modifiedSortKeys.add("CD");  // 파일 등록일 순(최신순)
        modifiedSortKeys.add("CA");  // 파일 등록일 오래된
        modifiedSortKeys.add("FD");

        createdSortKeys.add("CD");  // 파일 등록일 순(최신순)
        createdSortKeys.add("CA");  // 파일 등록일 오래된

        nameSortOrders.add("ASC");
        nameSortOrders.add("DESC");

        typeSortKeys.add("DD");
        typeSortKeys.add("DA");
        typeSortKeys.add("CD");  // 파일 등록일 순(최신순)
        typeSortKeys.add("CA");  // 파일 등록일 오래된
        typeSortKeys.add("NA");
        typeSortKeys.add("ND");
        typeSortKeys.add("SD");
        typeSortKeys.add("SA");
        typeSortKeys.add("FD");

        fileSortKeys.add("DD");
        fileSortKeys.add("DA");
        fileSortKeys.add("NA");
        fileSortKeys.add("ND");
        fileSortKeys.add("EA");
        fileSortKeys.add("FD");

        nameSortKeys.add("NA");
        nameSortKeys.add("ND");

        noSizeSortKeys.add("DD");
        noSizeSortKeys.add("DA");
        noSizeSortKeys.add("NA");
        noSizeSortKeys.add("ND");
        noSizeSortKeys.add("FD");

        nameOnlySortKeys.add("NA");
        nameOnlySortKeys.add("ND");
        
        createdSortKeysAlt.add("CD");  // 파일 등록일 순(최신순)
        createdSortKeysAlt.add("CA");  // 파일 등록일 오래된
        createdSortKeysAlt.add("NA");  // 이름
        createdSortKeysAlt.add("ND");  // 이름

        nameSortKeysAlt.add("NA");  // 이름
        nameSortKeysAlt.add("ND");  // 이름

        typeNameSortKeys.add("NA");  // 이름
        typeNameSortKeys.add("ND");  // 이름

        fileSortKeysDisplay.add("FDD");  // 날짜별(최신순)
        fileSortKeysDisplay.add("FDA");  // 날짜별(오래된순)
        fileSortKeysDisplay.add("NA");
        fileSortKeysDisplay.add("ND");

        tvAlbumSortKeys.add("TVDD");  // 촬영 일자(최신순)
        tvAlbumSortKeys.add("TVDA");  // 촬영 일자(오래된순)
        tvAlbumSortKeys.add("CD");  // 등록 일자(최신순)
        tvAlbumSortKeys.add("CA");  // 등록 일자(오래된순)

        tvAlbumSortKeysAlt.add("TVDD");  // 촬영 일자(최신순)
        tvAlbumSortKeysAlt.add("TVDA");  // 촬영 일자(오래된순)
        tvAlbumSortKeysAlt.add("CD");  // 등록 일자(최신순)
        tvAlbumSortKeysAlt.add("CA");  // 등록 일자(오래된순)
        
        
        tvAlbumSortKeysShare.add("TVDD");  // 촬영 일자(최신순)
        tvAlbumSortKeysShare.add("TVDA");  // 촬영 일자(오래된순)
        tvAlbumSortKeysShare.add("CD");  // 등록 일자(최신순)
        tvAlbumSortKeysShare.add("CA");  // 등록 일자(오래된순)

    }

    /**
     * Always uses the name codes NA/ND, never ASC/DESC.
     */
    public static String toSortKey(Context context, String value) {
        return toSortKeyWithOrder(context, value, false);
    }

    /**
     * Compares value against each label in turn and the first match wins, so two resources with
     * the same text resolve to the earlier branch. A label with no branch, or a null value, gives
     * null. For example, the SORT_NAME_ND label gives ND with sortOrder false and DESC with true.
     */
    public static String toSortKeyWithOrder(Context context, String value, boolean sortOrder) {
        if (context.getString(R.string.SORT_NAME_NA).equals(value) && sortOrder == false) {
            return "NA";
        } else if (context.getString(R.string.SORT_NAME_ND).equals(value) && sortOrder == false) {
            return "ND";
        } else if (context.getString(R.string.SORT_NAME_NA).equals(value) && sortOrder == true) {
            return "ASC";
        } else if (context.getString(R.string.SORT_NAME_ND).equals(value) && sortOrder == true) {
            return "DESC";
        } else if (context.getString(R.string.SORT_MODIFY_MA).equals(value)) {
            return "DA";
        } else if (context.getString(R.string.SORT_MODIFY_MD).equals(value)) {
            return "DD";
        } else if (context.getString(R.string.SORT_TYPE).equals(value)) {
            return "EA";
        } else if (context.getString(R.string.SORT_SIZE_SA).equals(value)) {
            return "SA";
        } else if (context.getString(R.string.SORT_SIZE_SD).equals(value)) {
            return "SD";
        } else if (context.getString(R.string.SORT_FAVORITE).equals(value)) {
            return "FD";
        } else if (context.getString(R.string.SORT_CREATE_CA).equals(value)) {
            return "CA";
        } else if (context.getString(R.string.SORT_CREATE_CD).equals(value)) {
            return "CD";
        } else if (context.getString(R.string.SORT_FILE_DD).equals(value)) {
            return "FDD";
        } else if (context.getString(R.string.SORT_FILE_DA).equals(value)) {
            return "FDA";
        } else if (context.getString(R.string.SORT_TVALBUM_DD).equals(value)) {
        	return "TVDD";
        } else if (context.getString(R.string.SORT_TVALBUM_DA).equals(value)) {
        	return "TVDA";
        }

        return null;
    }

    /**
     * Returns a shallow copy, so callers can add, remove or reorder entries without changing the
     * shared static lists. Any unlisted type, such as 0, falls through to allSortKeys.
     */
    public static ArrayList<String> getSortKeys(int type) {
        ArrayList<String> keys;
        switch (type) {
            case 1010:
                keys = (ArrayList<String>) fileSortKeys.clone();
                break;

            case 1000:
                keys = (ArrayList<String>) modifiedSortKeys.clone();
                break;

            case 1001:
                keys = (ArrayList<String>) createdSortKeys.clone();
                break;

            case 1002:
                keys = (ArrayList<String>) nameSortOrders.clone();
                break;

            case 1003:
                keys = (ArrayList<String>) typeSortKeys.clone();
                break;

            case 1011:
                keys = (ArrayList<String>) nameSortKeys.clone();
                break;

            case 1101:
                keys = (ArrayList<String>) noSizeSortKeys.clone();
                break;
            case 1102:
            	keys = (ArrayList<String>) nameOnlySortKeys.clone();
            	break;
            case 1004:
            	keys = (ArrayList<String>) createdSortKeysAlt.clone();
            	break;
            case 1005:
            	keys = (ArrayList<String>) nameSortKeysAlt.clone();
            	break;
            case 1201:
            	keys = (ArrayList<String>) typeNameSortKeys.clone();
            	break;
            case 1202:
            	keys = (ArrayList<String>) tvAlbumSortKeys.clone();
            	break;
            case 1203:
            	keys = (ArrayList<String>) tvAlbumSortKeysAlt.clone();
            	break;
            case 1204:
            	keys = (ArrayList<String>) tvAlbumSortKeysShare.clone();
            	break;
            case 1301:
            	keys = (ArrayList<String>) fileSortKeysDisplay.clone();
            	break;
            
            default:
                keys = (ArrayList<String>) allSortKeys.clone();
        }


        return keys;
    }

    /**
     * Labels come out in the same order as getSortKeys(type), so index i of the labels matches
     * index i of the codes.
     */
    public static ArrayList<String> getSortDisplayNames(Context context, int type) {
        ArrayList<String> keys = getSortKeys(type);
        return localizeSortKeys(context, keys);
    }

    /**
     * Keeps the codes' order. A code toDisplayName does not know becomes a null entry rather than
     * being skipped.
     */
    public static ArrayList<String> localizeSortKeys(Context context, ArrayList<String> askeys) {
        ArrayList<String> result = new ArrayList<String>();

        for (String key : askeys) {
            result.add(toDisplayName(context, key));
        }

        return result;
    }

    /**
     * Inverse of toSortKeyWithOrder. NA and ASC share one label, as do ND and DESC, so a label
     * maps back to NA/ND or to ASC/DESC only according to the sortOrder flag given then. Unknown
     * or null keys give null.
     */
    public static String toDisplayName(Context context, String key) {
        if ("NA".equals(key) || "ASC".equals(key)) {
            return context.getString(R.string.SORT_NAME_NA);
        } else if ("ND".equals(key) || "DESC".equals(key)) {
            return context.getString(R.string.SORT_NAME_ND);
        } else if ("DA".equals(key)) {
            return context.getString(R.string.SORT_MODIFY_MA);
        } else if ("DD".equals(key)) {
            return context.getString(R.string.SORT_MODIFY_MD);
        } else if ("EA".equals(key)) {
            return context.getString(R.string.SORT_TYPE);
        } else if ("SA".equals(key)) {
            return context.getString(R.string.SORT_SIZE_SA);
        } else if ("SD".equals(key)) {
            return context.getString(R.string.SORT_SIZE_SD);
        } else if ("FD".equals(key)) {
            return context.getString(R.string.SORT_FAVORITE);
        } else if ("CA".equals(key)) {
            return context.getString(R.string.SORT_CREATE_CA);
        } else if ("CD".equals(key)) {
            return context.getString(R.string.SORT_CREATE_CD);
        } else if ("FDA".equals(key)) {
            return context.getString(R.string.SORT_FILE_DA);
        } else if ("FDD".equals(key)) {
            return context.getString(R.string.SORT_FILE_DD);
        } else if ("TVDA".equals(key)) {
        	return context.getString(R.string.SORT_TVALBUM_DA);
        } else if ("TVDD".equals(key)) {
        	return context.getString(R.string.SORT_TVALBUM_DD);
        }

        return null;
    }
}
