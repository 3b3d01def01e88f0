/*
 * Callback that receives the new index whenever a selected position changes.
 */
package com.eltarix.widgets.uucloud.common;

public abstract interface IndexListener {
    public abstract void onIndexChanged(int paramInt);
}
