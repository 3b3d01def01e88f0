/*
 * Parses a push-info response into queues of server entries. The constructor splits off the
 * 12-byte fixed header and passes the remaining bytes through NativeCrypto. parsePushInfo then
 * turns the resulting text into PushInfo entries, sorted into a TLS queue and a general queue.
 * checkValidity and isExpired read those queues. Any exception while decoding is caught and
 * printed, which leaves both queues empty.
 */
package com.wellevik.lib.net.data;

import android.content.Context;

import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.HexUtils;
import com.wellevik.lib.util.NativeCrypto;

import java.util.concurrent.LinkedBlockingQueue;

public class PushInfoResponse extends ResponseData {

    /**
     * 60 000 ms, counted by isExpired from mTimeMillis, which fromBlob sets after construction.
     */
    private static final long ALIVE_INTERVAL = 60 * 1000L;

    public PushInfoResponse(Context context, byte[] rawData) {
        super(context);
        mRawData = rawData;
        // delimiter, header, type, transaction id, message length, payload length, payload
        int[] byteSize =
            {
                2,
                1,
                1,
                2,
                4,
                2,
                mRawData.length - 12
            };

        // The payload takes everything after the 12 fixed bytes.
        byte[][] byteMsg = NsrmPolicyManager.splitBytes(mRawData, byteSize);

        mDelimiter = HexUtils.bytesToShort(byteMsg[0]);
        mHeader = byteMsg[1][0];
        mType = Type.fromByte(byteMsg[2][0]);
        mTransactionId = HexUtils.bytesToShort(byteMsg[3]);

        mMessageLength = HexUtils.bytesToInt(byteMsg[4]);
        mPayloadLength = HexUtils.bytesToShort(byteMsg[5]);

        // A failure anywhere here is caught below, so the object is still built but with empty
        // queues, which checkValidity reports as PAYLOAD_PARSE_ERROR.
        try {
            NativeCrypto.getFixedKey2();

            byte[] iv = byteMsg[6];
            byte[] decryptStr = NativeCrypto.decrypt2(iv);
            // Decodes with the platform default charset.
            String payText = new String(decryptStr);
            parsePushInfo(payText);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Splits the text on ';', and only segments that begin exactly with "Push-Info:" count.
     * Example: "Push-Info:connect=TLS,port=5;x" yields one entry with connect TLS and port 5,
     * placed in the TLS queue. The match on "TLS" is case-sensitive, so any other or missing
     * connect value sends the entry to mPushInfoList.
     */
    private void parsePushInfo(String payText) {
        String[] splitKeys = payText.split(";");
        if (splitKeys != null) {
            for (String data : splitKeys) {
                if (data.startsWith("Push-Info:")) {
                    data = data.replaceFirst("Push-Info:", "");
                    PushInfo pushInfo = new PushInfo(data);

                    if ("TLS".equals(pushInfo.connect))
                        mPushInfoListForTLS.add(pushInfo);
                    else
                        mPushInfoList.add(pushInfo);
                }
            }
        }
    }

    /**
     * Joins entries as "[A], [B]": it opens with "[" for the first entry, puts "], [" before each
     * later one, and closes with "]".
     */
    private String printPushInfoList(LinkedBlockingQueue pushInfoList) {
        String str = null;
        for (Object obj : pushInfoList) {
            PushInfo pushInfo = (PushInfo) obj;

            if (str == null)
                str = "[";
            else
                str += "], [";

            str += pushInfo.toString();
        }

        str += "]";
        return str;
    }

    public PushValidity checkValidity() {
        PushValidity validityCode = super.checkValidity();

        if (validityCode == PushValidity.VALID) {
            // A body under 12 bytes cannot hold the fixed header. Otherwise, entries in either
            // queue make the response VALID.
            if (mRawData.length < 12) validityCode = PushValidity.RAW_DATA_LENGTH_IS_SHORT.setMessage("length=" + mRawData.length);
            else if (mPushInfoList.size() + mPushInfoListForTLS.size() > 0) validityCode = PushValidity.VALID;
            else
                validityCode =
                    PushValidity.PAYLOAD_PARSE_ERROR;
        }

        return validityCode;
    }

    public LinkedBlockingQueue getPushInfoList() {
        return mPushInfoList;
    }

    public LinkedBlockingQueue getPushInfoListForTLS() {
        return mPushInfoListForTLS;
    }

    /**
     * Looks only at the non-TLS queue: having no such entries, or more than 60 s passed since
     * mTimeMillis, means expired. Example: with mTimeMillis at 1000, it expires once the clock
     * passes 61000.
     */
    public boolean isExpired() {
        return (getPushInfoList().size() == 0) || (System.currentTimeMillis() > (mTimeMillis + ALIVE_INTERVAL));
    }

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
                + "mPushInfoList  ="
                + printPushInfoList(mPushInfoList) + "\n"
                + "mPushInfoListForTLS  ="
                +printPushInfoList(mPushInfoListForTLS)+ "\n"
                + "==================";
        return retStr;
    }

    /**
     * Field initializers run after super(context) and before the constructor body, so these queues
     * exist when the constructor calls parsePushInfo, even though they are declared further down.
     */
    private LinkedBlockingQueue mPushInfoList = new LinkedBlockingQueue();
    private LinkedBlockingQueue mPushInfoListForTLS = new LinkedBlockingQueue();

    public static class PushInfo {
        public String connect;
        public String ip;
        public String ver;
        public String port;

        /**
         * Splits on ',' into key=value pairs. Keys match case-insensitively after trimming,
         * unknown keys are ignored, and absent keys stay null.
         */
        public PushInfo(String str) {
            String[] splitKeys = str.split(",");
            for (String key : splitKeys) {
                if ("connect".equalsIgnoreCase(getKey(key))) connect = getValue(key);
                else if ("ver".equalsIgnoreCase(getKey(key))) ver = getValue(key);
                else if ("ip".equalsIgnoreCase(getKey(key))) ip = getValue(key);
                else if ("port".equalsIgnoreCase(getKey(key))) port = getValue(key);
            }

        }

        private String getKey(String key) {
            String[] keys = key.split("=");
            return keys[0].trim();
        }

        /**
         * Takes the text between the first and second '=', removes all double quotes and trims. A
         * pair with nothing after '=' throws ArrayIndexOutOfBoundsException, which ends parsing
         * through the catch in the PushInfoResponse constructor.
         */
        private String getValue(String key) {
            String[] keys = key.split("=");
            return keys[1].replaceAll("\"", "").trim();
        }

        public String toString() {
            return connect + ", " + ip + ":" + port;
        }
    }

}
