/*
 * Gives each sort order a two-letter code string, and falls back to the DATE_ASC code.
 */
package com.eltarix.widgets.uucloud.activity.browse.model;

public enum SortOrder {
    NAME_ASC, NAME_DESC, DATE_ASC, DATE_DESC;

    public String getCode() {
        switch (this) {
            case NAME_ASC: return "NA";
            case NAME_DESC: return "ND";
            case DATE_ASC: return "CA";
            case DATE_DESC: return "CD";
        }
        return "CA";
    }
}
