/*
 * Static helpers that read device, app and network state from Android system services and return
 * it as plain strings or flags. Most take a caller's Context, while getNetworkTypeName and
 * getAppSignature use the application context from UCloudApplication instead. Several helpers
 * build on each other: getSimSerial asks isSimReady first, isRoamingOverseas combines isAbroad and
 * isRoaming, isAppOutdated compares getAppVersionName with a given string, and getAppSignature
 * hashes through hashBytes. Failures are mostly caught and turned into a fallback value such as an
 * empty string, false or null.
 */
package com.eltarix.widgets.uucloud.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.eltarix.widgets.uucloud.UCloudApplication;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 기기와 연관된 정보 값들을 API를 통해 구해 리턴함.
 */
public class DeviceInfo2
{

  public static boolean debugEnabled = false;
  public static boolean testEnabled  = false;

  /**
   * Digests the bytes with the named algorithm and writes each byte as two lowercase hex digits
   * joined by colons, so bytes 0x0A, 0xFF give "0a:ff". An unknown algorithm name throws
   * NoSuchAlgorithmException to the caller.
   */
  protected static String hashBytes(byte[] bytes, String fn) throws NoSuchAlgorithmException
  {

    MessageDigest sha = MessageDigest.getInstance(fn);
    sha.update(bytes);

    byte[] mdbytes = sha.digest();

    // convert the byte to hex format
    StringBuffer sb = new StringBuffer("");
    for (int i = 0; i < mdbytes.length; i++)
    {
      if (i != 0)
      {
        sb.append(":");
      }
      // Masking with 0xff stops negative bytes from sign-extending; without it, 0xFF would print
      // as ffffffff.
      String hex = Integer.toHexString(0xff & mdbytes[i]);
      // Pads single digits so 0x0A gives "0a" rather than "a", which keeps every byte exactly two
      // characters wide.
      if (hex.length() == 1)
        sb.append('0');
      sb.append(hex);
    }

    return sb.toString();
  }

  /**
   * 기기의 OS버전을 문자열 형태로 리턴함.
   * 
   * @return String 단말의OS버전
   */
  public static String getOsVersion()
  {
    return Build.VERSION.RELEASE;
  }

  /**
   * 설치된 앱의 버전이 전달된 버전보다 낮으면 true, 아니면 false를 리턴한다.
   */
  public static boolean isAppOutdated(final Context ctxt, final String serverVersion)
  {
    try
    {
      // Dots are removed and the rest is read as one integer, so installed "1.2.3" becomes 123 and
      // server "1.3.0" becomes 130, which gives true.
      int baseAppVersion = Integer.parseInt(getAppVersionName(ctxt).replace(".", ""));
      int newAppVersion = Integer.parseInt(serverVersion.replace(".", ""));

      return baseAppVersion < newAppVersion;
    }
    catch (Exception e)
    {
    }

    // A parse failure, a null serverVersion or a failed version lookup all end here, so a version
    // that cannot be read is never reported as outdated.
    return false;
  }

  public static String getDeviceModel()
  {
    // 모델명에서 공백을 제거함.
    return Build.MODEL.replaceAll(" ", "");
  }

  public static String getAppVersionName(final Context context)
  {
    PackageInfo packageInfo = null;
    try
    {
      // Flags 0 asks only for basic package data, and versionName is part of that.
      packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
    catch (PackageManager.NameNotFoundException e)
    {
    }
    // If the lookup failed, packageInfo is still null, so this line throws NullPointerException;
    // isAppOutdated catches it.
    return packageInfo.versionName;
  }

  /**
   * Reads the line-1 number, turns a +82 prefix into a leading 0 and strips dashes, so
   * "+821012345678" becomes "01012345678". Any exception, including one from a null number, leaves
   * the empty-string default.
   */
  public static String getPhoneNumber(final Context context)
  {
    String phone = "";
    try
    {
      TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      String number = tMgr.getLine1Number();
      if (number.startsWith("+82"))
      {
        number = "0" + number.substring(3);
      }

      phone = number.replace("-", "");
    }
    catch (Exception e)
    {
    }

    return phone;
  }

  /**
   * sim상태 (USIM존재 여부) 유효한 경우 true
   */
  public static boolean isSimReady(final Context context)
  {
    TelephonyManager xTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    Logger2.debug("xTelephonyManager.getSimState() = " + xTelephonyManager.getSimState());
    // Only SIM_STATE_READY counts; absent, locked or unknown SIM states all give false.
    return xTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
  }

  /**
   * Usim번호를 가져온다.
   */
  public static String getSimSerial(final Context context)
  {
    // Stays empty for a null context, a SIM that is not ready, or a null serial from the platform.
    String usim = "";
    if (context != null)
    {
      if (isSimReady(context))
      {
        TelephonyManager xTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Logger2.debug("usim = " + (xTelephonyManager.getSimSerialNumber() == null ? "" : xTelephonyManager.getSimSerialNumber()));
        usim = xTelephonyManager.getSimSerialNumber() == null ? "" : xTelephonyManager.getSimSerialNumber();
      }
      else
      {
        Logger2.debug("usim = ");
      }
    }

    return usim;
  }

  public static String getNetworkTypeName()
  {
    String mData;

    // Uses the application-wide context, so this method needs no Context argument.
    Context context = UCloudApplication.getAppContext();

    // Wi-Fi takes priority: a connected Wi-Fi reports WIFI even when mobile data is also up.
    if (isWifiConnected(context))
      mData = "WIFI";
    else
    {
      // Raw network-type codes are grouped into generations; any code not listed, such as 0, falls
      // to Unknown.
      switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType())
      {
        case 1: // NETWORK_TYPE_GPRS
        case 2: // NETWORK_TYPE_EDGE
        case 4: // NETWORK_TYPE_CDMA
        case 7: // NETWORK_TYPE_1xRTT
        case 11: // NETWORK_TYPE_IDEN
          mData = "2G";
          break;
        case 3: // NETWORK_TYPE_UMTS
        case 5: // NETWORK_TYPE_EVDO_0
        case 6: // NETWORK_TYPE_EVDO_A
        case 8: // NETWORK_TYPE_HSDPA
        case 9: // NETWORK_TYPE_HSUPA
        case 10: // NETWORK_TYPE_HSPA
        case 12: // NETWORK_TYPE_EVDO_B
        case 14: // NETWORK_TYPE_EHRPD
        case 15: // NETWORK_TYPE_HSPAP
          mData = "3G";
          break;
        case 13: // NETWORK_TYPE_LTE
          mData = "LTE";
          break;
        default:
          mData = "Unknown";
      }
    }

    return mData;
  }

  // Encrypted file paths, decrypted and checked in isRooted()
  public static String[] rootCheckPaths = { //
      "780777752f6a29f9f72ef98b1b4b0079",
      "9f3e54635509f0ff27a050810f00e9c8",
      "9584b9dc741d36c25da6e8770f54c307465c35f39b9311180ef080f5bfef4ae8",
      "045cbc9375b1f0fc7bbf01bd091d6023cb3e608f8a8bcf7b4598e37e48d50164905df4ab7c0efb7634966b0f589a2383",
      "dae13f69fd41d9b6259f74de0f9f2e55860df22d267feff95bd3b463ea519fd3c171ab7cd0dcd8319d91edf469353b83",
      "dae13f69fd41d9b6259f74de0f9f2e55e5578c0539fa38ddb03c383785b5e627905df4ab7c0efb7634966b0f589a2383",
      "dae13f69fd41d9b6259f74de0f9f2e5527d735368ac383bfb3f82064a85597961dc1766bdc9cfa41eebe54b2d34e8e96",
      "dae13f69fd41d9b6259f74de0f9f2e554d41aa619f88ca8a17d5cd8ca431c3e1eaacb7dc089cad438ffcd0f58ef1412cb34415af47878e00c715ed6385388ad8",
  };

  private static String hashSalt = "e00390323c5166fbc941fd970bd18e7a95bffb9aab40d71ea608558058917d3f0e7d27ddd991ff26c0c4ea0a6e0d91c3";

  /**
   * Checks in two stages: if starting su succeeds, the device counts as rooted; only when that
   * throws are the decrypted rootCheckPaths probed, stopping at the first one that exists as a
   * regular file.
   */
  public static boolean isRooted()
  {
    Boolean result = false;
    try
    {
      String cmd = "su";
      Process process = Runtime.getRuntime().exec(cmd);

      // It is enough here that exec could start su; the process's output and exit code are not
      // examined.
      result = true;
    }
    catch (Exception e)
    {
      for (String rootCheckPath : rootCheckPaths)
      {
        try
        {
          // A path that fails to decrypt is logged and skipped, so one bad entry does not stop the
          // remaining checks.
          File file = new File(CryptoUtil.decrypt(rootCheckPath));

          // A directory at the path does not count; only an existing regular file does.
          if ((file != null) && file.exists() && file.isFile())
          {
            result = true;
            break;
          }
        }
        catch (Exception ee)
        {
          Logger2.error(ee);
        }
      }
    }

    return result;
  }

  /**
   * Returns the uppercase, colon-separated MD5 of the package signature, or null when the package
   * lookup fails or no signature can be hashed.
   */
  public static String getAppSignature()
  {
    PackageManager pm = UCloudApplication.getAppContext().getPackageManager();
    try
    {
      // GET_SIGNATURES is needed for the signatures field to be filled in.
      PackageInfo pif = pm.getPackageInfo(UCloudApplication.getAppContext().getPackageName(), PackageManager.GET_SIGNATURES);

      Signature[] signature = pif.signatures;
      for (Signature e : signature)
      {
        try
        {
          byte[] signatureBytes = e.toByteArray();

          // The return sits inside the loop, so only the first signature that hashes is used even
          // when the package has several.
          return hashBytes(signatureBytes, "MD5").toUpperCase(Locale.US);
        }
        catch (Exception ee)
        {
          Logger2.error(ee);
        }
      }
    }
    catch (PackageManager.NameNotFoundException e)
    {
      Logger2.error(e);
    }

    return null;
  }

  /**
   * 매개변수로 전달하는 Context에서 사용 가능한 네트워크 타입을 리턴함.
   */
  public static String getNetworkName(final Context context)
  {
    // Stays LAN when none of the three network types is available.
    String network = "LAN";

    ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    NetworkInfo wimax = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

    // Checks Wi-Fi, then mobile, then WiMAX, using isAvailable rather than isConnected, so a type
    // can win without being connected; any mobile network is labelled 3G.
    if (wifi != null && wifi.isAvailable())
    {
      network = "WiFi";
    }
    else if (mobile != null && mobile.isAvailable())
    {
      network = "3G";
    }
    else if (wimax != null && wimax.isAvailable())
    {
      network = "WIMAX";
    }

    return network;
  }

  public static boolean isMobileConnected(final Context context)
  {
    ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

    return (mMobile != null && mMobile.isConnected());
  }

  public static boolean isWimaxConnected(final Context context)
  {
    ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo mWimax = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

    return (mWimax != null && mWimax.isConnected());
  }

  public static boolean isWifiConnected(final Context context)
  {
    ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

    return (mWifi != null && mWifi.isConnected());
  }

  public static boolean isAnyNetworkConnected(final Context context)
  {
    ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network means no default network and gives false.
    NetworkInfo activeInfo = connManager.getActiveNetworkInfo();

    return activeInfo == null ? false : activeInfo.isConnected();
  }

  /**
   * 기기의 현재 네트워크 환경이 로밍인지 아닌지를 리턴함.
   */
  public static boolean isRoaming(final Context context)
  {
    TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return tManager.isNetworkRoaming();
  }

  /**
   * 네트워크 사업자 코드가 450으로 시작하지 않으면 true를 리턴함.
   */
  public static boolean isAbroad(final Context context)
  {
    TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    String code = tManager.getNetworkOperator();

    // An empty or missing operator code, such as with no cell service, counts as not abroad.
    if (code == null || code.trim().equals(""))
    {
      return false;
    }

    // Only the leading digits are compared, so "45005" counts as home and "310260" as abroad.
    return !code.startsWith("450");
  }

  public static boolean isRoamingOverseas(final Context context)
  {
    // Both must hold, so roaming while the operator code starts with 450 gives false.
    return isAbroad(context) && isRoaming(context);
  }

  /**
   * 사용중인 네트워크 유형 값을 리턴, WIFI, LTE, 3G (그 외)
   */
  public static String getActiveNetworkType(final Context context)
  {
    // This constant holds "3G", so a disconnected state, WiMAX, non-LTE mobile and any other type
    // all report 3G.
    final String UNKNOWN = "3G";
    final String WIFI = "WIFI";
    String type = UNKNOWN;

    ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();

    if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
    {
      int activeNetworkType = activeNetworkInfo.getType();
      switch (activeNetworkType)
      {
        case ConnectivityManager.TYPE_WIFI:
          type = WIFI;
          break;

        case ConnectivityManager.TYPE_MOBILE:
          // Only the LTE subtype is singled out; a mobile connection with an HSPA subtype, for
          // example, gives 3G.
          type = activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE ? "LTE" : UNKNOWN;
          break;

        case ConnectivityManager.TYPE_WIMAX:
          type = UNKNOWN;
          break;
        default:
          type = UNKNOWN;
          break;
      }
    }

    return type;
  }
}
