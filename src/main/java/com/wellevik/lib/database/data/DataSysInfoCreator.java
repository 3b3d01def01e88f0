/*
 * Rebuilds DataSysInfo objects from a Parcel for the CREATOR field of that class, and allocates
 * typed DataSysInfo arrays.
 */
package com.wellevik.lib.database.data;

import android.os.Parcel;
import android.os.Parcelable;

final class DataSysInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new DataSysInfo(in);
    }
    @Override
    public final Object[] newArray(int size) {
        return new DataSysInfo[size];
    }
}
