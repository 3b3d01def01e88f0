/*
 * Holds one app registration record and converts it between a database row, a JSON object and an
 * Android Parcel, with Korean display labels for its status codes. The Cursor and JSON
 * constructors fill fields by fixed column or key names. The Parcel constructor reads back what
 * writeToParcel wrote, and CREATOR is how Android rebuilds instances. Fields are public and set
 * directly by callers.
 */
package com.wellevik.lib.database.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DataAppInfo implements Parcelable {

    /**
     * Stays -1 unless read from a row; the Cursor constructor also forces it back to -1 when a
     * column is missing, so -1 marks a record with no valid row id.
     */
    public long id = -1;
    public String appId;
    public String token;
    public String clientId;
    public String packageName;
    public int thirdType;
    /**
     * Defaults to -1, which printPushFlag labels as not set; 0 and 1 carry their own labels.
     */
    public int pushFlag = -1;
    public long receiveDate;
    public String versionName;
    public int versionCode;
    /**
     * printExpired labels only 0 and 1; any other value reads as unknown.
     */
    public int expired = 0;

    /**
     * Comes from neither the row nor the JSON; the Cursor constructor zeroes it, and only the
     * Parcel path carries it across.
     */
    public int count;

    public static final Parcelable.Creator CREATOR = new DataAppInfoCreator();

    public DataAppInfo() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every later read.
     */
    public DataAppInfo(Parcel in){
        id = in.readLong();
        appId = in.readString();
        token = in.readString();
        clientId = in.readString();
        packageName = in.readString();
        thirdType =in.readInt();
        pushFlag = in.readInt();
        receiveDate = in.readLong();
        expired = in.readInt();
        count = in.readInt();
    }

    public DataAppInfo(String appId, String token, String clientId, String packageName,
                       int thirdType, int pushFlag, long receiveDate,
                       String versionName, int versionCode, int expired) {
        this.appId=appId;
        this.token = token;
        this.clientId = clientId;
        this.packageName = packageName;
        this.thirdType = thirdType;
        this.pushFlag = pushFlag;
        this.receiveDate = receiveDate;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.expired = expired;
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved it onto one. If a
     * named column is absent, the fields read before it stay set and id is reset to -1.
     */
    public DataAppInfo(Cursor cursor) {
        try {
            id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            appId = cursor.getString(cursor.getColumnIndexOrThrow("app_id"));
            token = cursor.getString(cursor.getColumnIndexOrThrow("token"));
            clientId = cursor.getString(cursor.getColumnIndexOrThrow("client_id"));
            packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
            thirdType = cursor.getInt(cursor.getColumnIndexOrThrow("third_type"));
            pushFlag = cursor.getInt(cursor.getColumnIndexOrThrow("push_flag"));
            receiveDate = cursor.getLong(cursor.getColumnIndexOrThrow("receive_date"));
            expired = cursor.getInt(cursor.getColumnIndexOrThrow("expired"));
            count = 0;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            id = -1;
        }
    }

    /**
     * Leaves id at -1 because no key supplies it. A missing key is caught and printed, keeping
     * earlier keys and defaults after it: a missing push_flag leaves thirdType set but pushFlag at
     * -1 and receiveDate at 0.
     */
    public DataAppInfo(JSONObject json) {
        try {
            appId=json.getString("app_id");
            token = json.getString("token");
            clientId = json.getString("client_id");
            packageName = json.getString("package_name");
            thirdType = json.getInt("third_type");
            pushFlag = json.getInt("push_flag");
            receiveDate = json.getLong("receive_date");
            expired = json.getInt("expired");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String printExpired() {
        String s;
        switch (expired) {
        case 0:
            s = "유효";
            break;

        case 1:
            s = "유효하지 않음";
            break;

        default:
            s = "알수없음";
            break;
        }
        return s;
    }

    public String printPushFlag() {
        String s;
        switch (pushFlag) {
        case 0:
            s = "사용하지 않음";
            break;

        case 1:
            s = "사용";
            break;

        case -1:
            s = "미설정";
            break;

        default:
            s = "알수없음";
            break;
        }
        return s;
    }

    public String printThirdType() {
        String s;
        switch (thirdType) {
        // Only these four exact codes get a label; any other value, including an unset 0, falls to
        // the default.
        case 1010000:
            s = "라이브러리 1.x 탑재 버전";
            break;
        case 1020000:
            s = "라이브러리 2.x 탑재 버전";
            break;
        case 2010000:
            s = "일반 1.x 버전";
            break;
        case 2020000:
            s = "일반 2.x 버전";
            break;
        default:
            s = "알수없음";
            break;
        }
        return s;
    }

    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + " >> id=" + id
                + ", appId=" + appId
                + ", token=" + token
                + ", clientId=" + clientId
                + ", packageName=" + packageName
                + ", thirdType=" + thirdType
                + ", pushFlag=" + pushFlag
                + ", receiveDate=" + receiveDate
                + ", expired=" + expired
                + ", count=" + count + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(appId);
        dest.writeString(token);
        dest.writeString(clientId);
        dest.writeString(packageName);
        dest.writeInt(thirdType);
        dest.writeInt(pushFlag);
        dest.writeLong(receiveDate);
        dest.writeInt(expired);
        dest.writeInt(count);
    }

}
