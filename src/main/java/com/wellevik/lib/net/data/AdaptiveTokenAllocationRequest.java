/*
 * Builds and parses the frame that asks the server to allocate a push token for a CPID and a
 * package name. The building constructor writes into mRawData a 10-byte big-endian header, the
 * stored client id, and then the CPID and package name, each preceded by a 2-byte length. The
 * parsing constructor reverses that layout and throws LibException when the variable part cannot
 * be read. checkValidity then requires a 32-byte minimum, a valid client id, and a non-empty CPID
 * and package name.
 */
package com.wellevik.lib.net.data;

import android.content.Context;

import com.wellevik.lib.error.LibException;
import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.HexUtils;
import com.wellevik.lib.util.Prefs;
import com.wellevik.lib.util.Utils;

import java.nio.ByteBuffer;

/**
 * PUSH 발송 Token 할당을 서버에 요청하는 Class
 */
public class AdaptiveTokenAllocationRequest extends RequestData {
	/**
	 * Holds the raw CPID bytes; the parsing constructor sets this and mPkgName to null when it
	 * fails.
	 */
	private byte [] mCpId;
	private byte [] mPkgName;
	
	public AdaptiveTokenAllocationRequest(Context context,  String cpId, String pkgName) {		
		super(context);
		
		mDelimiter = 0x0abe;
		mHeader = (byte) 0x11;
		mType = Type.ADAPTIVE_TOKEN_ALLOCATION_REQUEST;
		mTransactionId = getNextTransactionID();
		mPushClientID= Prefs.getClientIdBytes(context);
		mCpId = Utils.getBytes(cpId);
		mPkgName = Utils.getBytes(pkgName);

		// Unlike the keep-alive frames, the length uses the actual client id length. For example,
		// a 20-byte id, a 5-byte CPID and a 7-byte package name give 20 + 7 + 9 = 36, and so a
		// 46-byte frame.
		mMessageLength = 	mPushClientID.length + 
									((Short.SIZE/8) + mCpId.length) + 
									((Short.SIZE/8) + mPkgName.length);
		
		// 10 == Header(2+1+1+2+4)  
		ByteBuffer byteBuffer = ByteBuffer.allocate(mMessageLength + 10);
		
		byteBuffer.putShort(mDelimiter);
		byteBuffer.put(mHeader);
		byteBuffer.put(mType.value());
		byteBuffer.putShort(mTransactionId);
		byteBuffer.putInt(mMessageLength);
		byteBuffer.put(mPushClientID);	
		// The length prefixes are cast to short, so either value over 32767 bytes would wrap.
		byteBuffer.putShort((short)mCpId.length);
		byteBuffer.put(mCpId);	
		byteBuffer.putShort((short)mPkgName.length);
		byteBuffer.put(mPkgName);
		mRawData = byteBuffer.array();
	}
	
	/**
	 * The fixed part here is 30 bytes (2*2 + 1*2 + 4 + 20), because this frame has no payload
	 * length field; everything after it goes to dataField[6].
	 */
	public AdaptiveTokenAllocationRequest(Context context, byte[] messageBytes) throws LibException {
		super(context);
				
		mRawData = messageBytes;
		byte[] dataField[] = NsrmPolicyManager.splitBytes(mRawData, new int[] { 
				Short.SIZE/8, //delimiter
				Byte.SIZE/8, 	//header
				Byte.SIZE/8,  //type
				Short.SIZE/8, //transaction id
				Integer.SIZE/8, //message size
				20, //client id				
				mRawData.length 
				- ((Short.SIZE/8) *2) //subtract delimiter + txid
				- ((Byte.SIZE/8) *2) //subtract header + type
				- (Integer.SIZE/8) 
				- 20
				});
		

		mDelimiter  = HexUtils.bytesToShort(dataField[0]);
		mHeader = dataField[1][0];
		mType = Type.fromByte(dataField[2][0]);
		mTransactionId = HexUtils.bytesToShort(dataField[3]);
		mMessageLength = HexUtils.bytesToInt(dataField[4]);
		mPushClientID  = dataField[5];
		try{

			//[SPEC] [2B CPID Length] [nB CPID] [2B Package name Length] [nB Package name]

			byte[] dataBuf = dataField[6];
			// One 2-byte scratch array is reused for both length prefixes.
			byte[] dataTmp = new byte[2];

			// CPID Length
			System.arraycopy(dataBuf,  0,dataTmp,  0, 2);
			// The short is sign-extended, so a prefix above 0x7FFF becomes negative. new byte[]
			// then throws NegativeArraySizeException, which the catch below turns into
			// LibException.
			int nCPIDLength = HexUtils.bytesToShort(dataTmp);
			mCpId = new byte[nCPIDLength];
			System.arraycopy(dataBuf,  2,mCpId,  0, nCPIDLength);

			// Package name Length
			System.arraycopy(dataBuf,  2+ nCPIDLength,dataTmp,  0, 2);
			int nPkgNameLength =  HexUtils.bytesToShort(dataTmp);
			mPkgName = new byte[nPkgNameLength];
			System.arraycopy(dataBuf,  2+ nCPIDLength + 2,mPkgName,  0, nPkgNameLength);

		}catch(Exception e){
			// Any failure, such as a declared length that runs past the data and makes arraycopy
			// throw, clears both fields before rethrowing, so no half-read value is kept.
			mCpId = null;
			mPkgName = null;
			throw new LibException("AdaptiveTokenAllocationRequest - cannot parsing CPID or PACKAGE_NAME");
		}
	}

	@Override
	public PushValidity checkValidity() {
		PushValidity res = super.checkValidity();
		if (res == PushValidity.VALID) {
			// Length is checked first, so a short frame reports its length before the client id or
			// field checks run.
			if (mRawData.length < 32) { // header 32
				res = PushValidity.RAW_DATA_LENGTH_IS_SHORT.setMessage("length="+mRawData.length);
			} else if(!isValidClientId()){
				res =  PushValidity.PUSH_CLIENT_ID_INVALID.setMessage("push client id="+new String(mPushClientID));
			}else if (mCpId == null || mCpId.length == 0) {
				res = PushValidity.PAYLOAD_PARSE_ERROR.setMessage("CPID is null");
			}else if (mPkgName == null || mPkgName.length == 0) {
				res = PushValidity.PAYLOAD_PARSE_ERROR.setMessage("PACKAGE NAME is null");
			}
			else {
				res =  PushValidity.VALID;
			}	
		}
		return res;
	}
	
	@Override
	public String toString() {
		// The values are converted up front so the text can be built in one expression.
		String debugClientId = Utils.newString(mPushClientID);
		String debugCpId = Utils.newString(mCpId);
		String debugPkgName = Utils.newString(mPkgName);
		
		String ret = getClass().getSimpleName() +
    			"\n==================" +
    			"\nmDelimiter     =" + String.format("%#x", mDelimiter)+
    			"\nmHeader        =" + String.format("%#x", mHeader)+
    			"\nmType          =" + mType.toString()+
    			"\nmTransactionID =" + String.format("%#x", mTransactionId)+
    			"\nmMessageLength =" + String.format("%d", mMessageLength)+
    			"\nmPushClientID  =" + debugClientId +
    			"\nmCpId          =" + debugCpId +
    			"\nmPkgName       =" + debugPkgName +
    			
    			"\n==================";
		return ret;
	}
	

}
