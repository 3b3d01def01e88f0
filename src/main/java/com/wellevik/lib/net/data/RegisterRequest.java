/*
 * Builds and parses the registration request sent to the push server. The outgoing path runs from
 * the constructor through init to createPayload. The payload is assembled first from device, auth
 * and preference data. Its encoded bytes then set the length fields, and a ByteBuffer writes a
 * 12-byte fixed part (10-byte header plus 2-byte payload length) followed by the payload. The
 * byte-array constructor reverses this with a seven-part split. A null authorization marks a first
 * registration attempt and a non-null one a second, recorded in mRegiCount.
 */
package com.wellevik.lib.net.data;

import android.content.Context;
import android.text.TextUtils;

import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.Constant;
import com.wellevik.lib.util.HexUtils;
import com.wellevik.lib.util.Prefs;
import com.wellevik.lib.util.Utils;

import java.nio.ByteBuffer;

/**
Register Request 데이터
*/
public class RegisterRequest extends RequestData {
    /**
     * Regi-Count values for the first and second attempts.
     */
    public static final String FIRST = "1";
    public static final String SECOND = "2";
    /**
     * Values written for isDeviceIdle in the payload.
     */
    public static final String IS_IDLE = "1";
    public static final String IS_NOT_IDLE = "0";
    /**
     * Both are set as a side effect of createPayload, so they are non-null only on the building
     * path, never after parsing.
     */
    private Payload.AuthInfo mAuthInfo;
    private String mRegiCount;

    public RegisterRequest(Context context, String userId) {
        // A null authorization makes this a first registration, so Regi-Count becomes "1".
        this(context, null, userId);
    }

    public RegisterRequest(Context context, String authorization, String userId) {
        super(context);
        init(context, authorization, userId);
    }

    public RegisterRequest(Context context, byte[] rawData) {
        super(context);

        mRawData = rawData;

        // The fixed part is 12 bytes. Shorter input returns with every field but mRawData unset.
        if (mRawData.length < 12) {
            return;
        }
        int[] orderBytes = {2, 1, 1, 2, 4, 2, mRawData.length - 12};
        byte[][] bytes = NsrmPolicyManager.splitBytes(mRawData, orderBytes);
        mDelimiter = HexUtils.bytesToShort(bytes[0]);
        mHeader = bytes[1][0];
        mType = Type.fromByte(bytes[2][0]);
        mTransactionId = HexUtils.bytesToShort(bytes[3]);
        mMessageLength = HexUtils.bytesToInt(bytes[4]);
        mPayloadLength = HexUtils.bytesToShort(bytes[5]);
        mPayload = new Payload(bytes[6]);
    }

    @Override
    public PushValidity checkValidity() {
        // Tested before super so that unparsed fields are never examined.
        if (mRawData.length < 12) {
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
                .append("\nmPayloadLength =").append(String.format("%d", mPayloadLength))
                .append("\nmPayload       =").append(mPayload.toString())
                .append("\n==================")
                .toString();
    }

    private Payload createPayload(Context context, String authorization, String userId) {
        Payload payload = new Payload();

        // Read up front so that Push Client-ID can be left out when no ID is stored.
        String clientId = Prefs.getClientId(context);

        if (authorization == null) {
            mRegiCount = FIRST;
        } else {
            mRegiCount = SECOND;
        }

        mAuthInfo = new Payload.AuthInfo(context);

        payload.put("Auth-Type", mAuthInfo.getAuthType());
        payload.put("User-ID", userId);
        payload.put("Net-Type", mAuthInfo.getNetType());
        payload.put("Regi-Count", mRegiCount);

        payload.put("OS", "android");
        payload.put("OS-Ver", android.os.Build.VERSION.RELEASE);
        payload.put("Kam", Utils.isWapPushAvailable(context));

        // Push Client-ID is sent only when a stored ID exists, Authorization only when non-null,
        // and the GCM entries only when a registration ID is set. The set of entries therefore
        // varies between calls.
        if (!Utils.isEmpty(clientId)) {
            payload.put("Push Client-ID", clientId);
        }

        payload.put("Push Client-Ver", Constant.KPNS_VERSION);

        if (null != authorization) {
            payload.put("Authorization", authorization);
        }

        payload.put("Model", android.os.Build.MODEL);

        // GCM Regi ID 추가
        if (!TextUtils.isEmpty(Constant.GCM_REGISTRATION_ID)) {
            payload.put("GCM_RegiID", Constant.GCM_REGISTRATION_ID);
            payload.put("GCM_ApiKey", Constant.GCM_AUTH_KEY);
        }

        payload.put("IsDozePermit", Utils.isDozePermission(context)); //Doze예외대상여부
        payload.put("isDeviceIdle", Utils.isDeviceIdle(context) ? IS_IDLE: IS_NOT_IDLE); // DeviceIdle 여부 (1/0)
        payload.put("isPmode", Utils.isPmode(context)); //배터리 세이버 모드여부

        // The user ID from Utils.getUserId is stored as its decimal string.
        payload.put("UserManagerID", Long.toString(Utils.getUserId(context)));

        return payload;
    }

    private void init(Context context, String authorization, String userId) {
        // The payload must be built first because both length fields come from its encoded size.
        mPayload = createPayload(context, authorization, userId);
        byte[] payloadBytes = mPayload.getBytes();

        mDelimiter = (short) 0x0ABE;
        mHeader = (byte) 0x11;
        mType = Type.REGISTER_REQUEST;
        // Taken from the shared counter in RequestData, so each built request gets the next
        // nonzero ID.
        mTransactionId = getNextTransactionID();
        // The short cast wraps encodings longer than 32767 bytes to a negative length.
        mPayloadLength = (short) payloadBytes.length;
        // Adds the 2-byte payload length field. A 100-byte payload gives 102 here and a 112-byte
        // buffer below.
        mMessageLength = mPayloadLength + 2;

        ByteBuffer buffer = ByteBuffer.allocate(2 + 1 + 1 + 2 + 4 + mMessageLength);
        buffer.putShort(mDelimiter);
        buffer.put(mHeader);
        buffer.put(mType.value());
        buffer.putShort(mTransactionId);
        buffer.putInt(mMessageLength);
        buffer.putShort(mPayloadLength);
        buffer.put(payloadBytes);
        mRawData = buffer.array();
    }
}
