/*
 * Defines the shared fields and wire parsing for push protocol messages, plus a factory that turns
 * a received byte array into the matching subclass. fromBlob reads the first four bytes as a
 * two-byte delimiter, a header byte and a type byte, and checks the delimiter. It then picks a
 * subclass by type. For push, push response and adaptive push messages it first computes the field
 * layout with parsingMessage or parsingMessageExtentionPayload and passes the split fields to the
 * constructor, while the other types parse the raw bytes themselves. After construction it stamps
 * the receive time, and subclasses extend checkValidity, whose base checks run in a fixed order.
 */
package com.wellevik.lib.net.data;

import android.content.Context;

import com.wellevik.lib.error.LibException;
import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.HexUtils;
import com.wellevik.lib.util.Prefs;
import com.wellevik.lib.util.Utils;

/**
 * Subclasses must set mDelimiter, mHeader, mType and mMessageLength, since the base checkValidity
 * reads only those; an mMessageLength left at 0 fails validation.
 */
public abstract class PushData {
    /**
     * Expected value of the first two bytes of every message: fromBlob throws on any other value,
     * and checkValidity returns INVALID_DELIMITER.
     */
    public static final short DELIMITER = 0x0ABE;

    /**
     * Stored in the upper four bits of mHeader and compared with getVersion by checkValidity.
     */
    public static final byte VERSION = 1;

    /**
     * Placed in the low four bits of the header of messages built locally, as PushInfoRequest
     * does.
     */
    public static final byte DEFAULT_QOS = 1;

    /**
     * The high four bits carry the protocol version read by getVersion.
     */
    protected byte mHeader;
    protected short mTransactionId;

    /**
     * Count of bytes after the message-length field; PushInfoRequest sets it to the payload length
     * plus 2 for the payload-length field.
     */
    protected int mMessageLength;
    /**
     * Signed 16-bit, so a length above 32767 cannot be held as a positive value.
     */
    protected short mPayloadLength;
    protected Payload mPayload;
    protected byte mOperatorID;
    /**
     * Receive time in milliseconds, set by fromBlob through setTimeMillis after the subclass
     * constructor returns, so constructors still see 0 here.
     */
    protected long mTimeMillis;
    protected String mExtentionPayload;

    /**
     * Compared with the stored client id by isValidClientId.
     */
    protected byte[] mPushClientID;
    protected byte[] mApplicationId;
    protected String mPushMsgID;
    protected short mDelimiter;
    protected Type mType = Type.UNKNOWN;
    /**
     * The whole message as received or as built; getBytes returns this same array.
     */
    protected byte[] mRawData;
    protected ResponseData.ReturnCode mReturnCode = ResponseData.ReturnCode.REG_RESPONSE_UNKNOWN;
    protected int minimumLength = 0;
    /**
     * Used by isValidClientId to read the stored client id through Prefs.
     */
    protected Context mContext;

    public PushData(Context context) {
        mContext = context;
    }

    /**
     * Throws LibException for a null body, a body under four bytes, a wrong delimiter, a type byte
     * that maps to PUSH_ACK or UNKNOWN, or a length field that does not fit the body. For types
     * other than the three push kinds only the first four bytes are checked here.
     */
    public static PushData fromBlob(Context context, byte[] bodyMessage, long timeMillis) throws LibException {
        PushData pushData;
        if (bodyMessage == null) {
            throw new LibException("bodyMessage is null");
        } else if (bodyMessage.length < 4) {
            throw new LibException("bodyMessage size less then 4 byte");
        }
        // header parsing, size is 4
        int[] bundleSize = {2, 1, 1};
        // Splits off the delimiter (bytes 0-1), header (byte 2) and type (byte 3); only the
        // delimiter and type are used here.
        byte[][] bundle = NsrmPolicyManager.splitBytes(bodyMessage, bundleSize);

        // for delimiter
        short delimiter = HexUtils.bytesToShort(bundle[0]);
        if (delimiter != DELIMITER) {
            throw new LibException(String.format("Delimiter(%#x)", delimiter) + "is not valid");
        }

        Type type = Type.fromByte(bundle[2][0]);
        switch (type) {
            case PUSH_REQUEST:
                // the last field size (payload) is filled in by parsingMessage
                bundleSize = new int[]{2, 1, 1, 2, 4, 20, 10, 2, 0};
                // The fixed fields before the payload add up to 42 bytes, and the 2-byte entry
                // just before the last one is the payload length.
                byte[][] requestBundle = parsingMessage(bodyMessage, bundleSize);
                if (requestBundle == null) {
                    throw new LibException("payload length is not valid");
                }
                pushData =
                    new PushRequest(context, bodyMessage, requestBundle);
                break;
            case PUSH_RESPONSE:
                // Same as a push request plus one extra byte before the payload length, so the
                // fixed part is 43 bytes; the payload length is still the second-to-last entry, as
                // parsingMessage expects.
                bundleSize = new int[]{2, 1, 1, 2, 4, 20, 10, 1, 2, 0};
                byte[][] responseBundle = parsingMessage(bodyMessage, bundleSize);
                if (responseBundle == null) {
                    throw new LibException("payload length is not valid");
                }
                pushData = new PushResponse(context, bodyMessage, responseBundle);
                break;
            case ADAPTIVE_PUSH_REQUEST:
                // the last two field sizes (extention payload, payload) are filled in by parsingMessageExtentionPayload
                bundleSize = new int[]{2, 1, 1, 2, 4, 20, 10, 2, 0, 0};
                // Here the 2-byte field is the extension payload length, and the payload has no
                // length field of its own: it takes whatever follows the extension payload.
                byte[][] adaptiveBundle = parsingMessageExtentionPayload(bodyMessage, bundleSize);
                if (adaptiveBundle == null) {
                    throw new LibException("extention payload length is not valid");
                }

                pushData =
                    new AdaptivePushRequest(context, bodyMessage, adaptiveBundle);
                break;
            case REGISTER_REQUEST:
                pushData = new RegisterRequest(context, bodyMessage);
                break;
            case REGISTER_RESPONSE:
                pushData = new RegisterResponse(context, bodyMessage);
                break;
            case TOKEN_ALLOCATION_REQUEST:
                pushData = new TokenAllocationRequest(context, bodyMessage);
                break;
            case TOKEN_ALLOCATION_RESPONSE:
                pushData = new TokenAllocationResponse(context, bodyMessage);
                break;
            case ADAPTIVE_TOKEN_ALLOCATION_REQUEST:
                pushData =
                    new AdaptiveTokenAllocationRequest(context, bodyMessage);
                break;
            case ADAPTIVE_TOKEN_ALLOCATION_RESPONSE:
                pushData =
                    new AdaptiveTokenAllocationResponse(context, bodyMessage);
                break;
            case KEEP_ALIVE_REQUEST:
                pushData = new KeepAliveRequest(context, bodyMessage);
                break;
            case KEEP_ALIVE_RESPONSE:
                pushData = new KeepAliveResponse(context, bodyMessage);
                break;
            case ADAPTIVE_KEEP_ALIVE_REQUEST:
                pushData =
                    new AdaptiveKeepAliveRequest(context, bodyMessage);
                break;
            case ADAPTIVE_KEEP_ALIVE_RESPONSE:
                pushData =
                    new AdaptiveKeepAliveResponse(context, bodyMessage);
                break;
            case PUSH_INFO_REQUEST:
                pushData =
                    new PushInfoRequest(context, bodyMessage);
                break;
            case PUSH_INFO_RESPONSE:
                pushData =
                    new PushInfoResponse(context, bodyMessage);
                break;
            // Reached for PUSH_ACK and UNKNOWN, which have no parsing branch here.
            default:
                throw new LibException(String.format("Type(%#x)", bundle[2][0]) + "is not valid");
        }
        // Set after construction so it applies in the same way whichever subclass was built.
        pushData.setTimeMillis(timeMillis);
        return pushData;
    }

    /**
     * Sums every size but the last to get the fixed header length and reads the payload length
     * from the second-to-last field. It returns null when the body is shorter than the header or
     * the length exceeds the bytes left. Example: a 50-byte push request has a 42-byte header,
     * leaving 8 bytes; a length field of 5 gives a 5-byte last field, while 9 returns null.
     */
    private static byte[][] parsingMessage(byte[] bodyMessage, int[] bundleSize) {
        int headerLength = 0;
        for (int i = 0; i < bundleSize.length - 1; i++) {
            headerLength += bundleSize[i];
        }
        if (bodyMessage.length < headerLength) {
            return null;
        }
        // This first split runs with the last size still 0, only to reach the length field.
        byte[][] bundle = NsrmPolicyManager.splitBytes(bodyMessage, bundleSize);
        // The value is a signed short, so a length with its top bit set is negative and rejected
        // by the check below.
        int payloadLength =
                HexUtils.bytesToShort(bundle[bundleSize.length - 2]);
        if (payloadLength < 0 || payloadLength > bodyMessage.length - headerLength) {
            return null;
        }
        // Writes into the array passed in; fromBlob builds a fresh array for each call.
        bundleSize[bundleSize.length - 1] = payloadLength;
        return NsrmPolicyManager.splitBytes(bodyMessage, bundleSize);
    }

    /**
     * 42 is the total of the eight fixed fields before the two variable ones (2+1+1+2+4+20+10+2).
     * Example: a 60-byte body with an extension length of 10 gives a 10-byte extension and an
     * 8-byte payload; an extension length of 19 exceeds the 18 bytes left and returns null.
     */
    private static byte[][] parsingMessageExtentionPayload(byte[] bodyMessage, int[] bundleSize) {
        if (bodyMessage.length < 42) {
            return null;
        }
        // The first split uses 0 for both variable sizes, only to read the extension length from
        // the third-to-last field.
        byte[][] bundle = NsrmPolicyManager.splitBytes(bodyMessage, bundleSize);
        int extentionPayloadLength =
                HexUtils.bytesToShort(bundle[bundleSize.length - 3]);
        if (extentionPayloadLength < 0 || extentionPayloadLength > bodyMessage.length - 42) {
            return null;
        }
        int payloadLength = bodyMessage.length - (42 + extentionPayloadLength);

        bundleSize[bundleSize.length - 2] = extentionPayloadLength;
        bundleSize[bundleSize.length - 1] = payloadLength;
        return NsrmPolicyManager.splitBytes(bodyMessage, bundleSize);
    }

    /**
     * Checks run in the order delimiter, version, message length, type, and the first failure is
     * returned; subclasses call this first and add their own checks only on VALID.
     */
    public PushValidity checkValidity() {
        // setMessage stores the text on the single enum constant, so getMessage and toString
        // report it until the next setMessage.
        if (mDelimiter != DELIMITER) return PushValidity.INVALID_DELIMITER.setMessage("mDelimiter=" + mDelimiter);
        if (getVersion() != VERSION) return PushValidity.PROTOCOL_VERSION_MISMATCH;
        if (mMessageLength == 0)
            return PushValidity.MESSAGE_LENGTH_IS_ZERO;
        else if (mType == Type.UNKNOWN) return PushValidity.UNKNOWN_TYPE;
        else return PushValidity.VALID;
    }

    public String getAppId() {
        return Utils.newString(mApplicationId);
    }

    public byte[] getBytes() {
        return mRawData;
    }

    public String getExtentionPayload() {
        return mExtentionPayload;
    }

    public Payload getPayload() {
        return mPayload;
    }

    /**
     * Needs mPayload to be set; getRawPayload is the variant that tolerates null.
     */
    public String getPayloadStr() {
        return Utils.newString(mPayload.getBytes());
    }

    public byte[] getRawPayload() {
        return (mPayload == null) ? null : mPayload.getBytes();
    }

    public long getTimeMillis() {
        return mTimeMillis;
    }

    public short getTransactionId() {
        return mTransactionId;
    }

    public Type getType() {
        return mType;
    }

    /**
     * The byte is sign-extended to int before the unsigned shift: header 0x11 yields 1, while 0x91
     * yields 0xF9 (-7) after the cast back to byte.
     */
    public byte getVersion() {
        return ((byte) (mHeader >>> 4)); // MSB bits
    }

    public abstract String toString();

    /**
     * True only when the client id bytes exist, convert to a non-empty string and equal the id
     * read through Prefs for mContext; otherwise false.
     */
    protected boolean isValidClientId() {
        if (mPushClientID != null) {
            String pushClientId = Utils.newString(mPushClientID);
            if (!Utils.isEmpty(pushClientId)) {
                return pushClientId.equals(Prefs.getClientId(mContext));
            }
        }
        return false;
    }

    public void setTimeMillis(long timeMillis) {
        mTimeMillis = timeMillis;
    }

    /**
     * Push 메시지의 타입을 나타낸다.
     */
    public enum Type {
        /**
         * 푸시 및 메시지 알림 요청
         */
        PUSH_REQUEST((byte) 0x01),

        /**
         * 푸시 및 메시지 알림 응답
         */
        PUSH_RESPONSE((byte) 0x02),

        /**
         * fromBlob parses this type with the extension-payload layout.
         */
        ADAPTIVE_PUSH_REQUEST((byte) 0x0E),

        /**
         * fromByte recognises this value, but fromBlob has no branch for it and throws.
         */
        PUSH_ACK((byte) 0x0F),

        /**
         * PNS Client 인증을 위한 등록 요청
         */
        REGISTER_REQUEST((byte) 0x11),

        /**
         * PNS Client 인증을 위한 등록 응답
         */
        REGISTER_RESPONSE((byte) 0x12),

        /**
         * 신규토큰 할당 요청
         */
        TOKEN_ALLOCATION_REQUEST((byte) 0x13),

        /**
         * 신규토큰 할당 응답
         */
        TOKEN_ALLOCATION_RESPONSE((byte) 0x14),

        ADAPTIVE_TOKEN_ALLOCATION_REQUEST((byte) 0x1E),
        ADAPTIVE_TOKEN_ALLOCATION_RESPONSE((byte) 0x1F),

        KEEP_ALIVE_REQUEST((byte) 0x21),
        KEEP_ALIVE_RESPONSE((byte) 0x22),

        ADAPTIVE_KEEP_ALIVE_REQUEST((byte) 0x2E),
        ADAPTIVE_KEEP_ALIVE_RESPONSE((byte) 0x2F),

        /**
         * 0xF1 and 0xF2 exceed the signed byte range, so the casts store them as negative bytes.
         */
        PUSH_INFO_REQUEST((byte) 0xF1),
        PUSH_INFO_RESPONSE((byte) 0xF2),
        /**
         * Any byte fromByte does not list, including 0x7F, maps to this constant.
         */
        UNKNOWN((byte) 0x7F),
        ;

        private byte value;

        Type(byte value) {
            this.value = value;
        }

        /**
         * Maps each wire byte through an explicit switch rather than by searching the value
         * fields, so a new constant needs a case here as well.
         */
        public static Type fromByte(byte b) {
            switch (b) {
                case 0x01:
                    return PUSH_REQUEST;
                case 0x02:
                    return PUSH_RESPONSE;
                case 0x0E:
                    return ADAPTIVE_PUSH_REQUEST;
                case 0x0F:
                    return PUSH_ACK;

                case 0x11:
                    return REGISTER_REQUEST;
                case 0x12:
                    return REGISTER_RESPONSE;

                case 0x13:
                    return TOKEN_ALLOCATION_REQUEST;
                case 0x14:
                    return TOKEN_ALLOCATION_RESPONSE;

                case 0x1E:
                    return ADAPTIVE_TOKEN_ALLOCATION_REQUEST;
                case 0x1F:
                    return ADAPTIVE_TOKEN_ALLOCATION_RESPONSE;

                case 0x21:
                    return KEEP_ALIVE_REQUEST;
                case 0x22:
                    return KEEP_ALIVE_RESPONSE;

                case 0x2E:
                    return ADAPTIVE_KEEP_ALIVE_REQUEST;
                case 0x2F:
                    return ADAPTIVE_KEEP_ALIVE_RESPONSE;

                // The cast is required because case labels on a byte must fit its signed range,
                // and 0xF1 as an int is 241.
                case (byte) 0xF1:
                    return PUSH_INFO_REQUEST;
                case (byte) 0xF2:
                    return PUSH_INFO_RESPONSE;
                default:
                    return UNKNOWN;
            }
        }

        @Override
        public final String toString() {
            // The Formatter prints a negative byte as unsigned, so PUSH_INFO_REQUEST shows
            // value=0xf1.
            return "Type name=" + name() + ", value=" + String.format("%#x", value);
        }

        public final byte value() {
            return value;
        }
    }

    /**
     * PushData의 checking 결과를 표시
     */
    public enum PushValidity {
        VALID, RAW_DATA_IS_NULL,
        RAW_DATA_LENGTH_IS_SHORT, INVALID_DELIMITER,


        PROTOCOL_VERSION_MISMATCH,
        /** 미정의 타입 메시지*/
        UNKNOWN_TYPE, MESSAGE_LENGTH_IS_ZERO, PAYLOAD_IS_NULL, PAYLOAD_RAW_BYTES_IS_NULL, PAYLOAD_STRING_NULL,

        PAYLOAD_LENGTH_MISMATCH, UNKNOWN, PUSH_CLIENT_ID_INVALID, PAYLOAD_PARSE_ERROR, RETURN_CODE_FAILED;

        /**
         * Each enum constant is one shared instance, so this text is seen by every holder of the
         * constant and stays set across calls.
         */
        private String msg = "";

        public final String getMessage() {
            return msg;
        }

        /**
         * Returns this so that a check can attach detail and return the constant in one
         * expression.
         */
        public final PushValidity setMessage(String message) {
            msg = message;
            return this;
        }

        @Override
        public final String toString() {
            // The message part is added only when it is non-empty.
            return (msg.length() > 0)
                   ? ("ValidityCode name=" + name() + ", message >>" + msg + "<<")
                   : ("ValidityCode name=" + name())
                   ;
        }
    }
}
