/*
 * Keeps a single, lazily created list of visited folders, used as a navigation path. push adds a
 * folder only if no entry has the same full path. pop always leaves at least one entry. remove
 * cuts the path at a given entry. snapshot gives callers a copy of the list, so changes they make
 * to it do not alter the stored history.
 */
package com.eltarix.widgets.uucloud.activity.filebox;

import com.eltarix.widgets.uucloud.network.response.ADataInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class NavigationHistory {
    ArrayList<ADataInfo> pathHistory = new ArrayList<ADataInfo>();

    private NavigationHistory() {
        clear();
    }

    public static NavigationHistory getInstance() {
        if (instance == null) {
            instance = new NavigationHistory();
        }
        return instance;
    }

    /**
     * Duplicates are detected by getFullPath equality, not by object identity. A folder that is
     * already present stays at its old position and is not moved to the end.
     */
    public void push(ADataInfo data) {

        boolean add = true;
        for (ADataInfo itm : pathHistory) {
            if (itm.getFullPath().equals(data.getFullPath())) {
                add = false;
                break;
            }
        }

        if (add) {
            pathHistory.add(data);
        }
    }

    public void clear() {
        if (pathHistory == null)
            pathHistory = new ArrayList<ADataInfo>();

        pathHistory.clear();

    }

    /**
     * Keeps only the entries before the first one that is the identical object to data. That entry
     * and everything after it are dropped; for example, [root, A, B, C] with B becomes [root, A].
     */
    public void remove(ADataInfo data) {
        if (pathHistory.contains(data)) {

            ArrayList<ADataInfo> newHistory = new ArrayList<ADataInfo>();

            boolean bRemove = false;

            for (ADataInfo itm : pathHistory) {
                if (itm == data) {
                    bRemove = true;
                }
                if (bRemove == false) {
                    newHistory.add(itm);
                }
            }

            pathHistory.clear();
            pathHistory.addAll(newHistory);
        }
    }

    public void pop() {
        // When only one entry is left, the call does nothing, so the root is never removed.
        if (pathHistory.size() > 1) {
            pathHistory.remove(pathHistory.size() - 1);
        }
    }

    public ArrayList<ADataInfo> snapshot() {
        // ArrayList.clone makes a shallow copy: the list is new, but the ADataInfo objects are
        // shared.
        return (ArrayList<ADataInfo>) pathHistory.clone();
    }

    static NavigationHistory instance = null;
}
