/*
 * Receives the text of the row picked in a ListDialog.
 */
package com.eltarix.widgets.uucloud.common;

public interface SelectionListener {
    public void onItemSelected(String item);
}
