/*
 * Carries the outcome of a simple-login exchange: a result code, messages, account identifiers and
 * auth details. An instance is either built empty and filled through setters, or built from a
 * HashMap keyed by the RETURN_TYPE_ integers, whose string values the constructor copies or parses
 * into fields. The RESULT_ constants give the meanings of nErrorCode. Several numbers are reused
 * across operations, so a code has to be read together with the request that produced it.
 */
package com.eltarix.widgets.uucloud.network.response;

import java.util.HashMap;

public class SimpleLoginRes extends BaseRes{
    /**
     * General result codes for nErrorCode. Their values are not contiguous (0, 1, 20, 21, 99 to
     * 106), so test them with equality rather than ranges.
     */
    public static final int RESULT_CODE_SYSTEM_ERROR = 0;
    public static final int RESULT_CODE_SUCCESS = 1;
    public static final int RESULT_CODE_MISSED_PARAMS = 21;
    public static final int RESULT_CODE_NOT_AVAILABLE_SSO = 20;
    public static final int RESULT_CODE_INITIAL_SIMPLE_LOGIN = 101;
    public static final int RESULT_CODE_ROOTING_DEVICE_ERROR = 100;
    public static final int RESULT_CODE_ETC_ERROR = 99;
    public static final int RESULT_CODE_AUTH_ERROR = 104;
    public static final int RESULT_CODE_NETWORK_ERROR = 103;
    public static final int RESULT_CODE_NETWORK_TIMEOUT = 105;
    public static final int RESULT_CODE_CHANGED_USIM = 106;

    /**
     * The 1021 to 1023 block sits apart from the other general codes, so new codes need values
     * that do not collide with it.
     */
    public static final int RESULT_CODE_NEED_TO_MASTER = 1021;
    public static final int RESULT_CODE_NEED_TO_MASTER_MARKET = 1022;
    public static final int RESULT_CODE_UPDATE_MASTER_APP = 1023;

    // login
    public static final int RESULT_LOGIN_NEED_AUTHENTICATION = 2;

    // set register
    public static final int RESULT_SET_REGISTER_NOT_OLLEH_ID = 2;
    /**
     * Set register codes run from 2 to 11. Value 2 is also used by the login, logout and get
     * register groups, and 3 to 5 repeat get register values, so the same nErrorCode means
     * different things depending on the call made.
     */
    public static final int RESULT_SET_REGISTER_EXISTED_MULTIPLE_USER = 3;
    public static final int RESULT_SET_REGISTER_NOT_MATCHED_USER_INFO = 4;
    public static final int RESULT_SET_REGISTER_NOT_AVAILABLE_ACCOUNT = 5;
    public static final int RESULT_SET_REGISTER_SUSPENSION_ID = 6;
    public static final int RESULT_SET_REGISTER_EXISTED_MULTIPLE_ID = 7;
    public static final int RESULT_SET_REGISTER_WITHDRAWED_ID = 8;
    public static final int RESULT_SET_REGISTER_ENTERPRISE_ID = 9;
    public static final int RESULT_SET_REGISTER_NEED_TO_AGREE_OF_PARNET = 10;
    public static final int RESULT_SET_REGISTER_NOT_INTEGRATED_ID = 11;

    // logout
    public static final int RESULT_LOGOUT_FAIL = 2;

    // get register
    public static final int RESULT_GET_REGISTER_NEED_AUTHENTICATION = 2;
    /**
     * Values 3 to 5 here collide with set register codes of the same numbers.
     */
    public static final int RESULT_GET_REGISTER_EXPIRED_TOKEN = 3;
    public static final int RESULT_GET_REGISTER_NONE_LOGIN = 4;
    public static final int RESULT_GET_REGISTER_MISSED_OLLEHID = 5;


    /**
     * Integer keys that the map constructor looks up: 0, 1, 3, 6, 7, 8 and 9. They are protected,
     * so subclasses can read the same keys.
     */
    protected static final int RETURN_TYPE_ERROR_CODE = 0;
    protected static final int RETURN_TYPE_ERROR_DESC = 1;
    protected static final int RETURN_TYPE_CREDTID = 3;
    protected static final int RETURN_TYPE_LOGINFAIL_COUNT = 6;
    protected static final int RETURN_TYPE_AUTH_CODE = 7;
    protected static final int RETURN_TYPE_AUTH_DESC = 8;
    protected static final int RETURN_TYPE_OLLEHID_INFO = 9;

    /**
     * Defaults to 0, which equals RESULT_CODE_SYSTEM_ERROR. An object from the no-arg constructor
     * or from an empty map therefore reads as a system error until a code is set.
     */
    public int nErrorCode;
    public String strErrorMessage;
    /**
     * Filled only through setPassword; the map constructor never assigns it.
     */
    public String strPassword;
    /**
     * Set from map key 9 (RETURN_TYPE_OLLEHID_INFO) or through setID.
     */
    public String strID;
    /**
     * Set from map key 3 (RETURN_TYPE_CREDTID) or through setCID.
     */
    public String strCID;
    public String strName;
    public String strBirth;
    public String strOllehOnly;
    public boolean bDeleteLogout; // 재로그인 용 로그아웃 여부
    public int nRetryCount;                    // retry count
    /**
     * Stays 0 when key 6 is missing or not a number, because that parse failure is caught.
     */
    public int nLoginFailCount;
    public String strAuthCode;
    public String strAuthMessage;

    public SimpleLoginRes(){

    }

    /**
     * A null or empty map returns at once, leaving every field at its default. Otherwise key 0 is
     * required: a missing or non-numeric value makes Integer.parseInt throw NumberFormatException
     * out of the constructor. Example: {0:"1", 1:"OK", 6:"x"} gives nErrorCode 1
     * (RESULT_CODE_SUCCESS), strErrorMessage "OK", nLoginFailCount 0, and null for the other
     * strings.
     */
    public SimpleLoginRes(HashMap<Integer,String> map){

        if(map == null || map.size()==0){
            return;
        }
        nErrorCode = Integer.parseInt(map.get(RETURN_TYPE_ERROR_CODE));
        // HashMap.get returns null for an absent key, so each missing entry leaves its string
        // field null.
        strErrorMessage    = map.get(RETURN_TYPE_ERROR_DESC);
        strCID             = map.get(RETURN_TYPE_CREDTID);

        // Unlike the error code above, this parse is wrapped so that a missing or malformed count
        // does not abort construction.
        try{
            nLoginFailCount = Integer.parseInt(map.get(RETURN_TYPE_LOGINFAIL_COUNT));
        }catch(Exception e){

        }

        strAuthCode = map.get(RETURN_TYPE_AUTH_CODE);
        strAuthMessage = map.get(RETURN_TYPE_AUTH_DESC);
        strID = map.get(RETURN_TYPE_OLLEHID_INFO);
    }

    public int getErrorCode() {
        return nErrorCode;
    }

    public String getErrorMessage() {
        return strErrorMessage;
    }

    public void setErrorCode(int nErrorCode) {
        this.nErrorCode = nErrorCode;
    }

    public void setErrorMessage(String strErrorMessage) {
        this.strErrorMessage = strErrorMessage;
    }

    public String getPassword() {
        return strPassword;
    }

    public void setPassword(String strPassword) {
        this.strPassword = strPassword;
    }

    public String getID() {
        return strID;
    }

    public void setID(String strID) {
        this.strID = strID;
    }

    public String getCID() {
        return strCID;
    }

    public void setCID(String strCID) {
        this.strCID = strCID;
    }

    public String getName() {
        return strName;
    }

    public void setName(String strName) {
        this.strName = strName;
    }

    public String getBirth() {
        return strBirth;
    }

    public void setBirth(String strBirth) {
        this.strBirth = strBirth;
    }

    public String getOllehOnly() {
        return strOllehOnly;
    }

    public void setOllehOnly(String strOllehOnly) {
        this.strOllehOnly = strOllehOnly;
    }

    public boolean isDeleteLogout() {
        return bDeleteLogout;
    }

    public void setDeleteLogout(boolean bDeleteLogout) {
        this.bDeleteLogout = bDeleteLogout;
    }

    @Override
    public String toString() {
        // Lists the response fields by hand; strPassword is left out of the output.
        return "SimpleLoginRes{nErrorCode=" + nErrorCode + ", strErrorMessage=" + strErrorMessage
                + ", strID=" + strID + ", strCID=" + strCID + ", strName=" + strName
                + ", strBirth=" + strBirth + ", strOllehOnly=" + strOllehOnly
                + ", bDeleteLogout=" + bDeleteLogout + ", nRetryCount=" + nRetryCount
                + ", nLoginFailCount=" + nLoginFailCount + ", strAuthCode=" + strAuthCode
                + ", strAuthMessage=" + strAuthMessage + "}";
    }
}
