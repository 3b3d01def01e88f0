/*
 * Decodes the server's binary reply to a token allocation request into the shared response fields
 * of ResponseData plus a token string. The constructor slices the raw bytes into ten fixed-width
 * fields: 2, 1, 1, 1, 2, 4, 20, 10, 1 and 30 bytes, for 72 in all. checkValidity adds a length
 * check and a client-id check to the base checks. getErrorString turns the decoded return code
 * into one of the class's error-name constants, or null on success, for callers to report.
 */
package com.wellevik.lib.net.data;

import android.content.Context;

import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.HexUtils;
import com.wellevik.lib.util.Utils;

public class TokenAllocationResponse extends ResponseData{

    //token allocate error 처리를 위한

    public static final String INTERNAL_ERROR = "INTERNAL_ERROR";
    public static final String STATUS_OF_PUSH_CLIENT_IS_DISABLED = "STATUS_OF_PUSH_CLIENT_IS_DISABLED";
    public static final String FAIL_TO_CREATE_TOKEN = "FAIL_TO_CREATE_TOKEN";
    public static final String NOT_SUPPORTED_CONDITION = "NOT_SUPPORTED_CONDITION";
    public static final String SERVER_ERROR = "SERVER_ERROR";
    public static final String CONFIGURE_ERROR = "CONFIGURE_ERROR";
    public static final String NETWORK_ERROR = "NETWORK_ERROR";

    /**
     * Holds the last 30 bytes of the reply as text; stays null when the object is built with the
     * Context-only constructor.
     */
    protected String mToken;

    public String getToken() {
        return mToken;
    }

    public TokenAllocationResponse(Context context) {
        super(context);
    }

    public TokenAllocationResponse(Context context, byte[] rspRawData ) {
        super(context);
//        [length][description]
//        02bytes	Delimiter
//        01bytes	Header
//        01bytes	Type
//        01bytes	Operator ID
//        02bytes	Transaction ID
//        04bytes	해당 메시지의 전체 길이
//        20bytes	Push-Client-ID
//        10bytes	Application-ID
//        01bytes	Return Code
//        30bytes	토큰 값

        mRawData = rspRawData;

        // Slice widths must follow the wire layout above, in order. For example, the client id
        // covers bytes 11 to 30, the application id bytes 31 to 40, the return code byte 41 and
        // the token bytes 42 to 71.
        byte[][] bRet = NsrmPolicyManager.splitBytes(mRawData, new int[] { 2,   1,  1,  1,  2,  4,  20, 10, 1,  30 });
        mDelimiter = HexUtils.bytesToShort(bRet[0]);
        mHeader = bRet[1][0];
        mType = PushData.Type.fromByte(bRet[2][0]);
        mOperatorID = bRet[3][0];
        mTransactionId = HexUtils.bytesToShort(bRet[4]);
        mMessageLength = HexUtils.bytesToInt(bRet[5]);
        mPushClientID = bRet[6];
        mApplicationId = bRet[7];
        // The one-byte return code is widened to a short and mapped by getReturnCode into the enum
        // value that getErrorString switches on.
        short iRet = HexUtils.bytesToShort(bRet[8]);
        mReturnCode = getReturnCode(iRet);
        mToken = Utils.newString(bRet[9]);        
    }

  
	/**
	 * Any non-VALID result from the base checks is returned unchanged. Only a VALID result goes on
	 * to the length and client-id checks here.
	 */
	@Override
    public PushValidity checkValidity() {

        //전부 성공 했는지 확인
        PushValidity p = super.checkValidity();
        if( p == PushValidity.VALID){
            // Replies under 12 bytes are reported with their actual length in the message, e.g.
            // "length=8".
            int len = mRawData.length;
            // 최소 길이가 아닌 이상 Push Client가 유효하다면 valid 처리.
                if (len < 12) {
                p = PushValidity.RAW_DATA_LENGTH_IS_SHORT.setMessage("length=" + len);
            } else if( isValidClientId() == false ){
                // The rejected client id is added to the message as raw bytes decoded with the
                // platform default charset.
                p = PushValidity.PUSH_CLIENT_ID_INVALID.setMessage("push client id=" + new String(mPushClientID) );
            } else {
                p = PushValidity.VALID;
            }
        }

        return p;
    }

    /**
     * The initial value is always replaced, because every branch, including default, assigns
     * errString. Codes from parsing, version, QoS or missing-entity failures give
     * FAIL_TO_CREATE_TOKEN. Timeout, unavailability, re-registration and registration HTTP
     * failures give SERVER_ERROR.
     */
    public String getErrorString(){
        String errString = FAIL_TO_CREATE_TOKEN;
        switch(getReturnCode()){
            case NOT_EXIST_APPLICATION :
            case NOT_FOUND_AOMC_CONNECTION :
            case AOC_ID_NOT_MATCH :
            case LIST_LEN_FIELD_VALUE_NOT_MATCHED_THE_LENGTH_OF_THE_APPLICATION :
            case PL_LEN_FIELD_VALUE_NOT_MATCHED_THE_LENGTH_OF_THE_PAYLOAD :
            case PAYLOAD_PARSING_ERROR :
            case PAYLOAD_LENGTH_PARSING_ERROR :
            case APPLICATION_ID_PARSING_ERROR :
            case AOC_ID_PARSING_ERROR:
            case TRANSACTION_ID_PARSING_ERROR:
            case NOT_SUPPORTED_VERSION :
            case LIST_LEN_VALUE_IS_NOT_MULTIPLE_OF_THE_LENGTH_OF_THE_APPLICATION :
            case NOT_FOUND_PUSH_CLIENT_ID :
            case NOT_SUPPORTED_QOS :
                errString = FAIL_TO_CREATE_TOKEN;
                break;
            case TIMEOUT :
            case SERVICE_UNAVAILABLE :
                errString = SERVER_ERROR;
                break;
            case PUSH_RECEPTION_STATUS_OFF :
                errString = STATUS_OF_PUSH_CLIENT_IS_DISABLED;
                break;
             // SUCCESS yields null, so callers must read a null result as no error and not as a
             // missing value.
             case SUCCESS :
                 errString = null;
                break;
            case SESSION_CLOSED :
                errString = NETWORK_ERROR;
                break;
            case RE_REG_EXCEPTION :
                errString = SERVER_ERROR;
                break;
            case REG_RESPONSE_401_UNAUTHORIZED :
                errString = SERVER_ERROR;
                break;
            case REG_RESPONSE_403 :
                errString = SERVER_ERROR;
                break;
            case REG_RESPONSE_UNKNOWN :
                errString = SERVER_ERROR;
                break;
            // Any return code not listed above, such as one added to the enum later, is reported
            // as INTERNAL_ERROR.
            default :
                errString = INTERNAL_ERROR;
                break;
        }

        return errString;
    }

    /**
     * Builds a multi-line debug dump: header fields in hex with a 0x prefix, the message length in
     * decimal, and the id byte arrays as text.
     */
    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();

        strBuilder.append(getClass().getSimpleName() + "\n");
        strBuilder.append("==================\n");
        strBuilder.append("mDelimiter     =" + String.format("%#x", (short) mDelimiter) + "\n");
        strBuilder.append("mHeader        =" + String.format("%#x", (byte)mHeader) + "\n");
        strBuilder.append("mType          =" + mType.toString() + "\n");
        strBuilder.append("mOperatorID    =" + String.format("%#x", (byte) mOperatorID) + "\n");
        strBuilder.append("mTransactionID =" + String.format("%#x", (short) mTransactionId) + "\n");
        strBuilder.append("mMessageLength =" + String.format("%d", (int) mMessageLength)  + "\n");

        strBuilder.append("mPushClientID  =" + new String(mPushClientID) + "\n");
        strBuilder.append("mApplicationID =" + new String(mApplicationId) + "\n");

        strBuilder.append("mReturnCode    =" + mReturnCode.name() + "\n");
        strBuilder.append("mToken         =" +  mToken + "\n");
        strBuilder.append("==================");

        return strBuilder.toString();
    }
}
