/*
 * Builds one single-column MatrixCursor per section name, in order of first use; each row holds an
 * _ID taken from a counter shared by all sections. ContactAdapter holds the same map this class
 * fills and reads each row's _ID as an index into its contacts list. For that reason rows have to
 * be added in the same order as the contacts, and reset has to go with clearing them.
 */
package com.eltarix.widgets.uucloud.activity.send.data;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;

import com.eltarix.widgets.uucloud.util.FormatUtil;

import java.util.LinkedHashMap;

public class SectionCursorBuilder {

    public static final String[] ID_COLUMNS = new String[] { BaseColumns._ID };

    /**
     * Next _ID to hand out; it counts every row added across all sections since the last reset,
     * starting at 0.
     */
    private volatile int rowId;
    private int startId;
    private LinkedHashMap<String, Cursor> sectionCursors;
    private LinkedHashMap<String, Integer> sectionCounts = new LinkedHashMap<String, Integer>();
    private Context context;

    public SectionCursorBuilder(Context context) {
        rowId = 0;
        startId = 1;
        sectionCursors = new LinkedHashMap<String, Cursor>();
        this.context = context;
        reset();
    }

    /**
     * Clears the map in place rather than replacing it, so code holding the reference from
     * getSectionCursors sees it empty.
     */
    public void reset() {
        rowId = 0;
        sectionCounts.clear();
        sectionCursors.clear();
    }

    public void addToSection(String sectionName) {
        // An empty name adds no row and does not advance rowId.
        if (sectionName.length() > 0) {
            MatrixCursor c = (MatrixCursor) sectionCursors.get(sectionName);
            if (c == null) {
                c = new MatrixCursor(ID_COLUMNS);
                // Post-increment: the first row gets 0, then 1 and so on, across all sections.
                c.addRow(new Object[] {  rowId++  });

                sectionCursors.put(sectionName, c);
                sectionCounts.put(sectionName, 1);
            } else {
                c.addRow(new Object[] {  rowId++ });
                sectionCounts.put(sectionName, c.getCount());
            }
        }
    }

    public void addContact(Contact item) {
        // The section key is FormatUtil.getInitial of the uppercased name, so a null name throws
        // here.
        addToSection(FormatUtil.getInitial(item.getName().toUpperCase()));
    }

    public LinkedHashMap<String, Cursor> getSectionCursors() {
        return sectionCursors;
    }

}
