/*
 * Parses the server's reply to an adaptive token allocation request. The reply carries the header,
 * client id, application id, return code, a 30-byte token and a package name. The fixed fields
 * take the first 73 bytes, and everything after them is read as the package name; the token and
 * the name are kept as strings. checkValidity adds a 12-byte minimum and a client id check to the
 * inherited one.
 */
package com.wellevik.lib.net.data;

import android.content.Context;

import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.HexUtils;
import com.wellevik.lib.util.Utils;

/**
 * PUSH 발송 Token 신규 생성 요청시 Token Data 수신용 Class
 */
public class AdaptiveTokenAllocationResponse extends TokenAllocationResponse{
	private String mPackageName;
	
	public AdaptiveTokenAllocationResponse(Context context, byte[] messageBytes) {
		super(context);
		
		mRawData = messageBytes;
		// The fixed sizes sum to 10 + 20 + 10 + 1 + 30 + 2 = 73, so a frame of exactly 73 bytes
		// yields an empty package name slice.
		byte[] bytes[] = NsrmPolicyManager.splitBytes(mRawData, new int[] {  
				Short.SIZE/8, //delimiter
				Byte.SIZE/8, 	//header
				Byte.SIZE/8,  //type
				Short.SIZE/8, //transaction id
				Integer.SIZE/8, //message size
				20, //client id		
				10, //app id
				Byte.SIZE/8, //return code
				30, //token
				Short.SIZE/8, //packagename size		
				mRawData.length - 73 //subtract all fields above
				});
		

		mDelimiter  = HexUtils.bytesToShort(bytes[0]);
		mHeader = bytes[1][0];
		mType = Type.fromByte(bytes[2][0]);
		mTransactionId = HexUtils.bytesToShort(bytes[3]);
		mMessageLength = HexUtils.bytesToInt(bytes[4]);
		mPushClientID  = bytes[5];
		mApplicationId = bytes[6];
		// The return code slice is converted and mapped through getReturnCode; toString prints the
		// result by name.
		mReturnCode = getReturnCode(HexUtils.bytesToShort(bytes[7]));
		// The token keeps all 30 slice bytes as one string.
		mToken = Utils.newString(bytes[8]);
		mPackageName = Utils.newString(bytes[10]);
	}
	
	public String getPackageName() {
		return mPackageName;
	}
	
	@Override
	public PushValidity checkValidity() {
		PushValidity res = super.checkValidity();
		if (res == PushValidity.VALID) {
			// Length is checked before the client id, and the first failing check decides the
			// result.
			if (mRawData.length < 12) {
				res = PushValidity.RAW_DATA_LENGTH_IS_SHORT.setMessage("length="+mRawData.length);
			} else if(!isValidClientId()){
				res =  PushValidity.PUSH_CLIENT_ID_INVALID.setMessage("push client id="+new String(mPushClientID));
			}else {
				res =  PushValidity.VALID;
			}	
		}
		return res;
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
    			"\nmPushClientID  =" + new String(mPushClientID) +
    			"\nmApplicationID =" + new String(mApplicationId) +
    			"\nmReturnCode    =" + mReturnCode.name() +
    			"\nmToken         =" + mToken +
    			"\nmPackageName   =" + mPackageName +
    			
    			"\n==================";
		return ret;
	}
}
