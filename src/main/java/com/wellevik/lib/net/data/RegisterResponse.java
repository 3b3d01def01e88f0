/*
 * Decodes and validates the server's reply to a registration request. The constructor splits the
 * raw bytes into eight parts: the 10-byte header, a 1-byte return code, a 2-byte payload length
 * and the remaining payload. checkValidity reports short input before running the inherited
 * checks. getKeepAliveInterval reads one value out of the parsed payload.
 */
package com.wellevik.lib.net.data;

import android.content.Context;

import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.HexUtils;

/**
Register Response 데이터
*/
public class RegisterResponse extends ResponseData {

    public RegisterResponse(Context context, byte[] rawData) {
        super(context);
        mRawData = rawData;

        // 13 = 10 header + 1 return code + 2 payload length. Shorter input leaves the fields
        // unset.
        if (mRawData.length < 13) {
            return;
        }
        int[] orderBytes = {2, 1, 1, 2, 4, 1, 2, mRawData.length - 13};
        byte[][] bytes = NsrmPolicyManager.splitBytes(mRawData, orderBytes);

        mDelimiter = HexUtils.bytesToShort(bytes[0]);
        mHeader = bytes[1][0];
        mType = Type.fromByte(bytes[2][0]);
        mTransactionId = HexUtils.bytesToShort(bytes[3]);
        mMessageLength = HexUtils.bytesToInt(bytes[4]);
        // The one-byte return code slice goes through HexUtils.bytesToShort and is then mapped by
        // the inherited getReturnCode.
        mReturnCode = getReturnCode(HexUtils.bytesToShort(bytes[5]));
        mPayloadLength = HexUtils.bytesToShort(bytes[6]);
        mPayload = new Payload(bytes[7]);
    }

    public PushValidity checkValidity() {
        // Checked before super so that unparsed fields are never examined.
        if (mRawData.length < 13) {
            return PushValidity.RAW_DATA_LENGTH_IS_SHORT.setMessage("length=" + mRawData.length);
        }
        PushValidity superValidity = super.checkValidity();
        if (superValidity != PushValidity.VALID) {
            return superValidity;
        }

        if (mRawData.length < 12) {
            return PushValidity.RAW_DATA_LENGTH_IS_SHORT.setMessage("length=" + mRawData.length);
        } else if (mPayload == null) {
            return PushValidity.PAYLOAD_IS_NULL;
        }

        return mPayload.isValid(mPayloadLength);
    }

    /**
     * Returns the Keep-Alive-Interval entry as the string the server sent. Call it only after a
     * valid parse, since on short input the payload was never built.
     */
    public String getKeepAliveInterval() {
        return getPayload().get("Keep-Alive-Interval");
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
                .append("\nmReturnCode    =").append(mReturnCode.name())
                .append("\nmPayloadLength =").append(String.format("%d", mPayloadLength))
                .append("\nmPayload       =").append(mPayload)
                .append("\n==================")
                .toString();
    }
}
