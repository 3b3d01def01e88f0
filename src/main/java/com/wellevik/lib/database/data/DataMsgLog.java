/*
 * Holds one logged message record, built from a database row or a Parcel and written back to a
 * Parcel, and turns its stored raw bytes into readable text. getLog picks how to render orgMsg
 * from level, and the Parcel constructor and writeToParcel must keep the same field order.
 */
package com.wellevik.lib.database.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.wellevik.lib.error.LibException;
import com.wellevik.lib.net.data.PushData;
import com.wellevik.lib.util.Utils;

public class DataMsgLog implements Parcelable {

	public long id = -1;
	public String cmdName;
	public int level;
	public long date;
	/**
	 * Carried through the Parcel as an int and cast back to short on read.
	 */
	public short transId;
	public String appId;
	public String clientId;
	public int retCode;
	public int orgMsgLength;
	public byte[] orgMsg = null;

	public static final Parcelable.Creator CREATOR = new DataMsgLogCreator();

	public DataMsgLog() {
	}

	/**
	 * createByteArray pairs with writeByteArray in writeToParcel, so a null orgMsg comes back
	 * null.
	 */
	public DataMsgLog(Parcel in) {
		id = in.readLong();
		cmdName = in.readString();
		level = in.readInt();
		date = in.readLong();
		transId = (short) in.readInt();
		appId = in.readString();
		clientId = in.readString();
		retCode = in.readInt();
		orgMsgLength = in.readInt();
		orgMsg = in.createByteArray();
	}

	/**
	 * Needs the cursor already on a row; a missing column throws, leaves earlier fields set and
	 * resets id to -1.
	 */
	public DataMsgLog(Cursor cursor) {
		try {
			id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
			cmdName = cursor.getString(cursor.getColumnIndexOrThrow("cmd_name"));
			level = cursor.getInt(cursor.getColumnIndexOrThrow("level"));
			date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
			transId = cursor.getShort(cursor.getColumnIndexOrThrow("trans_id"));
			appId = cursor.getString(cursor.getColumnIndexOrThrow("app_id"));
			clientId = cursor.getString(cursor.getColumnIndexOrThrow("client_id"));
			retCode = cursor.getInt(cursor.getColumnIndexOrThrow("ret_code"));
			orgMsgLength = cursor.getInt(cursor.getColumnIndexOrThrow("org_msg_length"));
			orgMsg = cursor.getBlob(cursor.getColumnIndexOrThrow("org_msg"));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			id = -1;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getLog(Context context) {
		String s;
		switch (level) {
		case 1:
			// 수신 메시지는 원본 데이터를 PushData로 해석해서 보여줌
			try {
				// The stored date is passed along with the bytes. If decoding throws LibException,
				// the result is a fixed prefix wrapped around the exception message, so callers
				// still get a string.
				PushData data = PushData.fromBlob(context, orgMsg, date);
				s = data.toString();
			} catch (LibException e) {
				e.printStackTrace();
				s = "서버로 부터 에러 메시지를(3) 수신 >>" + e.getMessage() + "<<";
			}
			break;
		default:
			// Every level other than 1 hands the raw bytes to Utils.newString unchanged.
			s = Utils.newString(orgMsg);
			break;
		}
		return s;
	}

	@Override
	public String toString() {
		return "[" + getClass().getSimpleName() + " >> id=" + id + ", cmdName=" + cmdName + ", type=" + level
				+ ", date=" + date + ", transId=" + transId + ", appId=" + appId + ", clientId=" + clientId
				+ ", retCode=" + retCode + ", orgMsgLength = " + orgMsgLength + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeLong(id);
		dest.writeString(cmdName);
		dest.writeInt(level);
		dest.writeLong(date);
		dest.writeInt(transId);
		dest.writeString(appId);
		dest.writeString(clientId);
		dest.writeInt(retCode);
		dest.writeInt(orgMsgLength);
		dest.writeByteArray(orgMsg);
	}
}
