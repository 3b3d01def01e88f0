/*
 * Callback that receives the position of an attachment row the user asked to remove.
 */
package com.eltarix.widgets.uucloud.activity.send;

 public interface FileRemoveListener {
    void onRemove(int position);
 }
