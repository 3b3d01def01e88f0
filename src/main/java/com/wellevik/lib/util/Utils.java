/*
 * Gathers static helpers for a push-messaging client library: digest hashing, permission checks,
 * device, user and network lookups, package and service probes, and payload and string parsing.
 * Most methods read their answer from an Android system service or the PackageManager, and they
 * swallow failures into a default value rather than throwing. A set of static force* fields is
 * shared across the class: when set, getLbIp, getLbPort and getNetType return the forced value
 * instead of the normal one, and the user-name and user-id lookups check their own force fields
 * first. getUserName, getUniqueId, isOwner and isPmode all derive from getUserId, so they share
 * its stored value and its override rule. The digest helpers chain in a fixed order: HA1, then the
 * response hash, then hex conversion.
 */
package com.wellevik.lib.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LocalServerSocket;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.os.UserHandle;
import android.os.UserManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.wellevik.lib.KPNSApis;
import com.wellevik.lib.database.DbMsgLog;
import com.wellevik.lib.net.data.ResponseData;
import com.wellevik.lib.popup.GrantedPermission;
import com.wellevik.lib.service.ServiceGateway;
import org.jboss.netty.channel.Channel;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Utils {
    /**
     * Forced user id read by getUserId; only the value -1 short-circuits that lookup, so this
     * default of 0 does not.
     */
    private static long forceUserId = 0;
    public static String forceUserName = null;
    /**
     * A negative value means no forced port; getLbPort treats any value below zero as unset.
     */
    public static int forceLbPort = -1;
    public static String forceLbIp = null;
    public static String forceClientId = null;
    public static ResponseData.ReturnCode forceError = null;
    public static String forceNetType = null;
    /**
     * Builds MD5 over user, realm and password joined by colons and returns it as 32 hex chars.
     * For "md5-sess" it hashes the raw 16-byte first digest again with nonce and cnonce; every
     * other algorithm string skips that step.
     */
    private static char[] DigestCalcHA1(String pszAlg, String pszUserName, String pszRealm, String pszPassword, String pszNonce, String pszCNonce) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        try{
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            md5.update(pszUserName.getBytes("UTF-8"));
            Logger.d(Utils.class, "userName = " + pszUserName);
            md5.update(":".getBytes("UTF-8"));

            md5.update(pszRealm.getBytes("UTF-8"));
            Logger.d(Utils.class, "realm = " + pszRealm);
            md5.update(":".getBytes("UTF-8"));

            md5.update(pszPassword.getBytes("UTF-8"));

            // digest() resets the MessageDigest, so the same instance can be fed again in the
            // md5-sess branch without mixing in the earlier input.
            byte[] pszData = md5.digest();
            if("md5-sess".equals(pszAlg)) {
                md5.update(pszData);
                md5.update(":".getBytes("UTF-8"));

                md5.update(pszNonce.getBytes("UTF-8"));
                md5.update(":".getBytes("UTF-8"));

                md5.update(pszCNonce.getBytes("UTF-8"));

                pszData = md5.digest();
            }

            return convertToHex(pszData);

        } catch(NoSuchAlgorithmException e) {
            // Rethrows the same checked exception type with a fixed message, keeping the cause, so
            // callers see one consistent error.
            throw new NoSuchAlgorithmException("No provider found for MD5 hash", e);
        } catch(UnsupportedEncodingException e) {
            throw new UnsupportedEncodingException("UTF-8 encoding not supported by platform.");
        }

    }


    /**
     * HA2 is MD5 of "method:uri" when hasAuth is true, or ":uri" when it is false, since the colon
     * is always added. The response is then MD5 over HA1 hex, server nonce and HA2 hex, joined by
     * colons.
     */
    private static char[] DigestCalcResponse(char[] HA1Hex, String serverNonce, String nonceCount, String cnonce, String qop, String method, String digestUri, boolean hasAuth) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        try {
            MessageDigest md5;
            byte[] pszData;
            {
                md5 = MessageDigest.getInstance("MD5");

                if (hasAuth) {
                    md5.update(method.getBytes("UTF-8"));
                    Logger.d(Utils.class, "method = " + method);
                }
                md5.update(":".getBytes("UTF-8"));
                md5.update(digestUri.getBytes("UTF-8"));
                Logger.d(Utils.class, "digestUri = " + digestUri);

                pszData = md5.digest();
            }


            // HA2 has to be hex text before it goes into the final hash, because the response is
            // computed over its hex form, not its raw bytes.
            char[] HA2HexOne = convertToHex(pszData);

            md5 = MessageDigest.getInstance("MD5");

            md5.update(new String(HA1Hex).getBytes("UTF-8"));
            Logger.d(Utils.class, "HA1Hex = " + new String(HA1Hex));
            md5.update(":".getBytes("UTF-8"));

            md5.update(serverNonce.getBytes("UTF-8"));
            Logger.d(Utils.class, "serverNonce = " + serverNonce);
            md5.update(":".getBytes("UTF-8"));

            md5.update(new String(HA2HexOne).getBytes("UTF-8"));
            Logger.d(Utils.class, "HA2Hex = " + new String(HA2HexOne));
            pszData = md5.digest();

            return convertToHex(pszData);

        } catch(NoSuchAlgorithmException e) {
            throw new NoSuchAlgorithmException("No provider found for MD5 hash", e);
        } catch(UnsupportedEncodingException e) {
            throw new UnsupportedEncodingException("UTF-8 encoding not supported by platform.");
        }
    }

    /**
     * Runs only on API 23 and up. It logs whether READ_PHONE_STATE is granted and, when it is not,
     * opens the GrantedPermission screen unless the user has chosen never to be asked again.
     */
    public static void checkPermission(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            DbMsgLog.getInstance().putMsgLogForDeveloper(context, "안드로이드 6.0 KPNS 전화 권한 체크>>> " +
                    (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED));

            if(context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                // 계속 허락문지 의사를 밝힌 적이 있는 경우
                if ( !Prefs.isNeverAskAgain(context) ){
                    try {
                        // FLAG_ACTIVITY_NEW_TASK is required because the context passed in may not
                        // be an Activity, and starting an activity from such a context needs this
                        // flag.
                        context.startActivity(new Intent(context, GrantedPermission.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Error e) {
                        e.printStackTrace();

                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Returns true only if the package called name holds the fixed receive permission and is not
     * the one excluded package. Any lookup exception yields false.
     */
    public static boolean checkPermission(Context context, String name){
        boolean ret = false;

        try {
            int result = context.getPackageManager().checkPermission("com.kt.pns.permission.RECEIVE", name);
            Logger.d(Utils.class, "checkPermission: > " + result);
            if( (result == PackageManager.PERMISSION_GRANTED) && (!"com.kt.ollehtalk".equals(name)) ){
                ret = true;
            }
        } catch (Exception e){
            Logger.e(Utils.class, e);
        }

        Logger.d(Utils.class, "Util::"+"checkPermission("+name+") return " + ret);
        return ret;
    }


    /**
     * Turns the first 16 bytes into 32 chars, high nibble first. For example, a byte of -91 gives
     * (−91 & 240) >> 4 = 10 and −91 & 15 = 5, so two chars are written for 10 then 5. The input
     * must hold at least 16 bytes, which an MD5 digest always does.
     */
    private static char[] convertToHex(byte[] pszData) {
        char[] szTemp = new char[32];
        for(int i = 0; i < 16; ++i) {
            // The mask is applied before the shift so sign extension of a negative byte cannot
            // leak into the result, which keeps temp in 0..15.
            byte temp = (byte)((pszData[i] & 240) >> 4);
            szTemp[i << 1] = getHexChar(temp);
            temp = (byte)(pszData[i] & 15);
            szTemp[(i << 1) + 1] = getHexChar(temp);
        }

        return szTemp;
    }

    /**
     * Scans this app's declared activities for the popup class name. If the package declares no
     * activities, the array is null and the exception is caught, so the result is false.
     */
    public static boolean existPopupActivity(Context context) {
        boolean result = false;
        try {
            ActivityInfo[] packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;

            for (ActivityInfo activity : packageInfo) {
                if (activity.name.equals("com.wellevik.lib.popup.PopupActivity")) {
                    result = true;
                }
            }
        } catch (Exception e) {
            Logger.e(Utils.class, e);
        }

        return result;
    }

    /**
     * One fixed package name maps to a fixed label without a lookup; any other package gets its
     * label from the PackageManager. An unknown package returns an empty string.
     */
    public static String getAppName(Context mContext, String pkgName){
        String result = "";

        try {
            if (pkgName.equals(Constant.KPNS_KPOD_PACKAGE_NAME)) {
                result = "KPOD Client";
            } else {
                PackageManager pm = mContext.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(pkgName, 0);
                result = (String) pm.getApplicationLabel(ai);
            }
        }catch (Exception e){
            Logger.d(Utils.class, "isPackageExist exception msg=" + e.getMessage());
            result = "";
        }

        return result;
    }

    /**
     * Null is treated as an empty string, so the result is never null; a failed encoding also
     * falls back to an empty array.
     */
    public static byte[] getBytes(String str) {
        if (str == null) {
            str = "";
        }

        byte[] bytes = null;

        try {
            bytes = str.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            bytes = "".getBytes();
        }

        return bytes;
    }

    /**
     * Returns null when context is null; otherwise it returns the freshly built EmptyMarker. The
     * device id is read first, and the Wi-Fi MAC is looked up only when that id is null or empty.
     */
    public static EmptyMarker getDeviceInfo(Context context){
        EmptyMarker deviceInfo = new EmptyMarker();

        // getDeviceModel
        String device = Build.MODEL;
        String systemVersion = Build.VERSION.RELEASE;

        if(context == null){

            deviceInfo = null;
        } else {

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // currentPhoneNumber
            try{
                telephonyManager.getLine1Number();
            } catch (Exception e){
                e.printStackTrace();
            }
            // imei
            Logger.d(Utils.class, "getDeviceInfo: call TelephonyManager::getDeviceId() function.");
            String dev_id = null;
            try {
                dev_id = telephonyManager.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.d(Utils.class, "getDeviceInfo: device id > "+ dev_id);
            if(dev_id == null || dev_id.equals("")){
                MacAddress macAddress = new MacAddress(context);
                String wifi_mac = "";
                try {
                    wifi_mac = macAddress.getMacAddress2();
                } catch (Exception e) {
                    Logger.e(Utils.class, e);
                }
                Logger.d(Utils.class, "getDeviceInfo: wifi mac > " + wifi_mac);
            }

            // netOpName
            telephonyManager.getNetworkOperatorName();    // not checked

            String imsi = telephonyManager.getSimOperator();

        }
        return deviceInfo;
    }

    public static String getForceClientId() {
        return forceClientId;
    }

    public static ResponseData.ReturnCode getForceError() {
        return forceError;
    }

    public static String getForceLbIp() {
        return forceLbIp;
    }

    public static int getForceLbPort() {
        return forceLbPort;
    }

    public static String getForceNetType() {
        return forceNetType;
    }

    public static long getForceUserId() {
        return forceUserId;
    }

    public static String getForceUserName() {
        return forceUserName;
    }

    /**
     * Maps a value from 0 to 15 to one of 16 distinct character codes; any other value gets a
     * single fallback code. convertToHex only ever passes in-range nibbles.
     */
    private static char getHexChar(byte ch) {
        char szTemp;

        switch(ch) {
            case 0:
                szTemp = 48;
                break;
            case 1:
                szTemp = 49;
                break;
            case 2:
                szTemp = 50;
                break;
            case 3:
                szTemp = 51;
                break;
            case 4:
                szTemp = 52;
                break;
            case 5:
                szTemp = 53;
                break;
            case 6:
                szTemp = 54;
                break;
            case 7:
                szTemp = 55;
                break;
            case 8:
                szTemp = 56;
                break;
            case 9:
                szTemp = 57;
                break;
            case 10:
                szTemp = 97;
                break;
            case 11:
                szTemp = 98;
                break;
            case 12:
                szTemp = 99;
                break;
            case 13:
                szTemp = 100;
                break;
            case 14:
                szTemp = 101;
                break;
            case 15:
                szTemp = 102;
                break;
            default:
                szTemp = 90;
        }

        return szTemp;
    }

    /**
     * Returns "" when the telephony service is missing, but whatever getSubscriberId returns,
     * including null, is passed through unchanged.
     */
    public static String getImsi(Context context){
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony == null ? "" : telephony.getSubscriberId();
    }

    /**
     * The forced IP wins whenever it is non-null and is logged at error level as a warning;
     * otherwise the fixed default host is used.
     */
    public static String getLbIp() {
        String result = getForceLbIp();
        if (result == null) {
            result = "lb.push.example";
            Logger.d(Utils.class, "LB IP=" + result);
        } else {
            Logger.e(Utils.class, "be careful!!! FORCE LB IP=" + result);
        }
        return result;
    }

    /**
     * A negative forced port, which is the -1 default, selects the fixed default port; any value
     * of zero or more is used as given.
     */
    public static int getLbPort() {
        int result = getForceLbPort();
        if (result < 0) {
            result = 15001;
            Logger.d(Utils.class, "LB PORT=" + result);
        } else {
            Logger.e(Utils.class, "be careful!!! FORCE LB PORT=" + result);
        }
        return result;
    }

    /**
     * Passes "MD5" as the algorithm, so DigestCalcHA1 never takes its md5-sess branch. HA1 uses
     * the server realm, while the digest URI is built from the local realm. Any exception leaves
     * the result null.
     */
    public static String getMD5Hash(String userName, String serverNonce, String serverRealm) {
        String realm = "tta.or.kr";
        String password = "YOUR_PASSWORD";
        String cnonce = "0a4f113b";
        String nc = "00000001";
        String qop = "'";
        String method = "Register";
        String uri = "sip:" + realm;
        String result = null;
        try {
            String alg = "MD5";
            char[] hashOne = DigestCalcHA1(alg, userName, serverRealm, password, serverNonce, cnonce);
            boolean hasAuth = true;
            char[] hashTwo = DigestCalcResponse(hashOne, serverNonce, nc, cnonce, qop, method, uri, hasAuth);

            result = new String(hashTwo);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("", "getMD5Hash Response=" + result);

        return result;
    }

    /**
     * Reads this app's own versionName and falls back to "00.00.00" when the package lookup fails
     * or the name is null.
     */
    public static String getMyVersionName(Context mContext) {
        PackageInfo packageInfo = null;
        String packageName = mContext.getPackageName();

        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);

        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(Utils.class, e);
        }

        String version = null;

        if (null != packageInfo) {
            version = packageInfo.versionName;
        }

        if (version == null) {
            version =  "00.00.00";
        }

        return version;
    }

    /**
     * Returns -1 when the push client package is not installed or the lookup throws a
     * NullPointerException.
     */
    public static int getPushClientVer( Context context ) {
        int version = -1;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.wellevik.pa", 0);
            version = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(Utils.class, e);
        } catch (NullPointerException e){
            Logger.e(Utils.class, e);
        }
        return version;
    }

    /**
     * A forced net type replaces detection entirely. Otherwise no active network gives "NONE", and
     * mobile and WiMAX are both reported as "3G", or "3G-OB" while roaming; any other type gives
     * "UNKNOWN".
     */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        String result = "UNKNOWN";
        String forceNetType = getForceNetType();
        if (forceNetType == null) {
            if (ni == null) {
                result = "NONE";
            } else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                result = "WiFi";
            } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (ni.isRoaming()) {
                    result = "3G-OB";
                } else {
                    result = "3G";
                }
            } else if (ni.getType() == ConnectivityManager.TYPE_WIMAX) {
                if (ni.isRoaming()) {
                    result = "3G-OB";
                } else {
                    result = "3G";
                }
            } else {
                result = "UNKNOWN";
            }

            Logger.d(Utils.class, "netType=" + result);

        } else {
            result = getForceNetType();
            Logger.e(Utils.class, "be careful!!! FORCE NET-TYPE =" + result);
        }
        return result;
    }

    /**
     * 현재 연결되어 있는 network 정보를 얻는다.
     *
     * @see Status
     */
    public static Status getNetworkInfo(Context context) {
        // A null context returns null. With no active network, only state is set, to DISABLE.
        // Otherwise state depends on isConnected, and active is true only for a mobile network
        // whose operator code equals the fixed value below.
        if(context == null) {

            return null;
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();

            Status status = new Status();

            if(ni == null) {
                status.state = NetworkStatus.DISABLE;
            } else {
                String extraInfo = ni.getExtraInfo();
                status.state = ni.isConnected() ? NetworkStatus.CONNECTED : NetworkStatus.DISCONNECTED;
                int type = ni.getType();
                // getNetworkName labels every type other than mobile and WiMAX as "WIFI", so this
                // log can say WIFI for other network types too.
                Logger.d(Utils.class, "getNetworkInfo: Network Type > " + Utils.getNetworkName(type));

                boolean isOlleh = false;
                if (type == ConnectivityManager.TYPE_WIFI) {
                    // Wi-Fi 연결은 올레 망으로 보지 않는다.
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    String networkOperator = telephony.getNetworkOperator();

                    if ("45008".equals(networkOperator)){
                        isOlleh = true;
                    }
                }

                status.active = isOlleh;
            }

            Logger.d(Utils.class, "getNetworkInfo() status : " + status.state + ", isOlleh : " + status.active);
            return status;
        }
    }
    /**
     * Used only for logging; the default branch covers every type not listed.
     */
    private static String getNetworkName(int type) {
        String name;

        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
                name = "MOBILE";
                break;
            case ConnectivityManager.TYPE_WIMAX:
                name = "WIBRO";
                break;

            default:
                name = "WIFI";
        }

        return name;
    }

    /**
     * Only YEAR, MONTH and DAY_OF_MONTH shift the time; any other modType returns the input
     * unchanged. Calendar clamps day overflow, so Jan 31 plus one month lands on the last day of
     * February.
     */
    public static long getNextTime(long time, int modType, int amount) {
        Date date = new Date(time);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        switch (modType) {
            case Calendar.YEAR:
                cal.add(Calendar.YEAR, amount);
                break;
            case Calendar.MONTH:
                cal.add(Calendar.MONTH, amount);
                break;
            case Calendar.DAY_OF_MONTH:
                cal.add(Calendar.DAY_OF_MONTH, amount);
                break;
        }

        return cal.getTimeInMillis();
    }

    /**
     * Returns the text after "key=" on the last line that starts with it, since the loop does not
     * stop at the first match. It returns null if no line matches, and also if the array is null,
     * because that exception is caught.
     */
    public static String getNoticeValue(String[] noticeArray, String key) {
        String result = null;
        try {
            int length = noticeArray.length;
            for (int i = 0; i < length; i++) {
                String line = noticeArray[i];
                if (line.startsWith(key + "=")) {
                    result = line.replace(key + "=", "");
                }
            }

        } catch (Exception e) {
            Logger.e(Utils.class, e);
        }
        return result;
    }

    /**
     * 소유자가 아닌 사용자인 경우 appId 뒤에 사용자 아이디를 붙여 반환한다.
     */
    public static String getUniqueId(Context context, String appId) {
        // For example, appId "abc" for user id 10 gives "abc10". Owners, and empty or null app
        // ids, get appId back unchanged.
        return (!isOwner(context) && !TextUtils.isEmpty(appId)) ? appId + getUserId(context) : appId;
    }

    /**
     * If the forced id is -1, that value is returned at once. Otherwise pre-4.2 devices get 0, and
     * newer ones get the id stored in Prefs, or the user serial number read once and then saved to
     * Prefs.
     */
    public static long getUserId(Context context) {
        long userId = Utils.getForceUserId();

        if (userId != -1) {

            // Android OS 4.2 버전 미만이면 더미데이터(0)셋팅....
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return 0;
            }

            userId = Prefs.getUserId(context);
            if (userId == -1) {
                UserHandle user = android.os.Process.myUserHandle();
                UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
                if (um != null) {
                    try {
                        userId = um.getSerialNumberForUser(user);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    // The value is saved even if getSerialNumberForUser threw, in which case -1 is
                    // stored and the next call queries the system again.
                    Prefs.setUserId(context, userId);
                }
            }
        }
        return userId;
    }

    /**
     * 사용자 아이디 값을 가져오는 함수입니다.
     *
     * 전화번호를 우선으로 가져오며, 해당 값을 가져오지 못한 경우에는 IMEI 값을
     * 사용자 아이디 값으로 사용한다.
     *
     * @return 전화번호 또는 IMEI 값
     */
    public static String getUserName(Context context){
        // A forced name skips the telephony lookup but still passes through getUniqueId below. On
        // API 23 and up, both numbers are read only after isRequestPermission succeeds.
        String userName = getForceUserName();

        try {
            if (userName == null) {
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (isRequestPermission(context) && telephony != null) {
                        userName = telephony.getLine1Number();
                        if (isEmpty(userName)) {
                            userName = telephony.getDeviceId();
                        }
                    }
                } else {
                    if (telephony != null) {
                        userName = telephony.getLine1Number();
                        if (isEmpty(userName)) {
                            userName = telephony.getDeviceId();
                        }
                    }
                }
            } else {
                Logger.e(Utils.class, "Set ForceUserName..");
            }

        } catch(Exception e){
            e.printStackTrace();
        }

        // Non-owner users get their user id appended here, so the same device yields a different
        // name for each user.
        userName = getUniqueId(context, userName);

        return userName;
    }

    /**
     * If the client is installed and older than version 200, it is started through an implicit
     * service action. Newer clients are sent a priority broadcast and then an explicit service
     * start. When the client is not installed, only the broadcast is sent.
     */
    public static void invokePushClient(Context ctx) {

        Logger.d(KPNSApis.class, "pushManager::" + "invokePushClient()");

        if (isExistClient(ctx)) {
            if (getPushClientVer(ctx) < 200) {
                try {
                    ctx.startService(new Intent("com.wellevik.pa.send.CLIENT_START"));
                } catch (IllegalArgumentException e) {
                    Logger.e(Utils.class, e.toString());
                } catch (Exception e) {
                    Logger.e(Utils.class, e.toString());
                }
            } else {
                // Both branches send the same priority value, so any change must be made in both
                // places.
                int priority = 100000;

                Intent intent = new Intent("com.wellevik.pa.CHECK_SERVICE_PRIORITY");
                intent.putExtra("priority", priority);
                intent.setComponent(new ComponentName("com.wellevik.pa", "com.wellevik.lib.service.PushClientService"));
                // The broadcast needs the push-send permission, so only apps holding that
                // permission receive it.
                ServiceGateway.sendBroadcastToApps(ctx, intent, "com.tta.push.permission.Push_SEND");
                ctx.startService(intent);
            }
        } else {
            int priority = 100000;

            Intent intent = new Intent("com.wellevik.pa.CHECK_SERVICE_PRIORITY");
            intent.putExtra("priority", priority);
            ServiceGateway.sendBroadcastToApps(ctx, intent, "com.tta.push.permission.Push_SEND");
        }
    }

    public static boolean isAvailableRequest(Context context) {
        // Allows a new request once at least 86,400,000 ms, which is 24 hours, have passed since
        // the time stored in Prefs.
        return ((System.currentTimeMillis() - Prefs.getReqeustTime(context)) >= 86400000L);
    }

    public static boolean isClientLinkApplication(String packageName) {
        boolean result = false;

        try {
            for (String targetPackageName : Constant.CLIENT_LINK_APPLICATION_LIST) {
                if (targetPackageName.equals(packageName)) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            Logger.e(Utils.class, e.toString(), e);
        }

        return result;
    }

    /**
     * Binding a local server socket fails when another process already holds that name, and that
     * failure is read as the client running. The socket is closed right away to free the name, and
     * any exception counts as running.
     */
    public static boolean isClientRunning() {
        boolean result = true;
        try {
            LocalServerSocket ls = new LocalServerSocket(Constant.LOCALSOCKET_CLIENT_RUNNING);
            ls.close();
            result = false;
        } catch (Exception e) {
            Logger.e(Utils.class, "KPNS Client is Running.", e);
        }

        Logger.i(Utils.class, "Util::"+"IsClientRunning() return " + result);
        return result;
    }
    /**
     * Doze 모드 예외대상으로 앱을 임시 등록하고 그 결과를 반환한다.
     */
    public static String isDozePermission(Context context) {
        // 0:미지원, 1:성공, 2:실패
        if (Build.VERSION.SDK_INT > 22) {
            // The fixed duration value is passed straight to the helper. The returned string code
            // reflects only whether the helper reported success.
            if (DozeWhitelistHelper.whitelistAppTemporarily(context, context.getPackageName(), 9999, android.os.Process.myUserHandle())) {
                return "1";
            } else {
                return "2";
            }
        } else {
            return "0";
        }
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    /**
     * An installed package that is disabled counts as missing; only an enabled application returns
     * true.
     */
    public static boolean isExistClient( Context context ) {
        boolean result  = false;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.wellevik.pa", 0);
            Logger.d(Utils.class, "isExistClient :: PackageInfo = " + packageInfo);

            if(null != packageInfo) {
                result = packageInfo.applicationInfo.enabled;
            }

        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(Utils.class, e);
        }

        return result;
    }

    /**
     * Compares this app's own package name against the fixed high-priority list.
     */
    public static boolean isHighPriorityPackage(Context context) {
        boolean result = false;

        String pkgName = context.getPackageName();

        for (String name : Constant.PUSH_LIB_HIGH_PRIORITY) {
            if (name.equals(pkgName)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * 연결된 소켓의 주소와 포트가 LB 서버의 주소와 포트와 일치하는지 확인한다.
     *
     * @return lb server socket여부
     */
    public static boolean isLbServer(Channel conn) {
        // Compares the remote host name and port against the effective LB address, so forced LB
        // values change the answer. getHostName may do a reverse lookup when the address was
        // created without a name.
        boolean result = false;

        if (conn != null) {
            SocketAddress sockAddr = conn.getRemoteAddress();
            if (sockAddr instanceof InetSocketAddress) {
                InetSocketAddress addr = (InetSocketAddress) sockAddr;
                Logger.d(Utils.class, "Utils.getLbIp() = " + Utils.getLbIp() +
                        ", addr.getAddress().getHostName() = " + addr.getAddress().getHostName() +
                        ", Utils.getLbPort() = " + Utils.getLbPort() +
                        ", addr.getPort() = " + addr.getPort());
                if (Utils.getLbIp().equals(addr.getAddress().getHostName()) && Utils.getLbPort() == addr.getPort()) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     *
     * @return
     *      true = MQTT1.X 서비스 실행중 체크
     *      false = MQTT1.X 서비스 미실행 중 체크
     */
    public static boolean isMqtt1XRunning(){
        // Uses the same bind-probe as isClientRunning: if the socket name is already taken, the
        // MQTT 1.x service is treated as running.
        boolean result = true;

        try {
            LocalServerSocket ls = new LocalServerSocket(Constant.LOCALSOCKET_MQTT);
            ls.close();
            result = false;
        } catch(Exception e) {
            Logger.e(Utils.class, e);
        }

        Logger.d(Utils.class, "Mqtt1x Running=" + result);
        return result;
    }

    /**
     *
     * @return
     *      true = MQTT2.X 서비스 실행중 체크
     *      false = MQTT2.X 서비스 미실행 중 체크
     */
    public static boolean isMqtt2XRunning(){
        // Same bind-probe on the 2.x socket name; any exception while binding counts as running.
        boolean result = true;

        try {
            LocalServerSocket ls = new LocalServerSocket(Constant.LOCALSOCKET_MQTT_2X);
            ls.close();
            result = false;
        } catch(Exception e) {
            Logger.e(Utils.class, e);
        }

        Logger.d(Utils.class, "Mqtt2x Running=" + result);
        return result;
    }

    /**
     *
     * @return
     *      true = MQTT5.X 서비스 실행중 체크
     *      false = MQTT5.X 서비스 미실행 중 체크
     */
    public static boolean isMqtt5XRunning() {
        // Same bind-probe on the 5.x socket name; the socket is closed at once so the probe never
        // keeps the name held.
        boolean result = true;

        try {
            LocalServerSocket ls = new LocalServerSocket(Constant.LOCALSOCKET_MQTT_5X);
            ls.close();
            result = false;
        } catch(Exception e) {
            Logger.e(Utils.class, e);
        }

        Logger.d(Utils.class, "Mqtt5x Running=" + result);
        return result;
    }

    /**
     * network 연결상태를 체크한다.
     *
     * @return
     * 네트워크의 활성화 여부를 판단하여 리턴. true/false.
     *
     * @see NetworkInfo#isConnected()
     */
    public static synchronized boolean isNetworkAvailable(Context context) {
        // With no active network this returns false; otherwise it returns isConnected on the
        // active network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean available = false;
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if(ni == null) {
            available = false;
        } else {
            available = ni.isConnected();
        }

        return available;
    }

    // ro.build.version.sdk ( 5.1 : 22, 6.0 : 23, 7.0 : 24 )
    public static synchronized boolean isDeviceIdle(Context context){
        // Returns false below API 23, where this PowerManager idle-mode query does not exist; on
        // newer versions it also logs the state for testers.
        boolean isDeviceIdleMode = false;
        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT > 22){
            DbMsgLog.getInstance().putMsgLogForTester(context, "버전 : " + Build.VERSION.SDK_INT + " 현재 IDLE 상태 ? "+ pm.isDeviceIdleMode());
            isDeviceIdleMode = pm.isDeviceIdleMode();
        }
        return isDeviceIdleMode;
    }

    /**
     * Returns true below API 23, where battery-optimization exemptions do not exist; on newer
     * versions it asks PowerManager for this package.
     */
    public static synchronized boolean isOnWhitelist(Context context){
        boolean result = true;
        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT > 22){
            return pm.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        return result;
    }

    public static boolean isOwner(Context context) {
        // Owner means the getUserId result is 0, which includes every pre-4.2 device.
        return (0 == getUserId(context)) ;
    }

    /**
     * Any lookup exception, including NameNotFoundException for a missing package, yields false.
     */
    public static boolean isPackageExist(Context mContext, String targetPackage) {
        boolean result = false;

        try {
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(targetPackage, 0);
            if (ai != null) {
                result = true;
            }
        }catch (Exception e){
            Logger.d(Utils.class, "isPackageExist exception msg=" + e.getMessage());
        }

        return result;
    }

    /**
     * 소유자 사용자이면 "0", 아니면 "1"을 반환한다.
     */
    public static String isPmode(Context context){
        // Based on the same getUserId rule as isOwner.
        return ( getUserId(context) == 0 ) ? "0" : "1";
    }
    public static boolean isPushClient(Context context) {
        return isPushClient(context.getPackageName());
    }

    public static boolean isPushClient(String packageName) {
        return "com.wellevik.pa".equals(packageName) || "com.wellevik.pa_dev".equals(packageName);
    }

    /**
     * Returns true below API 23. On newer versions, a granted READ_PHONE_STATE also resets the
     * stored permission-request state through Prefs.
     */
    public static boolean isRequestPermission(Context context){
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                result = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e){
                result = false;
                e.printStackTrace();
            }

            DbMsgLog.getInstance().putMsgLogForTester(context, "권한 횟수를 초기화 해야하나?." + result);
            if (result) {
                Prefs.initRequestPermission(context);
            }
        }

        return result;
    }

    /**
     * PushClient Service 동작여부를 체크한다.
     */
    public static boolean isServiceRunning(Context context) {
        // Matches only on class name, so a service with that class name in any package counts as
        // running.
        boolean result = false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo service : serviceList) {
            String name = service.service.getClassName();
            if ("com.wellevik.lib.service.PushClientService".equals(name)) {
                result = true;
                break;
            }
        }

        if (result == true) {
            Logger.d(Utils.class, "Push Client Service is already running");
        } else {
            Logger.d(Utils.class, "Push Client Service is not running");
        }

        return result;
    }

    public static boolean isSimStateReady(Context context) {
        boolean result = false;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // States not listed here, such as PIN or network locked, leave the result false.
        switch(tm.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false;
                break;

            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;

            case TelephonyManager.SIM_STATE_READY:
                result = true;
                break;
        }

        return result;
    }

    /**
     * Returns "1" only for SIM_STATE_READY and "0" otherwise, as a string flag.
     */
    public static String isWapPushAvailable(Context context) {
        String result = "0";

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            Logger.d(Utils.class, "isWapPushAvailable=true");
            result = "1";
        } else {
            Logger.d(Utils.class, "isWapPushAvailable=false");
        }

        return result;
    }

    /**
     * Null or empty input gives "", never null.
     */
    public static String newString(byte[] bytes) {
        String result = "";
        if( (bytes != null) && (bytes.length > 0) ) {
            try {
                result = new String(bytes, "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Parses "&"-separated key=value pairs, strips the first "data." from each key, and packs them
     * little-endian: a pair count, then a key length and value length for each pair, then all the
     * key and value bytes. For example, "data.a=1&b=22" gives 2 + 4·2 + (1+1) + (1+2) = 15 bytes.
     */
    public static byte[] parsePayloadVer1x(String payload) {
        // Keys are byte arrays, which compare by identity, so repeated keys are kept as separate
        // entries rather than merged.
        Map<byte[], byte[]> hash = new HashMap<byte[], byte[]>();

        String[] itemArray = payload.split("&");
        for (int i = 0; i < itemArray.length; i++) {
            String item = itemArray[i];
            if (item != null && !item.equals("") && item.contains("=")) {
                // Only the first "=" splits a pair, so a value may itself contain "=".
                int firstEqualPosition = item.indexOf("=");
                int lastEqualPosition = item.length();
                String key = item.substring(0, firstEqualPosition).replaceFirst("data\\.", "");
                String value = item.substring(firstEqualPosition + 1, lastEqualPosition);
                hash.put(getBytes(key), getBytes(value));
            }
        }
        int sizeOfBodyData = 2;

        // Both write loops walk the same unchanged key set, so the length table and the data
        // section come out in the same order.
        Set<byte[]> lengthSet = hash.keySet();
        for (byte[] keyByte : lengthSet) {
            sizeOfBodyData += 2;
            sizeOfBodyData += keyByte.length;
            sizeOfBodyData += (hash.get(keyByte).length);
            sizeOfBodyData += 2;
        }

        ByteBuffer bodyData = ByteBuffer.allocate(sizeOfBodyData);
        bodyData.order(ByteOrder.LITTLE_ENDIAN);

        bodyData.putShort((short) hash.size());

        for (byte[] keyByte : lengthSet) {
            // Lengths are cast to short, so a key or value longer than 32767 bytes does not keep
            // its true length.
            bodyData.putShort((short) keyByte.length);
            bodyData.putShort((short) (hash.get(keyByte).length));
        }

        for (byte[] keyByte : lengthSet) {
            bodyData.put(keyByte);
            bodyData.put(hash.get(keyByte));
        }

        return bodyData.array();
    }

    /**
     * Splits data on the regex sep, splits each piece at the first defSep, and stores key to
     * unquoted value in hash. For example, "a='x';b=y" with ";", "=", "'" stores a→x and b→y.
     * Empty or null data leaves hash untouched.
     */
    public static void parseString(String data, Map hash, String sep, String defSep, String str) {
        String[] list;

        if (!TextUtils.isEmpty(data)) {
            list = data.split(sep);

            for (int i = 0; i < list.length; i++) {
                // 保存字符串值。
                if (list[i] != null && list[i].contains(defSep)) {
                    int sepIndex = list[i].indexOf(defSep);
                    hash.put(list[i].substring(0, sepIndex), parseValue(list[i].substring(sepIndex + 1), str));
                }
            }
        }
    }

    /**
     * Trims the value; if it starts with defStr, it keeps the text between the first char and the
     * last occurrence of defStr. For example, " 'x' " becomes "x".
     */
    private static String parseValue(String str, String defStr) {
        str = str.trim();

        if (str.startsWith(defStr)) {
            int beginIndex = str.indexOf(defStr);
            int endIndex = str.lastIndexOf(defStr);
            str = str.substring(beginIndex + 1, endIndex);
        }

        return str;
    }

    public static String printDate(long date) {
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:sss", Locale.getDefault());

        return simpleDate.format(date);
    }

    /**
     * With a null str it appends key, sep, str2 and unit. Otherwise str wraps str2 on both sides,
     * so ("k", "=", "'", "v", ";") appends k='v';.
     */
    public static void putKeyValuePair(StringBuilder builder, String key, String sep, String str, String str2, String unit) {
        if (str == null) {
            builder.append(key).append(sep).append(str2).append(unit);
        } else {
            builder.append(key).append(sep).append(str).append(str2).append(str).append(unit);
        }
    }

    public static void removeForceClientId() {
        forceClientId = null;
    }

    public static void removeForceError() {
        forceError = null;
    }

    public static void removeForceLbIp() {
        forceLbIp = null;
    }

    /**
     * Resets to -1, the value getLbPort treats as no forced port.
     */
    public static void removeForceLbPort() {
        forceLbPort = -1;
    }

    public static void removeForceNetType() {
        forceNetType = null;

    }

    public static void removeForceUserId() {
        // Resets to 0, which does not short-circuit getUserId the way a forced -1 does.
        forceUserId = 0L;
    }

    public static void removeForceUserName() {
        forceUserName = null;
    }

    public static void setForceClientId(String clientId) {
        forceClientId = clientId;
    }

    public static void setForceError(ResponseData.ReturnCode error) {
        forceError = error;
    }

    public static void setForceLbIp(String strArgLbIp) {
        forceLbIp = strArgLbIp;
    }

    public static void setForceLbPort(int port) {
        forceLbPort = port;
    }

    public static void setForceNetType(String net) {
        forceNetType = net;
    }

    public static void setForceUserId(long userId) {
        forceUserId = userId;
    }

    public static void setForceUserName(String strUserName) {
        forceUserName = strUserName;
    }
}
