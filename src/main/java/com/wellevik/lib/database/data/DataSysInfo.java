/*
 * Holds one row of app and device settings. This includes the authentication type, user and
 * network type, device identifiers, OS version, client ID and keep-alive interval. An instance is
 * filled either from a database Cursor or from a Parcel, and writeToParcel writes fields in the
 * same order the Parcel constructor reads them. The id field stays -1 for objects not loaded from
 * a row and for rows that failed to load.
 */
package com.wellevik.lib.database.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 앱(단말) 정보를 관리하는 데이터 클래스
 */
public class DataSysInfo implements Parcelable {

    public long id = -1L;
    public String authType;
    public String userId;
    public String netType;
    public String imei;
    public String msisdn;
    public String deviceId;
    public String osVer; //Android OS Version
    public long updateTime;
    public String clientId;
    public int keepAliveInterval;

    public DataSysInfo() { }

    /**
     * Looks up every column by name. If any column is missing, IllegalArgumentException is caught
     * and id is set back to -1 as a failure marker. Fields read before that column keep their
     * values.
     */
    public DataSysInfo(Cursor cursor) {
        try {
            id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            authType = cursor.getString(cursor.getColumnIndexOrThrow("auth_type"));
            userId = cursor.getString(cursor.getColumnIndexOrThrow("user_id"));
            netType = cursor.getString(cursor.getColumnIndexOrThrow("net_type"));
            imei = cursor.getString(cursor.getColumnIndexOrThrow("imei"));
            msisdn = cursor.getString(cursor.getColumnIndexOrThrow("msisdn"));
            deviceId = cursor.getString(cursor.getColumnIndexOrThrow("device_id"));
            osVer = cursor.getString(cursor.getColumnIndexOrThrow("os_ver"));
            updateTime = cursor.getLong(cursor.getColumnIndexOrThrow("update_time"));
            clientId = cursor.getString(cursor.getColumnIndexOrThrow("client_id"));
            keepAliveInterval = cursor.getInt(cursor.getColumnIndexOrThrow("keep_alive_interval"));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            id = -1L;
        }
    }

    /**
     * Must read fields in the same sequence writeToParcel writes them: a long, seven strings, a
     * long, a string and an int.
     */
    public DataSysInfo(Parcel in) {
        id = in.readLong();
        authType = in.readString();
        userId = in.readString();
        netType = in.readString();
        imei = in.readString();
        msisdn = in.readString();
        deviceId = in.readString();
        osVer = in.readString();
        updateTime = in.readLong();
        clientId = in.readString();
        keepAliveInterval = in.readInt();
    }

    @Override
    public String toString() {
        String ret = "[" + this.getClass().getSimpleName() + " >> id=" + id
                + ", authType=" + authType
                + ", userId=" + userId
                + ", netType=" + netType
                + ", imei=" + imei
                + ", msisdn=" + msisdn
                + ", deviceId=" + deviceId
                + ", osVer=" + osVer
                + ", updateTime=" + updateTime
                + ", clientId=" + clientId
                + ", keepAliveInterval=" + keepAliveInterval + "]";
        return ret;
    }

    /**
     * Android requires this static CREATOR field to recreate the object from a Parcel.
     */
    public static final Creator CREATOR = new DataSysInfoCreator();

    @Override
    public int describeContents() {
        // Returns 0 because the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the Parcel layout; changing it requires the same change in the Parcel
        // constructor.
        dest.writeLong(id);
        dest.writeString(authType);
        dest.writeString(userId);
        dest.writeString(netType);
        dest.writeString(imei);
        dest.writeString(msisdn);
        dest.writeString(deviceId);
        dest.writeString(osVer);
        dest.writeLong(updateTime);
        dest.writeString(clientId);
        dest.writeInt(keepAliveInterval);
    }
}
