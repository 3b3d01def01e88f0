/*
 * Holds one incoming push message whose frame the caller has already cut into ten slices. The
 * constructor decodes the header, client id, application id, payload length, payload and an
 * extension block. From the extension it keeps a printable byte dump and the push message id found
 * in a TLV child. Dates, status, client id string and package name are filled only through setters
 * after construction. getPushType classifies the message by its application id.
 */
package com.wellevik.lib.net.data;

import android.content.Context;

import com.wellevik.lib.util.Constant;
import com.wellevik.lib.util.HexUtils;

import java.util.List;

/**
 * PUSH 수신용 Class
 */
public class AdaptivePushRequest extends ResponseData{

	/**
	 * Values returned by getPushType.
	 */
	public static final int PUSH_TYPE_NORMAL = 0x01;
	public static final int PUSH_TYPE_KT_NOTICE = 0x02;
	public static final int PUSH_TYPE_NSRM = 0x03;
	/**
	 * Both dates stay at -1 until their setters are called, since the constructor never assigns
	 * them.
	 */
	private long receiveDate = -1L;
	private long deliveryDate = -1L;
	private String clientId;
	private int status = 0;
	private String packageName;
	/**
	 * bytes must hold ten slices in this order: delimiter, header, type, transaction id, message
	 * length, client id, application id, payload length, payload, extension. Any exception is
	 * caught and printed, so the object is still created even though fields after the failing step
	 * are left unassigned.
	 */
	public AdaptivePushRequest(Context context, byte[] messageBytes,  byte[][] bytes) {
		super(context);
		try {
			mRawData = messageBytes;
			mDelimiter  = HexUtils.bytesToShort(bytes[0]);
			mHeader = bytes[1][0];
			mType = Type.fromByte(bytes[2][0]);
			mTransactionId = HexUtils.bytesToShort(bytes[3]);
			mMessageLength = HexUtils.bytesToInt(bytes[4]);
			mPushClientID  = bytes[5];
			mApplicationId = bytes[6];
			mPayloadLength = HexUtils.bytesToShort(bytes[7]);
			mPayload  = new Payload(bytes[8]);
			// The dump and the message id both read the same extension slice, bytes[9].
			mExtentionPayload = printExtentionPayload(bytes[9]);
			
			mPushMsgID = extractPushMsgId(bytes[9]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		
	

	/**
	 * Reads the push message id from the TLV child with tag 1 of the extension payload.
	 */
	private String extractPushMsgId(byte[] bytes) {	
		// The whole extension slice is parsed as one TLV whose children are the options.
		TLV tlv = null;
		byte[] pushMsgIdbytes = null;
		String pushMsgId = null;
		try {
			tlv = new TLV(bytes);
		} catch (TLV.TLVException e) {
			e.printStackTrace();
		}
		
		List<TLV> extOptions = tlv.getChildren();
		// When several children carry tag 1, the last one wins, because each match overwrites
		// pushMsgIdbytes.
		for( int j=0; j<extOptions.size(); j++){
			
			pushMsgIdbytes = (extOptions.get(j).getTag() == 1) ? extOptions.get(j).getValue() : pushMsgIdbytes;
		}
		
		// Decodes with the platform default charset and stores the result through setPushMsgID
		// before returning it.
		pushMsgId =  new String(pushMsgIdbytes);
		setPushMsgID(pushMsgId);
		
		return pushMsgId;
	}
	
	/**
	 * Prints each byte as a signed decimal followed by a space, so {1, -2} gives "1 -2 ". The text
	 * is for logging, not decoding.
	 */
	private String printExtentionPayload(byte[] bytes){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			sb.append(bytes[i]);
			sb.append(' ');
		}
		return sb.toString();
	}

	@Override
	public PushValidity checkValidity() {
		// The checks run in order: raw length under 12, missing payload, invalid client id. Only
		// after all three pass is the payload checked against mPayloadLength, and the first
		// failing check decides the result.
		PushValidity res = super.checkValidity();
		if(res == PushValidity.VALID){
			if (mRawData.length < 12) {
				res = PushValidity.RAW_DATA_LENGTH_IS_SHORT.setMessage("length="+mRawData.length);
			} else if (mPayload == null) {
				res = PushValidity.PAYLOAD_IS_NULL;
			} else if(!isValidClientId()){
				res = PushValidity.PUSH_CLIENT_ID_INVALID.setMessage("push client id="+new String(mPushClientID));
			} else {
				res = mPayload.isValid(mPayloadLength);
			}	
		}
		return res;
	}
	
	public String getClientId() {
		return clientId;
	}
	
	public long getDeliveryDate(){
		return deliveryDate;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public String getPushMsgID(){
		return mPushMsgID;
	}
	
	public int getPushType() {
		// The two all-digit ids map to the notice type and Constant.KPNS_KPOD_APP_ID maps to the
		// NSRM type; every other id is a normal push.
		if ("0000000000".equals(getAppId()) || "0000000018".equals(getAppId()))
			return PUSH_TYPE_KT_NOTICE;
		else if(Constant.KPNS_KPOD_APP_ID.equals(getAppId()))
			return PUSH_TYPE_NSRM;
		else
			return PUSH_TYPE_NORMAL;
		
		
	}
	
	public long getReceiveDate(){
		return receiveDate;
	}
	
	public int getStatus(){
		return status;
	}
	
	/**
	 * Returns a global constant, so every message gives the same answer.
	 */
	public boolean isNeedAck(){
		return Constant.isNeedAck;
	}
 
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	
	public void setDeliveryDate(long time){
		this.deliveryDate= time;
		
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public void setPushMsgID(String pushMsgid){
		this.mPushMsgID= pushMsgid;
	}
	
	public void setReceiveDate(long time){
		this.receiveDate= time;
		
	}
	
	public void setStatus( int status ){
		this.status = status;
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
    			"\nmPushClientID  =" + new String(mPushClientID)+
    			"\nmApplicationID =" + new String(mApplicationId)+
    			"\nmPayloadLength =" + String.format("%d", mPayloadLength)+
    			"\nmPayload       =" + mPayload+
    			"\nmExtentionPayload =" + mExtentionPayload +
    			"\nmPushMsgID     =" + String.format("%s", mPushMsgID) +
    			"\n==================";
		return ret;
	}
	
}
