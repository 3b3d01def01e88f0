/*
 * Holds one push message delivered through an Android Intent. The constructor copies the message
 * ID, package name, app ID and payload from the Intent's extras, and takes the client ID stored in
 * Prefs. The transaction ID, status, receive time and delivery time start at defaults and are
 * filled through setters. getPushType classifies the message from its app ID on every call, and
 * toString gives a multi-line dump for logging.
 */
package com.wellevik.lib.net.data;

import android.content.Context;
import android.content.Intent;

import com.wellevik.lib.util.Constant;
import com.wellevik.lib.util.Prefs;

public class GCMPushData {
		
	public final static int PUSH_TYPE_NORMAL = 0x01;
	public final static int PUSH_TYPE_KT_NOTICE = 0x02;
	public final static int PUSH_TYPE_NSRM = 0x03;

	private String clientId;
	/**
	 * -1 marks a time that has not been set; only setReceiveDate and setDeliveryDate change these
	 * two fields.
	 */
	private long receiveDate = -1;
	private long deliveryDate = -1;
	private int status = 0;	
	private String packageName;
	
	private short mTransactionId;
	private String mType = "0x0E";
	private String mAppID;
	private String mPushMsgID;
	private String mPayload = "";
	
	public GCMPushData (Context context, Intent intent) {		
		// With a null Intent every field keeps its initial value, so the payload stays an empty
		// string and the IDs stay null.
		if (null == intent) return;
		try {			
			mPushMsgID = intent.getStringExtra("kpns_msg_id");
			packageName = intent.getStringExtra("kpns_app_pkg_name");
			mAppID = intent.getStringExtra("kpns_app_id");
			mPayload = intent.getStringExtra("kpns_push_msg");
				
			clientId = Prefs.getClientId(context);
		}
		catch (Exception e) {
			// A failure is only printed, so fields read before the exception keep their values and
			// the ones after it keep their defaults.
			e.printStackTrace();
		}		
	}	
	

	public String getAppId() {
		return mAppID;
	}
	
	public String getClientId() {
		return clientId;
	}
	
	public long getDeliveryDate() {
		return deliveryDate;
	}
	
	public String getPackageName() {
		return packageName;
	}	

	public String getPayloadStr() {
		return mPayload;
	}

	public String getPushMsgID() {
		return mPushMsgID;
	}

	/**
	 * Defaults to normal. The notice IDs are tested before the policy app ID, so an ID matching
	 * both is reported as a notice. A null app ID falls through to normal, because equals is
	 * called on the constants and not on the app ID.
	 */
	public int getPushType() {
		int pushType = PUSH_TYPE_NORMAL;
		
		//app_id (0000000000 또는 0000000018 일경우 공지 타입)
		if ("0000000000".equals(getAppId()) || "0000000018".equals(getAppId())) {
			pushType = PUSH_TYPE_KT_NOTICE;
			
		} else if (Constant.KPNS_KPOD_APP_ID.equals(getAppId())) {
			pushType = PUSH_TYPE_NSRM;
		}
		
		return pushType;
	}
	
	public long getReceiveDate() {
		return receiveDate;
	}
	
	public int getStatus() {
		return status;
	}

	public short getTransactionId() {
		return mTransactionId;
	}

	/**
	 * Answers from a shared constant, so every instance gives the same result whatever its own
	 * fields hold.
	 */
	public boolean isNeedAck() {
		return Constant.isNeedAck;
	}
		
	
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	
	public void setDeliveryDate(long deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPayloadStr(String payload) {
		mPayload = payload;
	}
	
	public void setPushMsgID(String pushID) {
		mPushMsgID = pushID;
	}
	
	public void setReceiveDate(long receiveDate) {
		this.receiveDate = receiveDate;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTransactionId(short mTransactionId) {
		this.mTransactionId = mTransactionId;
	}

	
	@Override
	public String toString() {
		try {
			return ( new StringBuilder(this.getClass().getSimpleName()))
			.append(("\n==================\n")+"mType          ="			).append(mType)				
			.append('\n').append(("packageName =")+String.format("%s", packageName))				
			.append('\n').append(("mPushMsgID     =")+String.format("%s", mPushMsgID))
			.append('\n').append(("mPayload     =")+String.format("%s", mPayload))
			.append('\n').append(("mAppID     =")+String.format("%s", mAppID))
			.append(("\n==================")).toString();
		}
		catch (Exception e) {
			// Falls back to a one-line message naming the exception instead of letting toString
			// throw.
			return ( new StringBuilder("toString Error : " + e.toString())).toString();
		}
	}
}
