/*
 * Parses an adaptive keep-alive response frame from the server and exposes the settings its
 * payload carries. The constructor cuts off the same 32-byte fixed prefix used by the keep-alive
 * requests and keeps the rest as the payload. The getters look up named payload entries: numeric
 * ones become ints with fallbacks, and flags become booleans that are true only for the string
 * "1". checkValidity adds a 32-byte minimum to the superclass check.
 */
package com.wellevik.lib.net.data;

import android.content.Context;

import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.HexUtils;
import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.Utils;

public class AdaptiveKeepAliveResponse extends ResponseData {

	protected int mKeepAliveInterval;

	/**
	 * Everything after the first 32 bytes becomes the payload slice. Unlike the requests, which
	 * pass only the bytes, Payload also receives a second argument of true here.
	 */
	public AdaptiveKeepAliveResponse(Context context, byte[] messageBytes) {
		super(context);
		
		mRawData = messageBytes;
		byte[] bytes[] = NsrmPolicyManager.splitBytes(mRawData, new int[] {  
				Short.SIZE/8, //delimiter
				Byte.SIZE/8, 	//header
				Byte.SIZE/8,  //type
				Short.SIZE/8, //transaction id
				Integer.SIZE/8, //message size
				20, //client id
				Short.SIZE/8, //payload size
				mRawData.length 
				- ((Short.SIZE/8) *3) //subtract delimiter + txid + payload size
				- ((Byte.SIZE/8) *2) //subtract header + type
				- (Integer.SIZE/8) 
				- 20
				});
		

		mDelimiter  = HexUtils.bytesToShort(bytes[0]);
		mHeader = bytes[1][0];
		mType = Type.fromByte(bytes[2][0]);
		mTransactionId = HexUtils.bytesToShort(bytes[3]);
		mMessageLength = HexUtils.bytesToInt(bytes[4]);
		mPushClientID  = bytes[5];
		mPayloadLength = HexUtils.bytesToShort(bytes[6]);
		mPayload  = new Payload(bytes[7], true);
	}
	
	public String getDevEnvInfoFlags() {
		return mPayload.get("DevEnvInfoFlag");
	}
	
	/**
	 * Falls back to 300 when the entry is null or not a decimal integer, because parseInt throws
	 * NumberFormatException in both cases. For example, "600" gives 600 and "10m" gives 300.
	 */
	public int getKeepAliveInterval() {
		int ret = 300; //default is 5min (300sec)
		try {
			ret = Integer.parseInt(mPayload.get("KeepAliveInterval"));
		} catch (NumberFormatException e) {
			Logger.e(getClass(), e);
		}
		return ret;		
	}

	/**
	 * Parses like the interval, but returns -1 when the entry cannot be read as an int.
	 */
	public int getTokenExpireTime() {
		int ret = -1; //default is -1
		try {
			ret = Integer.parseInt(mPayload.get("TokenExpireTime"));
		} catch (NumberFormatException e) {
			Logger.e(getClass(), e);
		}
		return ret;		
	}

	@Override
	public PushValidity checkValidity() {
		PushValidity res = super.checkValidity();
		if (res == PushValidity.VALID) {
			// 32 is the fixed prefix the constructor cuts off, so a shorter frame has no room even
			// for an empty payload.
			if (mRawData.length < 32) { // header 32
				res = PushValidity.RAW_DATA_LENGTH_IS_SHORT.setMessage("length="+mRawData.length);
			} else {
				res = PushValidity.VALID; 
			}	
		}
		return res;
	}
	
	/**
	 * Calling equals on the literal means a null entry does not throw; any value other than
	 * exactly "1" counts as not requested.
	 */
	public boolean isDevEnvInfoRequested() {
		return "1".equals(mPayload.get("DevEnvInfo"));
	}
	
	public boolean isReTokenAllocRequested() {
		return "1".equals(mPayload.get("ReTokenAllocReq"));
	}
	
	@Override
	public String toString() {
		String ret = getClass().getSimpleName() +
    			"\n==================" +
    			"\nmDelimiter     =" + String.format("%#x", mDelimiter)+
    			"\nmHeader        =" + String.format("%#x", mHeader)+
    			"\nmType          =" + mType.toString()+
    			"\nmTransactionID =" + String.format("%#x", mTransactionId)+
    			"\nmMessageLength =" + String.format("%d", mMessageLength)+
    			"\nmPushClientID  =" + Utils.newString(mPushClientID)+
    			"\nmPayloadLength =" + String.format("%d", mPayloadLength)+
    			"\nmPayload       =" + mPayload.toString()+
    			"\n==================";
		return ret;
	}
	
}
