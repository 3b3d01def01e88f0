/*
 * Models the push response frame in both directions: two constructors decode a received frame, and
 * a third builds an outgoing reply for a given service and transaction. The layout matches the
 * push request with one extra return-code byte between the application ID and the payload length,
 * so the fixed part is 43 bytes. Decoding fills the inherited fields directly from slices.
 * Encoding derives both lengths from the payload bytes first, then writes every field into one
 * ByteBuffer whose array becomes mRawData.
 */
package com.wellevik.lib.net.data;

import android.content.Context;

import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.HexUtils;
import com.wellevik.lib.util.Prefs;
import com.wellevik.lib.util.Utils;

import java.nio.ByteBuffer;

/**
Push Response 데이터
*/
public class PushResponse extends RequestData
{
    public PushResponse(Context context, byte[] rawData) 
	{
    	super(context);
        mRawData = rawData;

        // Shorter input leaves every field but mRawData unset, and checkValidity reports it as too
        // short.
        if (mRawData.length < 43) {
            return;
        }
        // Ten parts here. The tail after the fixed 43 bytes becomes the payload.
        int[] orderBytes = {2, 1, 1, 2, 4, 20, 10, 1, 2, mRawData.length - 43};
        byte[][] bytes = NsrmPolicyManager.splitBytes(mRawData, orderBytes);
        mDelimiter = HexUtils.bytesToShort(bytes[0]);
        mHeader = bytes[1][0];
        mType = Type.fromByte(bytes[2][0]);
        mTransactionId = HexUtils.bytesToShort(bytes[3]);
        mMessageLength = HexUtils.bytesToInt(bytes[4]);
        mPushClientID = bytes[5];
        mApplicationId = bytes[6];
        mReturnCode = ResponseData.ReturnCode.fromByte(bytes[7][0]);
        mPayloadLength = HexUtils.bytesToShort(bytes[8]);
        mPayload = new Payload(bytes[9]);
    }

    /**
     * bytes must already be split into ten arrays in the decoding order. Nothing checks its
     * length.
     */
    public PushResponse(Context context, byte[] rawData,  byte[][] bytes) {
        super(context);
        mRawData = rawData;

        mDelimiter = HexUtils.bytesToShort(bytes[0]);
        mHeader = bytes[1][0];
        mType = Type.fromByte(bytes[2][0]);
        mTransactionId = HexUtils.bytesToShort(bytes[3]);
        mMessageLength = HexUtils.bytesToInt(bytes[4]);
        mPushClientID = bytes[5];
        mApplicationId = bytes[6];
        mReturnCode = ResponseData.ReturnCode.fromByte(bytes[7][0]);
        mPayloadLength = HexUtils.bytesToShort(bytes[8]);
        mPayload = new Payload(bytes[9]);
    }
    
    public PushResponse(Context context, String serviceId, short aTransactionId,
                        ResponseData.ReturnCode aReturnCode) {
        super(context);

        // An empty Payload is sent, so both lengths come from whatever its encoding produces.
        mPayload = new Payload();
        byte[] payloadBytes = mPayload.getBytes();
        mDelimiter = (short) 0x0ABE;
        mHeader = (byte) 0x11;
        mType = Type.PUSH_RESPONSE;
        mTransactionId = aTransactionId;
        // Counts the 33 bytes after the length field plus the payload.
        mMessageLength = payloadBytes.length + 33;
        // The layout expects exactly 20 bytes here and 10 for the application ID. Longer arrays
        // overflow the buffer and throw BufferOverflowException. Shorter ones shift the later
        // fields and leave zero bytes at the end of the array.
        mPushClientID = Prefs.getClientIdBytes(context);
        mApplicationId = Utils.getBytes(serviceId);
        mReturnCode = aReturnCode;
        mPayloadLength = (short) payloadBytes.length;

        // The size is the 10 header bytes plus the message length. For a 5-byte payload that is 10
        // + 38 = 48 bytes. ByteBuffer writes multi-byte values big-endian.
        ByteBuffer buffer = ByteBuffer.allocate(2 + 1 + 1 + 2 + 4 + mMessageLength);
        buffer.putShort(mDelimiter);
        buffer.put(mHeader);
        buffer.put(mType.value());
        buffer.putShort(mTransactionId);
        buffer.putInt(mMessageLength);
        buffer.put(mPushClientID);
        buffer.put(mApplicationId);
        buffer.put(mReturnCode.getCode());
        buffer.putShort(mPayloadLength);
        buffer.put(payloadBytes);
        mRawData = buffer.array();
    }

    @Override
	public PushData.PushValidity checkValidity() {
	    // Checked before super so that unparsed fields are never examined.
	    if (mRawData.length < 43) {
	        return PushValidity.RAW_DATA_LENGTH_IS_SHORT.setMessage("length=" + mRawData.length);
	    }
	    PushData.PushValidity superValidity = super.checkValidity();
	    if (superValidity != PushData.PushValidity.VALID) {
	        return superValidity;
	    }
	    
	    // 2. 데이터 관련
	    if (mPayload == null) {
	        return PushValidity.PAYLOAD_IS_NULL; 
	    } else if (mRawData.length < 12) {
	        return PushValidity.RAW_DATA_LENGTH_IS_SHORT.setMessage("length=" + mRawData.length);
	    }
	    
	    // 3. ETC
	    return mPayload.isValid(mPayloadLength);
	}

    @Override
    public String toString() {
    	StringBuilder sb = new StringBuilder();
    	return sb.append(this.getClass().getSimpleName())
    			 .append("\n==================")
    	         .append("\nmDelimiter     =").append(String.format("%#x", mDelimiter))
    	         .append("\nmHeader        =").append(String.format("%#x", mHeader))
    	         .append("\nmType          =").append(mType.toString())
    	         .append("\nmTransactionID =").append(String.format("%#x", mTransactionId))
    	         .append("\nmMessageLength =").append(String.format("%d", mMessageLength))
    	         .append("\nmPushClientID  =").append(Utils.newString(mPushClientID))
			     .append("\nmApplicationId =").append(Utils.newString(mApplicationId))
			     .append("\nmPayloadLength =").append(String.format("%d", mPayloadLength))
			     .append("\nmReturnCode    =").append(mReturnCode.toString())
			     .append("\nmPayload       =").append(mPayload.toString())
			     .append("\n==================")
			     .toString();
    }
}
