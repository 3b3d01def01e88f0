/*
 * Builds and parses the keep-alive request packet. The first constructor fills a Payload with the
 * stored keep-alive interval, then writes a fixed header followed by the payload bytes into one
 * array. The second constructor splits a received array back into the same fields. checkValidity
 * confirms the type and checks that the payload length field matches the payload bytes.
 */
package com.wellevik.lib.net.data;

import android.content.Context;

import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.HexUtils;
import com.wellevik.lib.util.Prefs;

import java.nio.ByteBuffer;

public class KeepAliveRequest extends RequestData {
	
	public KeepAliveRequest(Context context) {
		super(context);

		// 패킷 만들고
		mPayload = new Payload();
		// The payload must be filled before getBytes below, because getBytes serializes the map
		// and caches the bytes on its first call.
		mPayload.put(Payload.KEY_KEEP_ALIVE_INTERVAL, String.valueOf(Prefs.getKeepAliveInterval(context)));
		
		// ================ Payload ================ 
		byte[] payloadBuff = mPayload.getBytes();
		mDelimiter = 2750;
		mHeader = 17;
		mType = PushData.Type.KEEP_ALIVE_REQUEST;
		mTransactionId = getNextTransactionID();
		mPushClientID = Prefs.getClientIdBytes(context);
		// The length field is a signed 16-bit value, so a payload of 32768 bytes or more cannot be
		// represented here.
		mPayloadLength = (short) payloadBuff.length;
		// 22 covers the 20-byte client ID, as read back by the parsing constructor, plus the
		// 2-byte payload length field. For a 30-byte payload this gives 52, and a 62-byte packet.
		mMessageLength = 22 + mPayloadLength;
		int packetLength = mMessageLength + 10; // 10은 Delimiter부터 Message Length까지의 길이
		
		// ================ ByteBuffer 만들고 ================
		ByteBuffer payload = ByteBuffer.allocate(packetLength);
		// Fields are written in ByteBuffer's default big-endian order, in the same sequence the
		// parsing constructor reads them.
		payload.putShort(mDelimiter);
		payload.put(mHeader);
		payload.put(mType.value());
		payload.putShort(mTransactionId);
		payload.putInt(mMessageLength);
		payload.put(mPushClientID);	
		payload.putShort(mPayloadLength);
		payload.put(payloadBuff);

		// ================ 패킷 데이터 ================
		mRawData = payload.array();
	}

	public KeepAliveRequest(Context context, byte[] rawData) {
		super(context);
		mRawData = rawData;

		// The fixed part takes 32 bytes and whatever remains is taken as the payload. The declared
		// lengths are compared only later, in checkValidity.
		int fields[] = {
			2,
			1, 
			1, 
			2,
			4, 
			20,
			2, 
			mRawData.length - 32
		};

		byte[][] items = NsrmPolicyManager.splitBytes(mRawData, fields);

		int i = 0;
		mDelimiter = HexUtils.bytesToShort(items[i++]);
		mHeader = items[i++][0];
		mType = PushData.Type.fromByte(items[i++][0]);
		mTransactionId = HexUtils.bytesToShort(items[i++]);
		mMessageLength = HexUtils.bytesToInt(items[i++]);
		mPushClientID = items[i++];
		mPayloadLength = HexUtils.bytesToShort(items[i++]);

		mPayload = new Payload(items[i++]);
	}

	@Override
	public PushData.PushValidity checkValidity() {
		PushData.PushValidity validity = super.checkValidity();
		
		if (validity == PushData.PushValidity.VALID) {
			
			if (mType != PushData.Type.KEEP_ALIVE_REQUEST) {
				validity = PushData.PushValidity.UNKNOWN_TYPE;
			}
			else if (mPayload == null) {
				validity = PushData.PushValidity.PAYLOAD_IS_NULL; 
			}
			else {
				// Reached only when the base checks pass and the type matches. The payload's own
				// check compares its byte count with the parsed length field.
				validity = mPayload.isValid(mPayloadLength);
			}
		}

		return validity;
	}

	@Override
	public String toString() {
		return (new StringBuilder(this.getClass().getSimpleName()))
				.append(("\n==================\n") + "mDelimiter     =").append(String.format("%#x", mDelimiter))
				.append(("\n") + "mHeader        =").append(String.format("%#x", mHeader))
				.append(("\n") + "mType          =").append(mType.toString())
				.append(("\n") + "mTransactionID =").append(String.format("%#x", mTransactionId))
				.append(("\n") + "mMessageLength =").append(String.format("%d", mMessageLength))
				.append(("\n") + "mPayloadLength =").append(String.format("%d", mPayloadLength))
				.append(("\n") + "mPayload       ="	).append(mPayload.toString())		
				.append(("\n==================")).toString();
	}
}
