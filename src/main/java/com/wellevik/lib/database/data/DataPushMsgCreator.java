/*
 * Rebuilds DataPushMsg objects from a Parcel through its Parcel constructor and allocates typed
 * DataPushMsg arrays during unmarshalling.
 */
package com.wellevik.lib.database.data;

import android.os.Parcel;
import android.os.Parcelable;

final class DataPushMsgCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new DataPushMsg(in);
    }
    @Override
    public final Object[] newArray(int size) {
        return new DataPushMsg[size];
    }
}
