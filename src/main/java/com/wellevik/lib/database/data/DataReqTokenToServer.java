/*
 * Holds one token request sent to the gateway, linked to the app-side request it came from by
 * idFromApp. An instance is built in one of three ways: from a database Cursor row, from a Parcel,
 * or from a DataReqTokenFromApp before the gateway answers. The pre-answer form has an empty token
 * and a zero receiveDate. One of the setValuesToResponse or updateWithResponse methods then fills
 * in the token, the receive time and a success or failure status. The printStatus and
 * printThirdType methods and toString turn the stored codes into readable text. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.wellevik.lib.database.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.wellevik.lib.net.data.AdaptiveTokenAllocationResponse;
import com.wellevik.lib.net.data.ResponseData;
import com.wellevik.lib.net.data.TokenAllocationResponse;
import com.wellevik.lib.util.Utils;

/**
 * 토큰 발급을 G/W에 요청한 내역을 관리하는 데이터 클래스
 */
public class DataReqTokenToServer implements Parcelable {

    //PK
    public long id = -1L;

    //FK
    public long idFromApp;

    public long requestDate; //G/W에 토큰 발급 요청한 시간
    public long receiveDate; //G/W로부터 토큰 발급 응답받은 시간

    public String appId;
    public String token; //G/W로부터 받은 토큰값
    public String clientId;
    public String packageName;

    public short transactionId;

    /** 토큰발급 앱 구분 */
    public int thirdType;

    /**
     * 토큰 발급 응답받은 결과
     * - 1 : 토큰 발급 성공
     * - 2 : 토큰 발급 실패
     * - 3 : G/W 요청 보냄
     * - 4 : G/W 요청 보내기 실패
     */
    public int status;

    public DataReqTokenToServer() { }

    /**
     * Reads every column by name, and getColumnIndexOrThrow throws IllegalArgumentException when a
     * column is missing. In that case id is reset to -1, so callers can tell the row was not
     * loaded. Fields read before the failing column keep their values.
     */
    public DataReqTokenToServer(Cursor cursor) {
        try {
            id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            idFromApp = cursor.getLong(cursor.getColumnIndexOrThrow("_id_from_app"));
            requestDate = cursor.getLong(cursor.getColumnIndexOrThrow("request_date"));
            receiveDate = cursor.getLong(cursor.getColumnIndexOrThrow("receive_date"));
            appId = cursor.getString(cursor.getColumnIndexOrThrow("app_id"));
            token = cursor.getString(cursor.getColumnIndexOrThrow("token"));
            clientId = cursor.getString(cursor.getColumnIndexOrThrow("client_id"));
            packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));

            transactionId = cursor.getShort(cursor.getColumnIndexOrThrow("transaction_id"));
            thirdType = cursor.getInt(cursor.getColumnIndexOrThrow("third_type"));

            status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            id = -1L;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch would shift every
     * later value.
     */
    public DataReqTokenToServer(Parcel in) {
        id = in.readLong();
        idFromApp = in.readLong();
        requestDate = in.readLong();
        receiveDate = in.readLong();
        appId = in.readString();
        token = in.readString();
        clientId = in.readString();
        packageName = in.readString();
        // transactionId is written as an int, so it is read as an int and narrowed back to short.
        transactionId = (short) in.readInt();
        thirdType = in.readInt();
        status = in.readInt();
    }

    /**
     * The id field keeps its default of -1 because this record has not been stored yet. The token
     * starts empty and receiveDate starts at 0 until a gateway response is applied.
     */
    public DataReqTokenToServer(DataReqTokenFromApp dataReqTokenFromApp, String clientId, short transactionId, int status) {
        //- PK, FK
        this.idFromApp = dataReqTokenFromApp.id;

        this.requestDate = dataReqTokenFromApp.requestDate;
        this.receiveDate = 0;
        this.appId = dataReqTokenFromApp.appId;
        this.token = "";
        this.clientId = clientId;
        this.packageName = dataReqTokenFromApp.packageName;
        this.transactionId = transactionId;
        this.thirdType = dataReqTokenFromApp.thirdType;
        this.status = status;
    }

    /**
     * Status comes from the response return code: SUCCESS gives 1, and any other code gives 2.
     */
    public void setValuesToResponse(TokenAllocationResponse res, String clientId) {
        this.token = res.getToken();
        this.receiveDate = res.getTimeMillis();
        this.clientId = clientId;
        if (res.getReturnCode() == ResponseData.ReturnCode.SUCCESS) {
            this.status = 1;
        } else {
            this.status = 2;
        }
    }

    /**
     * Same as the TokenAllocationResponse variant, except that appId is also overwritten with the
     * app ID carried in the adaptive response.
     */
    public void setValuesToResponse(AdaptiveTokenAllocationResponse res, String clientId) {
        this.token = res.getToken();
        this.receiveDate = res.getTimeMillis();
        this.clientId = clientId;
        this.appId = res.getAppId(); // this field only exists in this case.
        if (res.getReturnCode() == ResponseData.ReturnCode.SUCCESS) {
            this.status = 1;
        } else {
            this.status = 2;
        }
    }

    /**
     * Unlike setValuesToResponse, the status is decided by the token rather than the return code.
     * An empty token, as judged by Utils.isEmpty, gives 2 (failure), and any other token gives 1.
     * The appId field is left unchanged.
     */
    public void updateWithResponse(AdaptiveTokenAllocationResponse res, String clientId) {
        this.token = res.getToken();
        this.receiveDate = res.getTimeMillis();
        this.clientId = clientId;
        if (Utils.isEmpty(this.token)) {
            this.status = 2;
        } else {
            this.status = 1;
        }
    }

    /**
     * Maps status codes 1 to 4 to their Korean labels. Any other value, including a record never
     * given a status, falls to the unknown label.
     */
    public String printStatus() {
        String ret;
        switch (status) {
            case 1 :
                ret = "토큰 발급 성공";
                break;
            case 2 :
                ret = "토큰 발급 실패";
                break;
            case 3 :
                ret = "서버에 토큰 요청중";
                break;
            case 4 :
                ret = "토큰 발급 요청 실패";
                break;
            default :
                ret = "알수없음";
                break;
        }
        return ret;
    }

    /** 토큰발급 앱 구분 */
    public String printThirdType() {
        // Only the four listed thirdType codes have labels; every other value returns the unknown
        // label.
        String ret;
        switch (thirdType) {
            case 1010000:
                ret = "라이브러리 1.x 탑재 버전";
                break;
            case 1020000:
                ret = "라이브러리 2.x 탑재 버전";
                break;
            case 2010000:
                ret = "일반 1.x 버전";
                break;
            case 2020000:
                ret = "일반 2.x 버전";
                break;
            default :
                ret = "알수없음";
                break;
        }
        return ret;
    }

    @Override
    public String toString() {
        String ret = "[" + this.getClass().getSimpleName() + " >> id=" + id
                + ", idFromApp=" + idFromApp
                + ", requestDate=" + requestDate
                + ", receiveDate=" + receiveDate
                + ", appId=" + appId
                + ", token=" + token
                + ", clientId=" + clientId
                + ", packageName=" + packageName
                + ", transactionId=" + transactionId
                + ", thirdType=" + thirdType
                + ", status=" + status + "]";
        return ret;
    }

    /**
     * Android looks up this static CREATOR field by name to unmarshal the class from a Parcel.
     */
    public static final Creator CREATOR = new DataReqTokenToServerCreator();

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the Parcel layout that the Parcel constructor reads back.
        dest.writeLong(id);
        dest.writeLong(idFromApp);
        dest.writeLong(requestDate);
        dest.writeLong(receiveDate);
        dest.writeString(appId);
        dest.writeString(token);
        dest.writeString(clientId);
        dest.writeString(packageName);
        dest.writeInt(transactionId);
        dest.writeInt(thirdType);
        dest.writeInt(status);
    }
}
