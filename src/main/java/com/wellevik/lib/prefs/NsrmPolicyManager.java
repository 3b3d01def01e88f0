/*
 * Keeps NSRM policy and feature settings in the private "nsrm_prefs" preferences file and supplies
 * byte, hash, hex and cipher helpers used around policy handling. Every save method writes one key
 * with commit(), so the value is on disk before the call returns, and getPolicyJsonBody and
 * getFeatureState read those same keys back. An instance holds a fixed list of known packages,
 * which insertPreVersionApps checks against the installed apps and records in DbAppInfo.
 * scheduleRetry sets a one-shot alarm broadcast that asks for a restart 40 seconds later.
 */
package com.wellevik.lib.prefs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.wellevik.lib.database.DbAppInfo;
import com.wellevik.lib.database.DbMsgLog;
import com.wellevik.lib.database.data.DataAppInfo;
import com.wellevik.lib.util.HexCodec;
import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.Utils;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/** 정책관리 관련 클래스 */
public final class NsrmPolicyManager
{
	/**
	 * 정책 결과 값을 설명하는 문자열로 변환한다.
	 */
	public static String resultName(int result)
	{
		// Codes 1 to -3 are the policy results that savePolicyResult may store; any other value
		// maps to "Unknown.".
		switch(result)
		{
		case 1:
			return "SUCCESS";

		case 0:
			return "FAIL";

		case -1:
			return "DUPLICATED";

		case -2:
			return "STOPPING";

		case -3:
			return "INVALID_PARAM";

		default:
			return "Unknown.";
		}
	}

	/**
	 * Bytes to Int
	 */
	public static int bytesToInt(byte[] bytes)
	{
		int result = 0;

		/**
		 * 최소 4바이트 이상의 배열이어야 하며,
		 * 그보다 짧으면 0을 반환한다
		 */
		if(bytes.length >= 4)
		{
			// ByteBuffer reads big-endian from index 0, so only the first four bytes count: {0, 0,
			// 1, 2, 9} gives 0x00000102 = 258.
			ByteBuffer buff = ByteBuffer.wrap(bytes);

			try
			{
				result = buff.getInt();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 정책 수신 결과를 설정
	 */
	public static void savePolicyResult(Context context, int result)
	{
		// commit() blocks until the value is written, so a read right after this call sees the new
		// result.
		context.getSharedPreferences(
				"nsrm_prefs",
				Context.MODE_PRIVATE).edit().putInt("policyResult", result).commit();
	}

	/**
	 * Writes a tester log line with the version string before storing it under "nsrm_ver".
	 */
	public static void saveNsrmVersion(Context context, String value)
	{
		logTester(context, "NsrmVersion Saved (" + value + ")");

		context.getSharedPreferences(
				"nsrm_prefs",
				Context.MODE_PRIVATE).edit().putString("nsrm_ver", value).commit();
	}

	/**
	 * Writes an ON or OFF tester log line before storing the flag that getFeatureState reads back.
	 */
	public static void saveFeatureState(Context context, boolean featureState)
	{
		if (featureState)
		{
			logTester(context, "CNEManager조회 결과 " + " ON상태입니다. ");
		}
		else
		{
			logTester(context, "CNEManager조회 결과 " + "OFF상태입니다. ");
		}

		context.getSharedPreferences(
				"nsrm_prefs",
				Context.MODE_PRIVATE).edit().putBoolean("nsrm_feature", featureState).commit();
	}

	/**
	 * Tester messages go to DbMsgLog only when Logger.mLogLevel is 2; at any other level they are
	 * dropped.
	 */
	private static void logTester(Context context, String why)
	{
		if(Logger.mLogLevel == 2)
			DbMsgLog.getInstance().putMsgLogForTester(context, why);
	}

	public static boolean getFeatureState(Context context)
	{
		// Defaults to true, so a device where saveFeatureState never ran is treated as ON.
		boolean result = context.getSharedPreferences(
				"nsrm_prefs",
				Context.MODE_PRIVATE).getBoolean("nsrm_feature", true);

		return result;
	}

	public static byte[] encryptAes(byte[] key, byte[] clearData) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		// The key must be a valid AES length (16, 24 or 32 bytes), or init throws
		// InvalidKeyException; the 16-byte digest from md5 has a valid length.
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		
		return cipher.doFinal(clearData);
	}

	public static byte[][] splitBytes(byte[] inBytes, int[] splitSizes)
	{
		byte[][] outBytes = new byte[splitSizes.length][];
		int offset = 0;

		for(int i = 0; i < splitSizes.length; i++)
		{
			// Each slot is allocated before the length check, so when input runs short the current
			// slot stays zero-filled and later slots stay null: with 5 bytes and sizes {2, 4, 1},
			// the first slice is filled, the second is 4 zero bytes and the third is null.
			outBytes[i] = new byte[splitSizes[i]];

			if(inBytes.length < offset+splitSizes[i])
			{
				break;
			}
			else
			{
				System.arraycopy(inBytes, offset, outBytes[i], 0, splitSizes[i]);
				offset += splitSizes[i];
			}
		}
		
		return outBytes;
	}

	public static String getPolicyJsonBody(Context context)
	{
		// Returns an empty string when no body has been saved.
		return context.getSharedPreferences("nsrm_prefs", Context.MODE_PRIVATE).getString("policyJsonBody", "");
	}

	public static void saveRegiRetry(Context context, int value)
	{
		context.getSharedPreferences("nsrm_prefs", Context.MODE_PRIVATE).edit().putInt("regi_retry", value).commit();
	}

	public static void savePolicySessionKey(Context context, String value)
	{
		context.getSharedPreferences("nsrm_prefs", Context.MODE_PRIVATE).edit().putString("policySessionKey", value).commit();
	}

	public static void savePolicyVersion(Context context, String value)
	{
		context.getSharedPreferences("nsrm_prefs", Context.MODE_PRIVATE).edit().putString("policyVersion", value).commit();
	}

	public static void savePolicyDownloadUrl(Context context, String value)
	{
		context.getSharedPreferences("nsrm_prefs", Context.MODE_PRIVATE).edit().putString("policyDownloadUrl", value).commit();
	}

	public static void savePolicyJsonBody(Context context, String value)
	{
		context.getSharedPreferences("nsrm_prefs", Context.MODE_PRIVATE).edit().putString("policyJsonBody", value).commit();
	}

	/**
	 * DataAppInfo entries built in the constructor; insertPreVersionApps rewrites their thirdType
	 * in place, so each call overwrites the previous call's value.
	 */
	private List appInfos = null;

	private Context context = null;

	public  NsrmPolicyManager(Context context)
	{
		this.context = context;

		appInfos = new ArrayList();

		// The list is fixed at construction, and each entry's versionCode is the threshold that
		// insertPreVersionApps compares the installed version against.
		appInfos.add(new DataAppInfo("0WU2R10110", "", "", "com.kt.ollehkidsafe", 0, 1, System.currentTimeMillis(), "1.3.6", 8, 0));
		appInfos.add(new DataAppInfo("0WU2R100v0", "", "", "com.kt.kbma", 0, 1, System.currentTimeMillis(), "2.1.0", 7, 0));
		appInfos.add(new DataAppInfo("0WU2R101e0", "", "", "net.daum.android.air", 0, 1, System.currentTimeMillis(), "4.8.0", 416, 0));
		appInfos.add(new DataAppInfo("0WU2R101D0", "", "", "com.ktshow.cs", 0, 1, System.currentTimeMillis(), "", 1111, 0));
		appInfos.add(new DataAppInfo("0WU2R100t0", "", "", "com.kt.findmyphone.v8.main", 0, 1, System.currentTimeMillis(), "2.1.17", 41, 0));
		appInfos.add(new DataAppInfo("0WU2R101A0", "", "", "com.eltarix.widgets.uucloud", 0, 1, System.currentTimeMillis(), "3.3.0", 330, 0));
	}

	/**
	 * Returns the 16-byte MD5 digest of the whole input.
	 */
	public static byte[] md5(byte[] bytes) throws NoSuchAlgorithmException
	{
		MessageDigest md = MessageDigest.getInstance("MD5");
		
		md.update(bytes);
		
		return md.digest();
	}

	public static String getDeviceKeyValue(Context context)
	{
		// The result is this prefix followed by the telephony device id; string concatenation
		// turns a null id into the text "null".
		String value = "keyValue@";

		// IMEI를 가져오기 위해서 TelephonyManager를 가져온다.
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// IMEI값이 저장되어 있다. (<uses-permission android:name="android.permission.READ_PHONE_STATE"/> 권한이 필요하다.)
		value += telephonyManager.getDeviceId();
		
		return value;
	}

	public static String toHexString(byte[] bytes)
	{
		// Null input gives null rather than an exception; other input is hex-encoded by HexCodec.
		if(bytes == null)
		{
			return null;
		}
		else
		{
			return HexCodec.encode(bytes);
		}
	}

	/**
	 * 40초 후에 재시작 하도록 등록 한다
	 * @param context 		: 컨텍스트
	 * @param onlyPushClient: 푸시 클라이언트만 재시작할지 여부
	 */
	public static void scheduleRetry(Context context, boolean onlyPushClient)
	{
		// 1. 권한이 있으면 등록
		if(Utils.isRequestPermission(context))
		{
			final Intent intent = new Intent("com.wellevik.pa.CHECK_SERVICE_PRIORITY");

			intent.putExtra("priority", 100000);

			if(onlyPushClient)
			{
				DbMsgLog.getInstance().putMsgLogForTester(context, "재시작 요청 : 푸시 클라이언트만 40초 후에 재시작");

				// Receivers can tell a restart of only the push client by this extra; a full
				// restart leaves it out.
				intent.putExtra("onlyPushClient", "com.wellevik.pa");
			}
			else
			{
				DbMsgLog.getInstance().putMsgLogForTester(context, "재시작 요청 : 40초 후에 재시작");
			}

			// Request code 1001 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a later call
			// swaps in the new extras, and because AlarmManager.set with an equal PendingIntent
			// replaces the earlier alarm, only the latest request stays scheduled.
			PendingIntent sender = PendingIntent.getBroadcast(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// 40*1000 is 40,000 ms ahead on the wall clock; RTC_WAKEUP wakes the device to deliver
			// it.
			long triggerTime = System.currentTimeMillis() + 40*1000;

			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, triggerTime, sender);
		}
	}

	/**
	 * 사전에 정의된 앱들 중 설치된 앱을 DB에 저장한다.
	 */
	public final boolean insertPreVersionApps()
	{
		boolean result = false;

		PackageManager pm = context.getPackageManager();

		try
		{
			DataAppInfo dai = null;

			Iterator iter = appInfos.iterator();

			while(iter.hasNext())
			{
				dai = (DataAppInfo)iter.next();

				try
				{
					// getPackageInfo throws for a package that is not installed; the inner catch
					// logs it and moves on to the next entry, so one missing app never stops the
					// loop.
					PackageInfo packageInfo = pm.getPackageInfo(dai.packageName, 0);

					if(packageInfo != null)
					{
						// 설치된 버전이 정의된 버전보다 높으면 thirdType을 상위 버전 유형으로 설정한다.
						if (packageInfo.versionCode > dai.versionCode)
						{
							dai.thirdType = 1020000;
						}
						else
						{
							dai.thirdType = 1010000;
						}

						// The insert outcome is only logged and never changes the method's return
						// value.
						boolean insertResult = DbAppInfo.insert(context, dai);

						Logger.d(getClass(), "[ "+ dai.packageName + " ] Insert PreVersionAppInfo Result = " + ((insertResult) ? "Success" : "Fail"));
					}
				}
				catch (Exception e)
				{
					Logger.e(getClass(), e);
				}
			}

			// True means the loop finished, even if every package was missing or every insert
			// failed; false only when the outer try catches an exception.
			result = true;
		}
		catch (Exception e)
		{
			Logger.e(getClass(), e);
		}

		return result;
	}
}
