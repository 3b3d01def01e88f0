/*
 * Builds and parses the push-info request, whose body is a single payload carrying the client
 * version. The one-argument constructor assembles the wire bytes. The two-argument constructor,
 * used by PushData.fromBlob, splits received bytes into the same fields. checkValidity adds type
 * and payload checks on top of the inherited ones.
 */
package com.wellevik.lib.net.data;

import android.content.Context;

import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.Constant;
import com.wellevik.lib.util.HexUtils;

import java.nio.ByteBuffer;

public class PushInfoRequest extends RequestData {
    public PushInfoRequest(Context context) {
        super(context);
        mPayload = new Payload();
        mPayload.put("Push Client-Ver", Constant.KPNS_VERSION);
        byte[] payArray = mPayload.getBytes();

        this.mDelimiter = DELIMITER;
        // Version in the high four bits and QoS in the low four: (1 << 4) | 1 = 0x11, which
        // getVersion reads back as 1.
        this.mHeader = (VERSION << 4) | DEFAULT_QOS;
        this.mType = Type.PUSH_INFO_REQUEST;
        this.mTransactionId = getNextTransactionID();

        // The short cast wraps a payload longer than 32767 bytes to a negative length.
        this.mPayloadLength = (short) (payArray.length);
        // payload length field (2) + payload
        this.mMessageLength = this.mPayloadLength + 2;

        // delimiter(2) + header(1) + type(1) + transaction id(2) + message length(4) + message
        ByteBuffer buffer =
            ByteBuffer.allocate(this.mMessageLength + 10);
        buffer.putShort(this.mDelimiter);
        buffer.put(this.mHeader);
        buffer.put(this.mType.value());
        buffer.putShort(this.mTransactionId);
        buffer.putInt(this.mMessageLength);
        buffer.putShort(this.mPayloadLength);
        buffer.put(payArray);
        this.mRawData = buffer.array();

    }

    public PushInfoRequest(Context context, byte[] rawData) {
        super(context);
        // The fixed fields total 12 bytes (2+1+1+2+4+2). The payload slice takes all the remaining
        // bytes, and checkValidity hands mPayloadLength to Payload.isValid.
        this.mRawData = rawData;

        // delimiter, header, type, transaction id, message length, payload length, payload
        int[] byteSize =
            {
                 2,
                 1,
                 1,
                 2,
                 4,
                 2,
                 this.mRawData.length - 12
            };

        byte[][] byteMsg = NsrmPolicyManager.splitBytes(this.mRawData, byteSize);

        mDelimiter = HexUtils.bytesToShort(byteMsg[0]);
        mHeader = byteMsg[1][0];
        mType = Type.fromByte(byteMsg[2][0]);
        mTransactionId = HexUtils.bytesToShort(byteMsg[3]);

        mMessageLength = HexUtils.bytesToInt(byteMsg[4]);
        mPayloadLength = HexUtils.bytesToShort(byteMsg[5]);
        mPayload = new Payload(byteMsg[6]);

    }

    @Override
    public PushValidity checkValidity() {

        PushValidity validityCode = super.checkValidity();
        // The type and payload checks run only after the inherited checks pass.
        if (validityCode == PushValidity.VALID) {
            if (mType != Type.PUSH_INFO_REQUEST) validityCode = PushValidity.UNKNOWN_TYPE;
            else if (mPayload == null) validityCode = PushValidity.PAYLOAD_IS_NULL;
            else validityCode = mPayload.isValid(mPayloadLength);

        }
        return validityCode;
    }

    @Override
    public String toString() {
        String retStr =
            this.getClass().getSimpleName()
                + "\n==================\n"
                + "mDelimiter     ="
                + String.format("%#x", mDelimiter)
                + "\nmHeader        ="
                + String.format("%#x", mHeader)
                + "\nmType          ="
                + mType.toString()
                + "\nmTransactionID ="
                + String.format("%#x", mTransactionId)+
                "\nmMessageLength ="
                + String.format("%d", mMessageLength) + "\n"
                + "mPayloadLength ="
                + String.format("%d", mPayloadLength) + "\n"
                + "mPayload       =" + mPayload.toString() + "\n"
                + "==================";
        return retStr;
    }

}
