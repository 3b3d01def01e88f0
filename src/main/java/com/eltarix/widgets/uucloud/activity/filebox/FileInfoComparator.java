/*
 * Orders FileInfo entries for the file box using the sort code passed to the constructor. There
 * are four codes: "FDD" and "FDA" sort by modify date descending or ascending, and "NA" and "ND"
 * sort by name ascending or descending. Under every code, entries whose type is not FILE come
 * before files. Within the same group, the chosen text field decides the order.
 */
package com.eltarix.widgets.uucloud.activity.filebox;

import com.eltarix.widgets.uucloud.activity.filemanager.FileCategory;
import com.eltarix.widgets.uucloud.network.response.info.FileInfo;

import java.util.Comparator;

public class FileInfoComparator implements Comparator {
    private final int lessOrder = -1;
    private final int greaterOrder = 1;
    private final int equalOrder = 0;
    private final int ascendingOrder = 1;
    private final int zeroOrder = 0;
    private final int descendingOrder = -1;
    private String sortType;

    public FileInfoComparator(String sortType) {
        this.sortType = sortType;
    }

    /**
     * Maps FILE to 0 and every other category to 1, so all folder-like kinds form a single group.
     */
    private int getType(FileInfo info) {
        if (info.getType() == FileCategory.FILE) {
            return 0;
        }
        return 1;
    }

    /**
     * A null string sorts after any non-null one, and two nulls are equal. Otherwise the strings
     * are compared ignoring case, so "abc" and "ABC" tie.
     */
    private int compare(String s1, String s2) {
        if (s1 == null && s2 == null) {
            return equalOrder;
        } else if (s1 == null) {
            return greaterOrder;
        } else if (s2 == null) {
            return lessOrder;
        }

        return s1.compareToIgnoreCase(s2);
    }

    private int compareToType(FileInfo a, FileInfo b) {
        int aType = getType(a);
        int bType = getType(b);

        // The sign is inverted on purpose: a FILE (0) compared with a folder (1) returns 1, which
        // places the file after the folder.
        if (aType < bType) {
            return greaterOrder;
        } else if (aType > bType) {
            return lessOrder;
        }

        return equalOrder;
    }

    private int compareToFileModifyTime(FileInfo a, FileInfo b) {
        return compare(a.getModifyDate(), b.getModifyDate());
    }

    private int compareToFileModifyTimeDesc(FileInfo a, FileInfo b) {
        // Negating the result also flips where nulls go, so in descending order entries with no
        // date come first. Dates are compared as text, not parsed.
        return compare(a.getModifyDate(), b.getModifyDate()) * descendingOrder;
    }

    private int compareToFileName(FileInfo a, FileInfo b) {
        return compare(a.getName(), b.getName());
    }

    private int compareToFileNameDesc(FileInfo a, FileInfo b) {
        return compare(a.getName(), b.getName()) * descendingOrder;
    }

    /**
     * sortType must be non-null, because equals is called on it. Any code other than the four
     * listed leaves the result at 0, so every pair compares as equal and the input order is kept.
     */
    public int compareFileInfos(FileInfo a, FileInfo b) {
        int result = zeroOrder;

        if (sortType.equals("FDD")) {
            result = compareToType(a, b);
            if (result == 0) {
                result = compareToFileModifyTimeDesc(a, b);
            }
        } else if (sortType.equals("FDA")) {
            result = compareToType(a, b);
            if (result == 0) {
                result = compareToFileModifyTime(a, b);
            }
        } else if (sortType.equals("NA")) {
            result = compareToType(a, b);
            if (result == 0) {
                result = compareToFileName(a, b);
            }
        } else if (sortType.equals("ND")) {
            result = compareToType(a, b);
            if (result == 0) {
                result = compareToFileNameDesc(a, b);
            }
        }

        return result;
    }

    @Override
    public int compare(Object a, Object b) {
        // Arguments that are not FileInfo throw ClassCastException.
        return compareFileInfos((FileInfo) a, (FileInfo) b);
    }
}
