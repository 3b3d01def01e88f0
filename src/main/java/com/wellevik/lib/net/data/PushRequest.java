/*
 * Parses an inbound push frame into the fields inherited from ResponseData and validates it. The
 * first constructor splits the raw bytes itself using a fixed nine-part layout: a 10-byte header
 * (delimiter, header byte, type, transaction ID, message length), a 20-byte push client ID, a
 * 10-byte application ID, a 2-byte payload length, and the remaining bytes as payload. The second
 * constructor takes arrays already split in that same order. Callers should run checkValidity
 * before reading fields, because short input leaves them unset. Local delivery state (client ID,
 * package, status, dates) is not on the wire and is filled in only through the setters.
 */
package com.wellevik.lib.net.data;

import android.content.Context;

import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.Constant;
import com.wellevik.lib.util.HexUtils;

/**
Push Request 데이터
*/
public class PushRequest extends ResponseData
{
    /**
     * Values returned by getPushType, which chooses one from the application ID.
     */
    public final static int PUSH_TYPE_NORMAL    = 0x01;
    public final static int PUSH_TYPE_KT_NOTICE = 0x02;
    public final static int PUSH_TYPE_NSRM      = 0x03;

    private String  clientId;
    private String  packageName;
    private int     status = 0;
    /**
     * Stays at -1 until setReceiveDate is called, and deliveryDate likewise until setDeliveryDate.
     */
    private long    receiveDate = -1;
    private long    deliveryDate = -1;

    public PushRequest(Context context, byte[] aRawData)
    {
    	super(context);
        mRawData = aRawData;
        // 42 is the sum of the fixed parts (10 header + 20 + 10 + 2). Shorter input returns with
        // every field but mRawData unset, and checkValidity then reports the short length.
        if (mRawData.length < 42) {
            return;
        }
        // The last size takes whatever follows the fixed 42 bytes. A 50-byte frame yields an
        // 8-byte payload slice whatever the declared payload length says.
        int[] orderBytes = {2, 1, 1, 2, 4, 20, 10, 2, mRawData.length - 42};
        byte[][] bytes = NsrmPolicyManager.splitBytes(mRawData, orderBytes);
        mDelimiter = HexUtils.bytesToShort(bytes[0]);
        mHeader = bytes[1][0];
        mType = Type.fromByte(bytes[2][0]);
        mTransactionId = HexUtils.bytesToShort(bytes[3]);
        mMessageLength = HexUtils.bytesToInt(bytes[4]);
        mPushClientID = bytes[5];
        mApplicationId = bytes[6];
        mPayloadLength = HexUtils.bytesToShort(bytes[7]);
        mPayload = new Payload(bytes[8]);
    }

    /**
     * No length check is done here. byteDatas must hold at least nine arrays in the layout order,
     * with arrays 1 and 2 non-empty.
     */
    public PushRequest(Context context, byte[] aRawData, byte[][] byteDatas)
    {
    	super(context);
        mRawData = aRawData;
        mDelimiter = HexUtils.bytesToShort(byteDatas[0]);
        mHeader = byteDatas[1][0];
        mType = Type.fromByte(byteDatas[2][0]);
        mTransactionId = HexUtils.bytesToShort(byteDatas[3]);
        mMessageLength = HexUtils.bytesToInt(byteDatas[4]);
        mPushClientID = byteDatas[5];
        mApplicationId = byteDatas[6];
        mPayloadLength = HexUtils.bytesToShort(byteDatas[7]);
        mPayload = new Payload(byteDatas[8]);
    }

    @Override
	public PushData.PushValidity checkValidity() {
	    // This is tested before super so that a frame whose fields were never parsed is reported
	    // as too short rather than inspected.
	    if (mRawData.length < 42) {
	        return PushValidity.RAW_DATA_LENGTH_IS_SHORT.setMessage("length=" + mRawData.length);
	    }
	    PushData.PushValidity superValidity = super.checkValidity();
	    if (superValidity != PushData.PushValidity.VALID) {
	        return superValidity;
	    }
	    
	    // 2. 데이터 관련
	    if (mRawData.length < 12) {
	        return PushValidity.RAW_DATA_LENGTH_IS_SHORT.setMessage("length=" + mRawData.length);
	    } else if (mPayload == null) {
	        return PushValidity.PAYLOAD_IS_NULL;
	    }
	
	    // 3. ETC
	    if (!isValidClientId()) {
	        return PushValidity.PUSH_CLIENT_ID_INVALID.setMessage("push client id=" + new String(mPushClientID));
	    }
	    
	    // The payload checks itself against the length declared in the frame, so a mismatch
	    // between the two is caught here.
	    return mPayload.isValid(mPayloadLength);
	}

    public String getClientId() {
        return clientId;
    }

    public long getDeliveryDate() {
        return deliveryDate;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPushType() {
        // Two fixed application IDs map to the notice type and the configured NSRM ID maps to
        // PUSH_TYPE_NSRM. Every other ID is normal.
        if ("0000000000".equals(getAppId()) || "0000000018".equals(getAppId())) {
            return PUSH_TYPE_KT_NOTICE;
        }else if (Constant.KPNS_KPOD_APP_ID.equals(getAppId())) { //NSRM인 경우
            return PUSH_TYPE_NSRM;
        }else {
            return PUSH_TYPE_NORMAL;
        }
    }

    public long getReceiveDate() {
        return receiveDate;
    }

    public int getStatus() {
        return status;
    }

	public boolean isNeedAck()
    {
        return false;
    }

    public void setClientId(String clientId)
    {
        this.clientId = clientId;
    }

    public void setDeliveryDate(long deliveryDate)
    {
        this.deliveryDate = deliveryDate;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public void setReceiveDate(long receiveDate)
    {
        this.receiveDate = receiveDate;
    }

    public void setStatus(int status)
    {
        this.status = status;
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
    	         .append("\nmPushClientID  =").append(new String(mPushClientID))
    	         .append("\nmApplicationID =").append(new String(mApplicationId))
    	         .append("\nmPayloadLength =").append(String.format("%d", mPayloadLength))
    	         .append("\nmPayload       =").append(mPayload)
    	         .append("\n==================")
    	         .toString();
    }
}
