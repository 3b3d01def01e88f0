/*
 * Orders FileInfo items for a file list by the SortOrder chosen at construction. Both name orders
 * put normal folders before everything else and then compare names without regard to case. The two
 * date orders compare the modify date, or the create date when the modify date is empty, as
 * strings and do not group folders. Null names or dates sort last in ascending orders and first in
 * descending ones, because each descending result is the ascending result negated.
 */
package com.eltarix.widgets.uucloud.activity.browse.model;

import android.text.TextUtils;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.Comparator;

public class FileInfoComparator implements Comparator {
    /**
     * Results follow the Comparator rule: a negative value puts the first argument earlier.
     */
    private final int lessResult = -1;
    private final int greaterResult = 1;
    private final int equalResult = 0;
    private final int ascendingSign = 1;
    private final int noneSign = 0;
    private final int descendingSign = -1;

    private final SortOrder sortOrder;

    public FileInfoComparator(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
        Logger2.log("Sort :" + sortOrder);
    }

    /**
     * Gives a folder the rank 1 and every other item 0, so compareByType can push folders to the
     * top.
     */
    private int getCategoryRank(final FileInfo item) {
        return item.getType()==FileCategory.NORMAL_FOLDER ? greaterResult : equalResult;
    }

    private int compareNullableStrings(final String first, final String second) {
        // 둘다 null이면 0
        if(first == null && second == null) {
            return equalResult;
        }
        // 왼쪽이 null이면 왼쪽이 더 나중.
        if(first == null) {
            return greaterResult;
        }
        // 오른쪽이 null이면 오른쪽이 더 나중.
        if(second == null) {
            return lessResult;
        }
        // Both values are non-null here, so "apple" against "Banana" returns a negative value.
        return first.compareToIgnoreCase(second);
    }

    /**
     * For a folder (rank 1) against a file (rank 0), firstRank > secondRank returns -1, so the
     * folder comes first; two folders or two files fall through to 0.
     */
    private int compareByType(final FileInfo first, final FileInfo second) {
        int firstRank = getCategoryRank(first);
        int secondRank = getCategoryRank(second);
        if (firstRank < secondRank) {
            return greaterResult;
        } else if (firstRank > secondRank) {
            return lessResult;
        }
        return equalResult;
    }

    /**
     * The comparison is lexical, so it matches time order only when every date uses the same
     * fixed-width format; isEmpty treats null and "" alike when choosing the fallback.
     */
    private int compareByDate(final FileInfo first, final FileInfo second) {
        String firstD = (TextUtils.isEmpty(first.getModifyDate()))? first.getCreateDate() : first.getModifyDate();
        String secondD = (TextUtils.isEmpty(second.getModifyDate()))? second.getCreateDate() : second.getModifyDate();
        return compareNullableStrings(firstD, secondD);
    }

    private int compareByModifiedDateDesc(final FileInfo first, final FileInfo second) {
        String firstT = (TextUtils.isEmpty(first.getModifyDate()))? first.getCreateDate() : first.getModifyDate();
        String secondT = (TextUtils.isEmpty(second.getModifyDate()))? second.getCreateDate() : second.getModifyDate();
        // Negating the ascending result reverses the order, which also moves null dates to the
        // front.
        return  compareNullableStrings(firstT, secondT) * descendingSign;
    }

    private int compareByName(final FileInfo first, final FileInfo second) {
       return compareNullableStrings(first.getName(), second.getName());
    }

    private int compareByNameDesc(final FileInfo first, final FileInfo second) {
        return compareNullableStrings(first.getName(), second.getName()) * descendingSign;
    }

    public int compareFiles(final FileInfo first, final FileInfo second) {
        int result;
        // A null sortOrder would throw here when the switch reads it.
        switch (sortOrder) {
            case NAME_DESC:
                result = compareByType(first, second);
                if (result != equalResult) {
                    return result;
                }
                result = compareByNameDesc(first, second);
                break;
            // Date orders skip compareByType, so folders and files are mixed together by date.
            case DATE_ASC:
                result = compareByDate(first, second);
                break;
            case DATE_DESC:
                result = compareByModifiedDateDesc(first, second);
                break;
            default: // NAME_ASC
                result = compareByType(first, second);
                if (result != equalResult) {
                    return result;
                }
                result = compareByName(first, second);
                break;
        }
        return result;
    }

    /**
     * The raw Comparator accepts any Object, but each argument must be a FileInfo or the cast
     * throws.
     */
    @Override
    public int compare(Object object1, Object object2) {
        return compareFiles((FileInfo)object1, (FileInfo) object2);
    }
}
