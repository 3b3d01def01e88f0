package com.wellevik.lib.net.data;

import android.content.Context;

import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.HexUtils;
import com.wellevik.lib.util.Prefs;
import com.wellevik.lib.util.Utils;

import java.nio.ByteBuffer;

/**
 * Token Allocation Request Message 데이터 for push info
 *
 */
public class TokenAllocationRequest extends RequestData {
	
	/**
	 * OPERATOR ID for none
	 */
	public final static int OPERATOR_NONE = 0x00;
	
	/**
	 * OPERATOR ID for SKT
	 */
	public final static int OPERATOR_SKT = 0x01;
	
	/**
	 * OPERATOR ID for KT
	 */
	public final static int OPERATOR_KT = 0x02;
	
	/**
	 * OPERATOR ID for LGT
	 */
	public final static int OPERATOR_LGT = 0x03;
	
	/**
     * context 및 Application ID, operator 정보를 이용한 Token Allocation Request Message 생성.
     * 
     * @param context Context
     */
    public TokenAllocationRequest(Context context, String applicationId, int operatorID) {
        super(context);
        
        mDelimiter = 0x0ABE;
        mHeader = 0x11;
        mType = Type.TOKEN_ALLOCATION_REQUEST;
        // Only the low byte of operatorID is sent. The OPERATOR_* constants all fit in it.
        mOperatorID = (byte) operatorID;
        mTransactionId = getNextTransactionID();
        mPushClientID = Prefs.getClientIdBytes(context);
		mApplicationId = Utils.getBytes(applicationId);
		// The length field counts only the variable body (client id plus application id), not the
		// 11-byte header.
		mMessageLength = mPushClientID.length + mApplicationId.length;
		
		// The 11 extra bytes are the fixed header: delimiter 2, header 1, type 1, operator 1,
		// transaction id 2, length 4. With a 20-byte client id and a 10-byte application id, the
		// buffer is 30 + 11 = 41 bytes.
		ByteBuffer byteBuffer = ByteBuffer.allocate(mMessageLength + 11);
	    // The write order here is the wire layout. It must match the byteLen table in the parsing
	    // constructor.
	    byteBuffer.putShort(mDelimiter);
	    byteBuffer.put(mHeader);
	    byteBuffer.put(mType.value());
	    byteBuffer.put(mOperatorID);
	    byteBuffer.putShort(mTransactionId);
	    byteBuffer.putInt(mMessageLength);
	    byteBuffer.put(mPushClientID);
	    byteBuffer.put(mApplicationId);
		mRawData = byteBuffer.array();
	}
    
    /**
     * byte[] data로부터 Push Token Allocation Request 생성.
     * 
     * @param context	Context
     * @param rawData	Push Token Allocation Request Message 데이터
     */
    public TokenAllocationRequest(Context context, byte[] rawData) {
		super(context);
		
		mRawData = rawData;
		//mDelimiter + mHeader + mType + mOperator + mTransactionId + mMessageLength
		//+ mPushClientID + mApplicationId
		int[] byteLen = {2, 1, 1, 1, 2, 4, 20, 10};
		
		byte[][] splittedByteData = NsrmPolicyManager.splitBytes(mRawData, byteLen);
		
		mDelimiter = HexUtils.bytesToShort(splittedByteData[0]);
		mHeader = splittedByteData[1][0];
		mType = Type.fromByte(splittedByteData[2][0]);
	    mOperatorID = splittedByteData[3][0];
	    mTransactionId = HexUtils.bytesToShort(splittedByteData[4]);
	    // The parsed length is stored but not used to slice the body. The fixed widths above
	    // decide where each field starts.
	    mMessageLength = HexUtils.bytesToInt(splittedByteData[5]);
	    mPushClientID =  splittedByteData[6];
	    mApplicationId = splittedByteData[7];
	}
    
    /**
     * Push Token Allocation Request Message 데이터의 유효성 체크.
     * 유효성 체크 실패 시 에러 메시지 작성
     * 
     * @return 유효성 여부 - VALID (Success) / else(failed)
     */
    @Override
	public PushValidity checkValidity() {
		PushValidity validity = super.checkValidity();
        if (validity == PushValidity.VALID) {
	    	// Raw data 최소 길이 체크
	    	if (mRawData.length < 12) {
	    		return PushValidity.RAW_DATA_LENGTH_IS_SHORT.setMessage("length="+mRawData.length);
	    	}
	    	
	    	if (!isValidClientId()) {
	    		return PushValidity.PUSH_CLIENT_ID_INVALID.setMessage("push client id=" + new String(mPushClientID));
	    	}
	    	
	    	return PushValidity.VALID;
	    }
        
        return validity;
	}
	
    /**
	 * This Request Data을 string format으로 변환 반환.
	 * 
	 * @return String
	 */
	@Override
	public String toString() {
		// Both ids are printed as text, not hex. Non-printable bytes will show as they decode.
		String buf_push_client_id = Utils.newString(mPushClientID);
		String buf_app_id = Utils.newString(mApplicationId);
		
		StringBuffer sb = new StringBuffer();
		sb.append(this.getClass().getSimpleName())
		  .append("\n==================\n")
		  .append("mDelimiter     =").append(String.format("%#x",mDelimiter)).append("\n")
		  .append("mHeader        =").append(String.format("%#x",mHeader)).append("\n")
		  .append("mType          =").append(mType.toString()).append("\n")
		  .append("mOperatorID    =").append(String.format("%#x",mOperatorID)).append("\n")
		  .append("mTransactionID =").append(String.format("%#x",mTransactionId)).append("\n")
		  .append("mMessageLength =").append(String.format("%d", mMessageLength)).append("\n")
		  .append("mPushClientID  =").append(buf_push_client_id).append("\n")
		  .append("mApplicationID =").append(buf_app_id).append("\n")
		  .append("==================");
		return sb.toString();
	}
	
}
