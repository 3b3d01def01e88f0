/*
 * Holds one stored push message and moves it between a database row, an Android Parcel and
 * readable text. The cursor constructor reads the row column by column and decrypts the
 * hex-encoded payload with an AES key derived from the device key. The Parcel constructor and
 * writeToParcel must keep the same field order, so a message survives being passed between
 * components. getPushType and the print methods turn the numeric codes into a push kind and log
 * labels.
 */
package com.wellevik.lib.database.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.wellevik.lib.database.DbPushMsg;
import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.HexCodec;
import com.wellevik.lib.util.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DataPushMsg implements Parcelable {

	/**
	 * Stays -1 when a required column is missing from the row, so callers can tell a failed load
	 * from a real row.
	 */
	public long id = -1;
	public String payload;
	public long receiveDate;
	public long deliveryDate;
	public int msgType;
	public int needAck;
	public String appId;
	public String clientId;
	public short transactionId;
	public int status;

	/**
	 * Keeps "-1" when the row has no msg_id column.
	 */
	public String msgId = "-1";

	public static final Parcelable.Creator CREATOR = new DataPushMsgCreator();

	public DataPushMsg() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; reordering one side without the
	 * other shifts every later value. transactionId travels as an int and is narrowed back to
	 * short here.
	 */
	public DataPushMsg(Parcel in) {
		id = in.readLong();
		payload = in.readString();
		receiveDate = in.readLong();
		deliveryDate = in.readLong();
		msgType = in.readInt();
		needAck = in.readInt();
		appId = in.readString();
		clientId = in.readString();
		transactionId = (short) in.readInt();
		status = in.readInt();
		msgId = in.readString();
	}

	/**
	 * A missing required column makes getColumnIndexOrThrow throw IllegalArgumentException, which
	 * is caught at the end: id becomes -1, while fields read before the failure keep their values.
	 */
	public DataPushMsg(Context context, Cursor cursor) {
		try {
			id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));

			String decryptPayload = "";
			try {
				// The AES key is the md5 of the device key string, so the stored payload can only
				// be decrypted where the same device key value is returned.
				byte[] aesInfo = NsrmPolicyManager.md5(NsrmPolicyManager.getDeviceKeyValue(context).getBytes());

				String encPayload = cursor.getString(cursor.getColumnIndexOrThrow("payload"));
				byte[] bytePayload = HexCodec.decode(encPayload);

				SecretKeySpec skeySpec = new SecretKeySpec(aesInfo, "AES");
				Cipher cipher = Cipher.getInstance("AES");
				cipher.init(Cipher.DECRYPT_MODE, skeySpec);

				byte[] originBytePayload = cipher.doFinal(bytePayload);
				decryptPayload = new String(originBytePayload);

				StringBuilder sb = new StringBuilder();
				sb.append("==================\n");
				sb.append("Decrypt Push Payload      = ").append(decryptPayload).append('\n');
				sb.append("==================");
				Logger.d(DbPushMsg.class, sb.toString());
			} catch (Exception e) {
				Logger.e(getClass(), e);
			}
			payload = decryptPayload;

			receiveDate = cursor.getLong(cursor.getColumnIndexOrThrow("receive_date"));
			deliveryDate = cursor.getLong(cursor.getColumnIndexOrThrow("delivery_date"));
			msgType = cursor.getInt(cursor.getColumnIndexOrThrow("msg_type"));
			needAck = cursor.getInt(cursor.getColumnIndexOrThrow("need_ack"));
			appId = cursor.getString(cursor.getColumnIndexOrThrow("app_id"));
			clientId = cursor.getString(cursor.getColumnIndexOrThrow("client_id"));
			transactionId = cursor.getShort(cursor.getColumnIndexOrThrow("transaction_id"));
			status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));

			msgId = "-1";
			// Unlike getColumnIndexOrThrow, getColumnIndex returns -1 for an absent column, so
			// rows from tables without msg_id still load.
			int idx = cursor.getColumnIndex("msg_id");
			if (idx != -1) {
				// msg_id 컬럼이 없는 경우에는 기본값 "-1" 유지
				msgId = cursor.getString(idx);
			}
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
	 * Returns 2 when appId equals either of the two fixed ids and 1 otherwise; equals is called on
	 * the literal, so a null appId also gives 1.
	 */
	public int getPushType() {
		return "0000000000".equals(appId) || "0000000018".equals(appId) ? 2
				: 1;
	}

	/**
	 * Codes other than 1 and 2 fall through to the unknown label.
	 */
	public String printMsgType() {
		String s;
		switch (msgType) {
		case 1:
			s = "일반푸시";
			break;
		case 2:
			s = "공지푸시";
			break;
		default:
			s = "알수없음";
			break;
		}
		return s;
	}

	/**
	 * Any nonzero needAck counts as true.
	 */
	public String printNeedAck() {
		return needAck == 0 ? "false" : "true";
	}

	/**
	 * Maps status codes 1 to 9 to labels for received, delivered, waiting for ACK and the delivery
	 * failure reasons; any other code gives the unknown label.
	 */
	public String printStatus() {
		String s;
		switch (status) {
		case 1:
			s = "푸시 수신";
			break;
		case 2:
			s = "푸시 전달 완료";
			break;
		case 3:
			s = "푸시 ACK 기다리는중";
			break;
		case 4:
			s = "푸시 전달 실패 - APP ID를 받지 못함";
			break;
		case 5:
			s = "푸시 전달 실패 - 클라이언트에 등록되지 않은 앱";
			break;
		case 6:
			s = "푸시 전달 실패 - 단말기에 앱이 없음";
			break;
		case 7:
			s = "푸시 전달 실패 - 중복 메시지";
			break;
		case 8:
			s = "푸시 전달 실패 - 라이브러리 탑재 앱은 공지푸시를 보여주지 않음";
			break;
		case 9:
			s = "푸시 전달 실패 - \"푸시 사용하지 않음\" 으로 설정된 상태";
			break;
		default:
			s = "알수없음";
			break;
		}
		return s;
	}

	@Override
	public String toString() {
		return "[" + getClass().getSimpleName() + " >> id=" + id + ", payload=" + payload + ", receiveDate="
				+ receiveDate + ", deliveryDate=" + deliveryDate + ", msgType=" + msgType + ", needAck=" + needAck
				+ ", appId=" + appId + ", clientId=" + clientId + ", transactionId=" + transactionId + ", status="
				+ status + ", msgid = " + msgId + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(payload);
		dest.writeLong(receiveDate);
		dest.writeLong(deliveryDate);
		dest.writeInt(msgType);
		dest.writeInt(needAck);
		dest.writeString(appId);
		dest.writeString(clientId);
		// The short is widened to int here, and the Parcel constructor casts it back.
		dest.writeInt(transactionId);
		dest.writeInt(status);
		dest.writeString(msgId);
	}
}
