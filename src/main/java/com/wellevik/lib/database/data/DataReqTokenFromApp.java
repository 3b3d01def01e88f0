/*
 * Records an app's request for a token, built from the requesting Intent, a database row or a
 * Parcel. Both Intent paths stamp the current time and set status 2. They differ only in reading
 * appId from the cpId extra for thirdType 1010000 or 2010000 and from the appId extra for every
 * other type. isRequestValid checks appId, packageName and operator, and the print methods turn
 * the codes into labels for logs. The Parcel constructor must read fields in the order
 * writeToParcel writes them.
 */
package com.wellevik.lib.database.data;

import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.wellevik.lib.util.Utils;

public class DataReqTokenFromApp implements Parcelable {

    /**
     * Left at -1 for requests built from an Intent, and reset to -1 when a cursor row lacks a
     * required column.
     */
    public long id = -1;
    public long requestDate;
    public String appId;
    public String clientId;
    public String packageName;
    public int operator;
    public int thirdType;
    public int status;

    public static final Parcelable.Creator CREATOR = new DataReqTokenFromAppCreator();

    public DataReqTokenFromApp() {
    }

    /**
     * Field order must match writeToParcel exactly, or every later field is read from the wrong
     * slot.
     */
    public DataReqTokenFromApp(Parcel in) {
        id = in.readLong();
        requestDate = in.readLong();
        appId = in.readString();
        clientId = in.readString();
        packageName = in.readString();
        operator = in.readInt();
        thirdType = in.readInt();
        status = in.readInt();
    }

    /**
     * A missing thirdType extra defaults to 2020000, which takes the appId-extra branch, and a
     * missing operator extra gives 0. Example: thirdType 1010000 with cpId set takes appId from
     * cpId. clientId always comes from the argument, not the Intent.
     */
    public DataReqTokenFromApp(Intent intent, String clientId) {
        thirdType = intent.getIntExtra("thirdType", 2020000);
        if (thirdType == 1010000 || thirdType == 2010000) {
            requestDate = System.currentTimeMillis();
            appId = intent.getStringExtra("cpId");
            this.clientId = clientId;
            packageName = intent.getStringExtra("package");
            operator = intent.getIntExtra("operator", 0);
            // Every new request starts at status 2, which printStatus labels as a failed token
            // issue.
            status = 2;
        } else {
            requestDate = System.currentTimeMillis();
            appId = intent.getStringExtra("appId");
            this.clientId = clientId;
            packageName = intent.getStringExtra("package");
            operator = intent.getIntExtra("operator", 0);
            status = 2;
        }
    }

    /**
     * A missing column throws IllegalArgumentException inside getColumnIndexOrThrow; it is caught,
     * id becomes -1, and fields read before it keep their values.
     */
    public DataReqTokenFromApp(Cursor cursor) {
        try {
            id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            requestDate = cursor.getLong(cursor.getColumnIndexOrThrow("request_date"));
            appId = cursor.getString(cursor.getColumnIndexOrThrow("app_id"));
            clientId = cursor.getString(cursor.getColumnIndexOrThrow("client_id"));
            packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
            operator = cursor.getInt(cursor.getColumnIndexOrThrow("operator"));
            thirdType = cursor.getInt(cursor.getColumnIndexOrThrow("third_type"));
            status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            id = -1;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Needs appId and packageName non-empty as judged by Utils.isEmpty. Types 1010000 and 2010000
     * skip the operator check, and every other type needs operator 1, 2 or 3. Example: thirdType
     * 2020000 with operator 0, the Intent default, is rejected even when both strings are set.
     */
    public boolean isRequestValid() {
        // thirdType 값이 1.x 버전(라이브러리 탑재 또는 일반)인 경우 operator값 체크 패쓰..
        if (!Utils.isEmpty(appId) &&
            !Utils.isEmpty(packageName) &&
            (thirdType == 1010000 || thirdType == 2010000 ||
             operator == 2 || operator == 1|| operator == 3)
            ) {
            return true;
        }
        return false;
    }

    /**
     * Codes 1, 2 and 3, the same ones isRequestValid accepts, map to carrier name labels; anything
     * else is unknown.
     */
    public String printOperator() {
        String s;
        switch (operator) {
        case 1:
            s = "SKT";
            break;
        case 2:
            s = "KT";
            break;
        case 3:
            s = "LGT";
            break;
        default:
            s = "알수없음";
            break;
        }
        return s;
    }

    /**
     * Labels 1 as token issued, 2 as issue failed, 3 as requesting from the server and 4 as
     * request failed; other codes are unknown.
     */
    public String printStatus() {
        String s;
        switch (status) {
        case 2:
            s = "토큰 발급 실패";
            break;

        case 1:
            s = "토큰 발급 성공";
            break;

        case 4:
            s = "토큰 발급 요청 실패";
            break;

        case 3:
            s = "서버에 토큰 요청중";
            break;

        default:
            s = "알수없음";
            break;
        }
        return s;
    }

    /**
     * Labels 1010000 and 1020000 as library-embedded 1.x and 2.x, and 2010000 and 2020000 as plain
     * 1.x and 2.x. Only the two 1.x codes are exempt from the operator check in isRequestValid.
     */
    public String printThirdType() {
        String s;
        switch (thirdType) {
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
                + ", requestDate=" + requestDate
                + ", appId=" + appId
                + ", clientId=" + clientId
                + ", packageName=" + packageName
                + ", operator=" + operator
                + ", thirdType=" + thirdType
                + ", status=" + status + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here defines the layout that the Parcel constructor reads back.
        dest.writeLong(id);
        dest.writeLong(requestDate);
        dest.writeString(appId);
        dest.writeString(clientId);
        dest.writeString(packageName);
        dest.writeInt(operator);
        dest.writeInt(thirdType);
        dest.writeInt(status);
    }
}
