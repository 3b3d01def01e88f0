/*
 * Builds and parses adaptive keep-alive request frames. The first constructor packs seven fixed
 * strings into a payload as tag-length-value fields. It then lays out a big-endian frame in
 * mRawData: a 10-byte header, a 20-byte client id, a 2-byte payload length and the payload. The
 * second constructor splits a received frame back into the same fields. checkValidity accepts a
 * frame only after the superclass check passes and the type is one of the two keep-alive types.
 */
package com.wellevik.lib.net.data;

import android.content.Context;

import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.HexUtils;
import com.wellevik.lib.util.Logger;

import java.nio.ByteBuffer;

public class AdaptKeepAliveRequest extends RequestData {
	
	public AdaptKeepAliveRequest(Context context) {		
		super(context);
		
		//make payload data
		String SIGNAL_TYPE = "LTE";
		String DEVICE_MODEL = "SHV-E300K";
		String PLMN = "45008";
		String KERNEL_VERSION = "2.0.0";
		String CARRIER_NAME = "SKT";
		String ANDROID_VERSION = "4.3";
		String MNC = "4";
		
		// each field is 1B tag + 1B length + value
		final int length = 
				  2 + ANDROID_VERSION.length()
				+ 2 + KERNEL_VERSION.length()
				+ 2 + PLMN.length()
				+ 2 + CARRIER_NAME.length()
				+ 2 + DEVICE_MODEL.length()
				+ 2 + MNC.length()
				+ 2 + SIGNAL_TYPE.length();
		
		// The sum counts chars, not encoded bytes, so each value must encode to one byte per char.
		// With the current values it is 14 + 29 = 43 bytes, and a value that encodes wider would
		// overflow the buffer at its put.
		Logger.d(getClass(), "bef. Adaptive Keep-Alive Payload Length = " + length);
		ByteBuffer bb = ByteBuffer.allocate(length);
		
		// Tags run 0x01 to 0x07 in this fixed order. Each length byte is the value's char count
		// cast to byte, so a value over 255 chars would wrap.
		bb.put((byte)0x01);
		bb.put((byte)ANDROID_VERSION.length()); //4.3 string's length
		bb.put(ANDROID_VERSION.getBytes());
		
		bb.put((byte)0x02);
		bb.put((byte)KERNEL_VERSION.length()); //2.0.0 string's length
		bb.put(KERNEL_VERSION.getBytes());
		
		bb.put((byte)0x03);
		bb.put((byte)PLMN.length()); //45008 string's length
		bb.put(PLMN.getBytes());
		
		bb.put((byte)0x04);
		bb.put((byte)CARRIER_NAME.length()); //SKT string's length
		bb.put(CARRIER_NAME.getBytes());
		
		bb.put((byte)0x05);
		bb.put((byte)DEVICE_MODEL.length()); //SHV-E300K string's length
		bb.put(DEVICE_MODEL.getBytes());
		
		bb.put((byte)0x06);
		bb.put((byte)MNC.length()); //4 string's length
		bb.put(MNC.getBytes());
		
		bb.put((byte)0x07);
		bb.put((byte)SIGNAL_TYPE.length());
		bb.put(SIGNAL_TYPE.getBytes());
		
		
		// array() returns the whole backing array, which equals the payload only because the
		// buffer was sized exactly to the bytes written.
		byte[] payloadField = bb.array();
		Logger.d(getClass(), "aft. Adaptive Keep-Alive Payload Length = " + payloadField.length);
		Logger.d(getClass(), "Adapt Keep-A Payload Bytes = " + HexUtils.bytesToHex(payloadField));
		
		mDelimiter = 0x0abe;
		mHeader = (byte) 0x11;
		mType = Type.ADAPTIVE_KEEP_ALIVE_REQUEST;
		mTransactionId = getNextTransactionID();
		// Twenty ASCII '0' characters give the 20 bytes that the header layout and the +22 below
		// rely on.
		mPushClientID= "00000000000000000000".getBytes();
		mPayload = new Payload(payloadField);
		// The cast to short would wrap a payload over 32767 bytes; here it is 43.
		mPayloadLength = (short) payloadField.length;		
		mMessageLength = mPayloadLength + 22; // client id (20) + payload length field (2) + payload
		
		

		StringBuffer sb = new StringBuffer();
		// 2750 is 0x0abe in decimal. This is fixed text and does not follow a change to
		// mDelimiter.
		sb.append("mDelimiter = 2750");
		sb.append(", mHeader = " + HexUtils.byteToHex(mHeader));
		sb.append(", mType = " + HexUtils.byteToHex(mType.value()));
		sb.append(", mTransactionId = " + mTransactionId);
		// The client id is logged as a fixed 0, not read from the field.
		sb.append(", mPushClientID = 0");
		sb.append(", mPayloadLength = " + mPayloadLength);
		sb.append(", mMessageLength = " + mMessageLength);

		
		Logger.d(getClass(), "Adapt Keep-A Header = " + sb.toString());
		
		// 10 == delimiter + header + type + txid + message size
		ByteBuffer byteBuffer = ByteBuffer.allocate(mMessageLength + 10);
		// Fields are written big-endian, ByteBuffer's default. With the 43-byte payload,
		// mMessageLength is 65 and the frame is 65 + 10 = 75 bytes, filled exactly.
		byteBuffer.putShort(mDelimiter);
		byteBuffer.put(mHeader);
		byteBuffer.put(mType.value());
		byteBuffer.putShort(mTransactionId);
		byteBuffer.putInt(mMessageLength);
		byteBuffer.put(mPushClientID);
		byteBuffer.putShort(mPayloadLength);
		byteBuffer.put(payloadField);
		mRawData = byteBuffer.array();
		
		Logger.d(getClass(), "Adaptive Keep-Alive Length = " + mRawData.length);
		Logger.d(getClass(), "Adapt Keep-A Bytes = "+HexUtils.bytesToHex(mRawData));
	}
	
	/**
	 * Expects a whole frame in the layout the first constructor writes. The last slice is
	 * everything after the fixed 32 bytes (2*3 + 1*2 + 4 + 20), so a 75-byte frame yields a
	 * 43-byte payload slice.
	 */
	public AdaptKeepAliveRequest(Context context, byte[] messageBytes) {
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
		

		// Fields are read back in write order. mPayloadLength keeps the declared length, and
		// checkValidity later compares the payload against it.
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
		// Type and payload are examined only when the superclass result is VALID; otherwise that
		// result is returned unchanged.
		PushValidity res = super.checkValidity();
		if(res == PushValidity.VALID){
			// KEEP_ALIVE_REQUEST and ADAPTIVE_KEEP_ALIVE_REQUEST, as the first constructor builds,
			// pass here; any other type reports UNKNOWN_TYPE.
			if (mType == Type.KEEP_ALIVE_REQUEST || mType == Type.ADAPTIVE_KEEP_ALIVE_REQUEST) {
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
		// Shows the header fields and the payload, but not the client id.
		String ret = getClass().getSimpleName() +
    			"\n==================" +
    			"\nmDelimiter     =" + String.format("%#x", mDelimiter)+
    			"\nmHeader        =" + String.format("%#x", mHeader)+
    			"\nmType          =" + mType.toString()+
    			"\nmTransactionID =" + String.format("%#x", mTransactionId)+
    			"\nmMessageLength =" + String.format("%d", mMessageLength)+
    			"\nmPayloadLength =" + String.format("%d", mPayloadLength)+
    			"\nmPayload       =" + mPayload.toString()+
    			"\n==================";
		return ret;
	}
	

}
