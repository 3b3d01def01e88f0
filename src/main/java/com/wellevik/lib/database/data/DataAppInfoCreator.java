/*
 * Rebuilds DataAppInfo objects from a Parcel through its Parcel constructor and allocates typed
 * DataAppInfo arrays during unmarshalling.
 */
package com.wellevik.lib.database.data;

import android.os.Parcel;
import android.os.Parcelable;

final class DataAppInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new DataAppInfo(in);
    }
    @Override
    public final Object[] newArray(int size) {
        return new DataAppInfo[size];
    }
}
