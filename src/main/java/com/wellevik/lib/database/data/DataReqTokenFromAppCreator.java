/*
 * Rebuilds DataReqTokenFromApp objects from a Parcel through its Parcel constructor and allocates
 * typed DataReqTokenFromApp arrays during unmarshalling.
 */
package com.wellevik.lib.database.data;

import android.os.Parcel;
import android.os.Parcelable;

final class DataReqTokenFromAppCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new DataReqTokenFromApp(in);
    }
    @Override
    public final Object[] newArray(int size) {
        return new DataReqTokenFromApp[size];
    }
}
