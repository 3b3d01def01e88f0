/*
 * Joins BaseAdapter with Selectable so one type offers both list-row and checked-state operations.
 */
package com.eltarix.widgets.uucloud.activity.gallery;

import android.widget.BaseAdapter;

public abstract class SelectableAdapter extends BaseAdapter implements Selectable {
}
