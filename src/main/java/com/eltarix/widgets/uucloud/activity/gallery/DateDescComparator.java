/*
 * Orders UploadItems newest-first by negating the natural String comparison of their encodedTime
 * values. compare casts raw Objects, so every element must be an UploadItem.
 */
package com.eltarix.widgets.uucloud.activity.gallery;

import com.eltarix.widgets.uucloud.service.UploadItem;

import java.util.Comparator;

class DateDescComparator implements Comparator {
    final GalleryFileActivity activity;

    DateDescComparator(GalleryFileActivity activity){
        this.activity = activity;
    }

    public int compareByDateDesc(UploadItem lhs, UploadItem rhs) {
        return -(lhs.encodedTime.compareTo(rhs.encodedTime));
    }

    public int compare(Object lhs, Object rhs) {
        return compareByDateDesc((UploadItem)lhs, (UploadItem)rhs);
    }
}
