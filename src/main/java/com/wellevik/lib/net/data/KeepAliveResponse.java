/*
 * Parses the server's keep-alive response into header fields, the client ID and the keep-alive
 * interval. The constructor splits a received array into fixed-size fields. checkValidity adds a
 * minimum-length test on top of the base checks, and getKeepAliveInterval exposes the interval,
 * which toString labels in seconds.
 */
package com.wellevik.lib.net.data;

import android.content.Context;

import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.HexUtils;
import com.wellevik.lib.util.Utils;

public class KeepAliveResponse extends ResponseData {
	
	// ================================================================================
  	// Data
    // ================================================================================
	protected int mKeepAliveInterval;
	
	// ================================================================================
    // Constructor 
    // ================================================================================
	public KeepAliveResponse(Context context, byte[] rawData) {
		super(context);
		mRawData = rawData;
		
		// The fields add up to 34 bytes, the same minimum that checkValidity enforces, and no
		// field is defined past the 34th byte. The interval is the last four of them.
		int fields[] = {
			2,
			1, 
			1, 
			2,
			4, 
			20, 
			4
		};

		byte[][] items = NsrmPolicyManager.splitBytes(mRawData, fields);

		int i = 0;
		mDelimiter = HexUtils.bytesToShort(items[i++]);
		mHeader = items[i++][0];
		mType = PushData.Type.fromByte(items[i++][0]);
		mTransactionId = HexUtils.bytesToShort(items[i++]);
		mMessageLength = HexUtils.bytesToInt(items[i++]);
		mPushClientID = items[i++];
		mKeepAliveInterval = HexUtils.bytesToInt(items[i++]);
	}
	
	// ================================================================================
    // 생성된 패킷의 유효성 체크 
    // ================================================================================
	@Override
	public PushData.PushValidity checkValidity() {
		PushData.PushValidity validity = super.checkValidity();
		
		if (validity != PushData.PushValidity.VALID) {
			return validity;
		}

		// A 33-byte array, for example, fails here with its length in the message, even though the
		// base checks passed.
		if (mRawData.length < 34) {
			validity = PushData.PushValidity.RAW_DATA_LENGTH_IS_SHORT
					.setMessage("length=" + mRawData.length);
		}
		else {
			validity = PushData.PushValidity.VALID;
		}

		return validity;
	}
	
	public int getKeepAliveInterval() {
		return mKeepAliveInterval;
	}

	@Override
	public String toString() {
		// mPushClientID를 문자열로 표시
		String pushClientIdStr = Utils.newString(mPushClientID);
		
		// The client ID is shown as text built from its bytes, while the other numeric fields are
		// shown in hex or decimal.
		return (new StringBuilder(this.getClass().getSimpleName()))
				.append(("\n==================\n") + "mDelimiter     =").append(String.format("%#x", mDelimiter))
				.append(("\n") + "mHeader        =").append(String.format("%#x", mHeader))
				.append(("\n") + "mType          =").append(mType.toString())
				.append(("\n") + "mTransactionID =").append(String.format("%#x", mTransactionId))
				.append(("\n") + "mMessageLength =").append(String.format("%d", mMessageLength))
				.append(("\n") + "mPushClientID  =").append(pushClientIdStr)
				.append(("\n") + "mKeepAliveTime =").append(mKeepAliveInterval + " second")
				.append(("\n==================")).toString();
	}	
}
