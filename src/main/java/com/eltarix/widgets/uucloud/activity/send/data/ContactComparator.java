/*
 * Comparator for contacts by name, in the order given at construction: "ASC" sorts ascending and
 * any other value sorts descending. Names are first grouped by the kind of their first character,
 * with Hangul before Latin letters, then digits, then everything else, and are then compared
 * case-insensitively within a group. In ascending order, null names sort after non-null ones.
 */
package com.eltarix.widgets.uucloud.activity.send.data;

import java.util.Comparator;

public class ContactComparator implements Comparator {

    private final int lowRank = -1;
    private final int highRank = 1;
    private final int noRank = 0;

    private final int midRank = 1;
    private final int zeroRank = 0;
    private final int minusRank = -1;

    private final int baseRank = 0;
    private final int unitRank = 1;
    private final int pairRank = 2;
    private final int tripleRank = 3;

    private String sortOrder;

    public ContactComparator(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Only the first character counts, so an empty name throws StringIndexOutOfBoundsException.
     * The Hangul syllable and compatibility jamo ranges give 0, ASCII letters 1, ASCII digits 2
     * and anything else 3; "Kim" gets 1 and "010" gets 2, so "Kim" sorts first.
     */
    private int getCharType(String s) {
        char firstChar = s.charAt(0);
        if (('\uAC00'<=firstChar && firstChar<='\uD7A3')
                || ('\u3131'<=firstChar && firstChar<='\u318E')) {
            return this.baseRank;
        } else if (('a'<=firstChar && firstChar<='z')
                || ('A'<=firstChar && firstChar<='Z')) {
            return this.unitRank;
        } else if ('0'<=firstChar && firstChar<='9') {
            return this.pairRank;
        } else {
            return this.tripleRank;
        }
    }

    /**
     * A lower type sorts first, and within the same type compareToIgnoreCase decides, so "anna"
     * comes before "Bob". A null name ranks after any non-null name.
     */
    private int compareNames(String name1, String name2) {
        if (name1 == null && name2 == null) {
            return this.zeroRank;

        } else if (name1 == null) {
            return this.midRank;

        } else if (name2 == null) {
            return this.minusRank;

        } else {
            int name1Type = this.getCharType(name1);
            int name2Type = this.getCharType(name2);
            if (name1Type > name2Type) {
                return this.highRank;
            } else if (name1Type < name2Type) {
                return this.lowRank;
            } else {
                return name1.compareToIgnoreCase(name2);
            }
        }
    }

    private int compareAscending(Contact c1, Contact c2) {
        return this.compareNames(c1.getName(), c2.getName());
    }

    private int compareDescending(Contact c1, Contact c2) {
        // Descending negates the whole result, so null names move to the front as well.
        return this.compareNames(c1.getName(), c2.getName()) * -1;
    }

    public int compareContacts(Contact c1, Contact c2) {
        // Any value other than exactly "ASC", lower case included, sorts descending; a null
        // sortOrder throws here.
        if (this.sortOrder.equals("ASC")) {
            return this.compareAscending(c1, c2);

        } else {
            return this.compareDescending(c1, c2);
        }
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return this.compareContacts((Contact) arg0, (Contact) arg1);
    }

}
