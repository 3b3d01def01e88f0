/*
 * Keeps one shared, lazily created list of ADataInfo entries that form a navigation path.
 * addUnique appends an entry only when no stored entry has the same full path. remove cuts the
 * path back to the part before a given entry. removeLast never empties the list, and snapshot
 * returns a shallow copy that callers can change without touching the stored list.
 */
package com.eltarix.widgets.uucloud.activity.browse.model;

import com.eltarix.widgets.uucloud.network.response.ADataInfo;

import java.util.ArrayList;

public class NavigationStack {
    static NavigationStack instance;
    ArrayList<ADataInfo> items = new ArrayList<ADataInfo>();

    /**
     * The first call creates the shared instance, and every later call returns that same object.
     */
    public static NavigationStack getInstance() {
        if (instance == null) {
            instance = new NavigationStack();
        }
        return instance;
    }

    private NavigationStack() {
        clear();
    }

    public void addUnique(ADataInfo didx) {
        boolean isUniq = true;
        for(ADataInfo item: items) {
            // Entries are matched by getFullPath with equals, so a second entry for an existing
            // path is ignored even if it is a different object.
            if(item.getFullPath().equals(didx.getFullPath())) {
                isUniq = false;
                break;
            }
        }
        if(isUniq)
        items.add(didx);
    }

    public void clear() {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
    }

    public void remove(ADataInfo dmo) {
        // The loop matches by identity and keeps only the items before dmo: removing B from [A, B,
        // C] leaves [A].
        if (items.contains(dmo)) {
            ArrayList<ADataInfo> items1 = new ArrayList<>();
            boolean found = false;
            for (ADataInfo item : items) {
                if (item == dmo) {
                    found = true;
                }
                if (!found) {
                    items1.add(item);
                }
            }
            items.clear();
            items.addAll(items1);
        }
    }

    public void removeLast() {
        // A list with one entry keeps it, so the root of the path always remains.
        if (items.size() > 1) {
            items.remove(items.size() - 1);
        }
    }

    public ArrayList<ADataInfo> snapshot() {
        // ArrayList.clone copies the list but not its elements, so the entries themselves are
        // shared.
        return (ArrayList<ADataInfo>)items.clone();
    }
}
