/*
 * Builds and parses adaptive keep-alive request frames whose payload is a single key-value entry
 * taken from stored preferences. The building constructor writes a 10-byte header, the stored
 * client id, a 2-byte payload length and the payload into mRawData, all big-endian. The parsing
 * constructor splits a received frame back into those fields. checkValidity accepts only the
 * adaptive keep-alive type, once the superclass check passes.
 */
package com.wellevik.lib.net.data;

import android.content.Context;

import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.HexUtils;
import com.wellevik.lib.util.Prefs;
import com.wellevik.lib.util.Utils;

import java.nio.ByteBuffer;

/**
* Sends the currently stored keep-alive interval to the server as a key-value payload.
*/
public class AdaptiveKeepAliveRequest extends RequestData {
	
	public AdaptiveKeepAliveRequest(Context context, boolean isEncrypt) {
		super(context);

		mPayload = new Payload();
		byte[] payload = mPayload.getBytes();
		
		// The interval is stored as its decimal string. The payload bytes are taken again after
		// the put, so the length and the frame include the entry.
		mPayload.put("Keep-Alive-Interval", String.valueOf(Prefs.getKeepAliveInterval(context)));
		payload = mPayload.getBytes();
		
		mDelimiter = 0x0abe;
		mHeader = (byte) 0x11;
		mType = Type.ADAPTIVE_KEEP_ALIVE_REQUEST;
		mTransactionId = getNextTransactionID();
		// The frame size assumes this id is exactly 20 bytes, since mMessageLength adds a fixed
		// 22. A longer id would overflow the buffer, and a shorter one leaves zero bytes at the
		// frame's end.
		mPushClientID= Prefs.getClientIdBytes(context);

		// A payload longer than 32767 bytes would wrap negative in this cast.
		mPayloadLength = (short) payload.length;
		mMessageLength = mPayloadLength + 22; // client id (20) + payload length field (2) + payload
		
		// 10 == delimiter + header + type + txid + message size
		ByteBuffer byteBuffer = ByteBuffer.allocate(mMessageLength + 10);
		
		// Fields go out big-endian, in the order the parsing constructor reads them.
		byteBuffer.putShort(mDelimiter);
		byteBuffer.put(mHeader);
		byteBuffer.put(mType.value());
		byteBuffer.putShort(mTransactionId);
		byteBuffer.putInt(mMessageLength);
		byteBuffer.put(mPushClientID);				
		byteBuffer.putShort(mPayloadLength);
		byteBuffer.put(payload);

		mRawData = byteBuffer.array();
	}

	/**
	 * The last slice is the frame length minus the fixed 32 bytes, so a 40-byte frame leaves an
	 * 8-byte payload.
	 */
	public AdaptiveKeepAliveRequest(Context context, byte[] messageBytes) {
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
				mRawData.length - (
								(Short.SIZE/8) *3	//specific length fields
								+ (Byte.SIZE/8)*2  //specfic fields
								+ (Integer.SIZE/8)
								+ 20
								)
		});
		

		// Each slice is decoded in the order it was written; the payload keeps the length the
		// frame declared for the later check.
		mDelimiter  = HexUtils.bytesToShort(bytes[0]);
		mHeader = bytes[1][0];
		mType = Type.fromByte(bytes[2][0]);
		mTransactionId = HexUtils.bytesToShort(bytes[3]);
		mMessageLength = HexUtils.bytesToInt(bytes[4]);
		mPushClientID  = bytes[5];
		mPayloadLength = HexUtils.bytesToShort(bytes[6]);
		mPayload  = new Payload(bytes[7]);
	}

	@Override
	public PushValidity checkValidity() {
		// Payload checks run only when the superclass result is VALID.
		PushValidity res = super.checkValidity();
		if (res == PushValidity.VALID) {
			// This accepts only ADAPTIVE_KEEP_ALIVE_REQUEST, so any other type comes
			// back as UNKNOWN_TYPE.
			if (mType == Type.ADAPTIVE_KEEP_ALIVE_REQUEST) {
				if (mPayload == null) res = PushValidity.PAYLOAD_IS_NULL;
				else res = mPayload.isValid(mPayloadLength);
			} else {
				res = PushValidity.UNKNOWN_TYPE;
			}	
		}
		return res;
	}

	@Override
	public String toString() {
		// Includes the client id but, unlike the response, not the payload.
		String ret = getClass().getSimpleName() +
    			"\n==================" +
    			"\nmDelimiter     =" + String.format("%#x", mDelimiter)+
    			"\nmHeader        =" + String.format("%#x", mHeader)+
    			"\nmType          =" + mType.toString()+
    			"\nmTransactionID =" + String.format("%#x", mTransactionId)+
    			"\nmMessageLength =" + String.format("%d", mMessageLength)+
    			"\nmPushClientID  =" + Utils.newString(mPushClientID)+
    			"\nmPayloadLength =" + String.format("%d", mPayloadLength)+
    			"\n==================";
		return ret;
	}
}
