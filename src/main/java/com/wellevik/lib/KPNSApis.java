/*
 * Entry point for apps using the push library. requestInstance checks whether a push client app or
 * the Mqtt2X service is running and launches it if not. It then hands a lazily created singleton
 * to the listener, either at once or later through ClientCheckTask and MessageHandler. The
 * instance registers the app and queries connection state, choosing by installed client version
 * between service intents, broadcasts, or frames over the local socket psw.local.ipc.desc. The
 * ping reply is cached in mCurrentRequestManagerInfo for GetStatus. mContext and mListener are
 * static and shared with MessageHandler, so requestInstance must run before any instance method.
 */
package com.wellevik.lib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.wellevik.lib.request.IpcFrame;
import com.wellevik.lib.request.IpcPayload;
import com.wellevik.lib.database.DbMsgLog;
import com.wellevik.lib.service.PushClientService;
import com.wellevik.lib.service.ServiceGateway;
import com.wellevik.lib.util.Constant;
import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.Prefs;
import com.wellevik.lib.util.Status;
import com.wellevik.lib.util.NetworkStatus;
import com.wellevik.lib.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

import org.json.JSONException;

public class KPNSApis {
	/**
	 * Values returned by getConnectionState(Context), which sendServiceStatus maps to broadcast
	 * status codes.
	 */
	public static final int PUSH_CONNECTED = 0;
	public static final int PUSH_CONNECTING = 1;
	public static final int PUSH_DISCONNECTED = 2;
	
	private final static int MAX_RETRY_COUNT = 5;
	/**
	 * Created when the class is initialized. As a no-argument Handler it binds to that thread's
	 * looper, so ClientCheckTask results are delivered there rather than on the worker thread.
	 */
	static Handler hanlder = new MessageHandler();
	/**
	 * Created lazily by requestInstance or MessageHandler and never reset, so later
	 * requestInstance calls reuse it even with a new context.
	 */
	static KPNSApis kpnsApis;
	/**
	 * Holds fields copied from ping replies. A field missing from a later reply keeps its earlier
	 * value.
	 */
	IpcPayload mCurrentRequestManagerInfo = null;
	/**
	 * Overwritten by each requestInstance call and null before the first one.
	 */
	static Context mContext;
	static OnKPNSInitializeEventListener mListener;
	
	/**
	 * Binding the same name a second time fails, and setPushLocalSocket logs that instead of
	 * throwing.
	 */
	private static LocalServerSocket mPushLocalSocket;
	
	KPNSApis(Context context) {
		if(mCurrentRequestManagerInfo == null) {
			mCurrentRequestManagerInfo = new IpcPayload();
		}
		
		setPushLocalSocket(context);
	}

	/**
	 * Sends an _IPC_PING_REQ_ frame with this package as id, reads one reply frame into the same
	 * IpcFrame, and copies the known state fields into the cache. Returns -1 on any IOException,
	 * such as a refused connect or a read timeout, and 0 otherwise. An unparsable reply is only
	 * logged, so it still returns 0 and leaves the old cache in place.
	 */
	private int PingToRQManager(Context context) {		
		int res = 0;
		
		LocalSocket lSocket = new LocalSocket();
		try {
			BufferedInputStream ibs = new BufferedInputStream(lSocket.getInputStream());
			BufferedOutputStream obs = new BufferedOutputStream(lSocket.getOutputStream());
			// Bounds each blocking read to four seconds, so a silent peer makes the ping return -1
			// instead of hanging.
			lSocket.setSoTimeout(4000);
			lSocket.connect(new LocalSocketAddress("psw.local.ipc.desc"));
			
			IpcFrame frameWriter = new IpcFrame();
			IpcPayload payload = new IpcPayload();
			
			payload.setId(context.getPackageName());
			payload.setMsgData("ok");
			frameWriter.payload = payload.toString();
			frameWriter.command = "_IPC_PING_REQ_";
			frameWriter.writeTo(obs);		
			frameWriter.readFrom(ibs);
			try {
				IpcPayload initialData = new IpcPayload(frameWriter.payload);
				
				if(!initialData.isNull("STATE_INFO"))
					mCurrentRequestManagerInfo.put("STATE_INFO", initialData.get("STATE_INFO"));
				
				if(!initialData.isNull("SERVER_PKG_NAME"))
					mCurrentRequestManagerInfo.put("SERVER_PKG_NAME", initialData.get("SERVER_PKG_NAME"));
				
				if(!initialData.isNull("KEEP_ALIVE_TIME"))
					mCurrentRequestManagerInfo.put("KEEP_ALIVE_TIME", initialData.get("KEEP_ALIVE_TIME"));
				
				if(!initialData.isNull("LIB_VERSION"))
					mCurrentRequestManagerInfo.put("LIB_VERSION", initialData.get("LIB_VERSION"));
			} catch (Exception e) {
				Logger.d(getClass(), e);
			}
			
			obs.close();
			ibs.close();
			lSocket.close();		
		} catch (IOException e) {
			res = -1;
			Logger.d(getClass(), e);
		}		
		return res;
	}
	
	/**
	 * Blocks the calling thread. An interruption ends the wait early and is only printed.
	 */
	static void Wait(int time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for a status report rather than returning one. The TTA path broadcasts
	 * CHECK_STATUS_OF_SERVICE to holders of Push_RECEIVE and also starts it as a service. The
	 * older path starts SERVICE_STATUS when RECEIVE is held, and otherwise builds and broadcasts
	 * the status itself. startService failures are logged, not thrown.
	 */
	private void getConnectionState(boolean isTTAVersion, Context context) {
		if(isTTAVersion) {
			Intent intent = new Intent("com.tta.push.intent.send.CHECK_STATUS_OF_SERVICE");
			intent.putExtra("package", context.getPackageName());
			ServiceGateway.sendBroadcastToApps(context, intent, "com.tta.push.permission.Push_RECEIVE");
			
			try {
				context.startService(intent);
			} catch (Exception ex) {
				Logger.d(getClass(), ex.toString());
			}
			
		} else {
			int res = context.getPackageManager().
					checkPermission("com.kt.pns.permission.RECEIVE", context.getPackageName());
			
			// Any result other than PERMISSION_DENIED counts as granted.
			if( res != PackageManager.PERMISSION_DENIED )
			{
				Intent intent = new Intent("com.wellevik.pa.send.SERVICE_STATUS");
				intent.putExtra("package", context.getPackageName());
				
				try {
					context.startService(intent);
				} catch (Exception ex) {
					Logger.d(getClass(), ex.toString());
				}
			} else {
				sendServiceStatus(context);
			}
		}
	}
	
	/**
	 * The check thread starts even if the launch threw, so the listener always hears back
	 * asynchronously, with 0 after about five seconds if nothing comes up.
	 */
	private static void invokePushClient(Context context) {
		Logger.d(KPNSApis.class, "pushManager::invokePushClient()");
			try {
				Utils.invokePushClient(context);
			} catch (Exception e) {
				Logger.e(KPNSApis.class, e.toString());
			}

		Thread th = new Thread(new ClientCheckTask(), KPNSApis.class.getName());
		th.start();
	}
	
	/**
	 * The TTA path broadcasts REGISTER with appId and operator 2. The older path starts the
	 * REGISTER service when RECEIVE is held, else registers over the socket via RegisgerID. The
	 * TTA path reads only appID and the older path only cpID.
	 */
	private void registerToClient(boolean isTTAVersion, Context context, String appID, String cpID) {
		if(isTTAVersion) {
			DbMsgLog.getInstance().putMsgLogForUser(mContext, "등록 요청");
			Intent intent = new Intent("com.tta.push.intent.send.REGISTER");
			intent.putExtra("appId", appID);
			intent.putExtra("package", context.getPackageName());
			intent.putExtra("operator", 2);
			
			ServiceGateway.sendBroadcastToApps(context, intent, "com.tta.push.permission.Push_RECEIVE");
			
			
		} else {
			Logger.e(getClass(), "퍼미션 : " + context.getPackageManager().checkPermission("com.kt.pns.permission.RECEIVE", context.getPackageName()));
			
			if( context.getPackageManager().checkPermission("com.kt.pns.permission.RECEIVE", context.getPackageName())
					!= PackageManager.PERMISSION_DENIED )
			{
				
				Intent intent = new Intent("com.wellevik.pa.send.REGISTER");
				intent.putExtra("cpId", cpID);
				intent.putExtra("package", context.getPackageName());
	
				
				try {
					context.startService(intent);
				} catch (Exception ex) {
					Logger.d(getClass(), ex.toString());
				}
			} else {
				RegisgerID(cpID, context.getPackageName());
			}
		}
	}
	
	/**
	 * When the client is installed but not running, or absent while Mqtt2X is not running, it
	 * launches the client and returns; MessageHandler calls the listener later. Otherwise it
	 * creates the singleton if needed and calls onSuccessInitialize at once. Example: a client
	 * that is already running gives immediate success with no permission check, while the launch
	 * route succeeds only if Utils.isRequestPermission is true.
	 */
	public static void requestInstance(Context context, OnKPNSInitializeEventListener listener) {
		mListener = listener;
		mContext = context;

		if(Utils.isExistClient(context)) {
			
			if(!Utils.isClientRunning()) {
				invokePushClient(context);
				return;
			}
		} else {
			if(!Utils.isMqtt2XRunning()) {
				
				// Asks for permission only when it is missing and Prefs still allows a retry.
				if(!Utils.isRequestPermission(context) && Prefs.isPermissionRetry(context)) {
					Utils.checkPermission(context);
				}
				
				invokePushClient(context);
				return;
			}
		}
		
		if(kpnsApis == null) {
			kpnsApis = new KPNSApis(context);
		}
		
		mListener.onSuccessInitialize(kpnsApis);
	}

	/**
	 * Connected maps to status 1. Connecting and disconnected both keep -2 and differ only in the
	 * detail text. Always returns true.
	 */
	private boolean sendServiceStatus(Context ctx) {
		String pkgName = ctx.getPackageName();
		int status = -2;
		String statusDetail = null;
		int state;
		
		try {
			state = getConnectionState(ctx);
		} catch (Exception e) {
			Logger.d(getClass(), e);
			// A failed lookup is reported as connected.
			state = KPNSApis.PUSH_CONNECTED;
		}
			
		switch (state) {
		case KPNSApis.PUSH_CONNECTED:
			status = 1;
			statusDetail = "connected with server";
			break;
		case KPNSApis.PUSH_CONNECTING:
			statusDetail = "connecting to server";
			break;
		case KPNSApis.PUSH_DISCONNECTED:
		default:
			statusDetail = "disconnected with server";
			break;
		}
		
		Intent serviceStatus = new Intent("com.wellevik.pa.receive.SERVICE_STATUS");
		// Using the package as category limits delivery to receivers whose filter lists that
		// category.
		serviceStatus.addCategory(pkgName);
		serviceStatus.putExtra("status", status);
		serviceStatus.putExtra("detail", statusDetail);
		
		ctx.sendBroadcast(serviceStatus);
		
		return true;
	}

	/**
	 * Binds an abstract-namespace server socket named "<package>_PUSH_MONITOR". If binding fails,
	 * for example because the name is taken, the error goes to DbMsgLog and the field keeps its
	 * value.
	 */
	public static void setPushLocalSocket(Context context){
		String socketName = context.getPackageName() + "_PUSH_MONITOR";
		try {
			mPushLocalSocket = new LocalServerSocket(socketName);
		} catch (Exception e) {
			DbMsgLog dbMsgLog = DbMsgLog.getInstance();
			dbMsgLog.putMsgLogForUser(context, "Already exist LocalServerSocket Exception." + e);
		}
	}
	
	/**
	 * Returns DISCONNECT when the ping fails, and otherwise the cached STATE_INFO. A successful
	 * reply without STATE_INFO therefore returns the value from an earlier ping. If no value was
	 * ever cached and get throws, it returns an empty string.
	 */
	protected String GetStatus(Context context) {
		String state = "";
		int pingRet = PingToRQManager(context);
		if(pingRet == -1) {
			state = "DISCONNECT";
		} else {
			try {
				state = (String) mCurrentRequestManagerInfo.get("STATE_INFO");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return state;
	}
	
	/**
	 * Sends one _IPC_CMD_REQ_ frame carrying MQTT_REGISTER, the cp id and device details, then
	 * reads a reply whose content is ignored. A field that fails to be added is logged and the
	 * frame is still sent. Returns 0 when the exchange completes and -1 on any exception. It reads
	 * static mContext, so requestInstance must have run.
	 */
	protected int RegisgerID(String cp_id, String packageName) {	
		LocalSocket lSocket;
		int res = -1;
		
			try {
				lSocket = new LocalSocket();
				BufferedInputStream ibs = new BufferedInputStream(lSocket.getInputStream());
				BufferedOutputStream obs = new BufferedOutputStream(lSocket.getOutputStream());
				lSocket.connect(new LocalSocketAddress("psw.local.ipc.desc"));
				
				IpcFrame writer = new IpcFrame();
				TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				IpcPayload payload = new IpcPayload();
				try {					
					payload.setId(packageName);
					payload.setMsgData("MQTT_REGISTER");
					payload.put("CP_ID", cp_id);
					payload.put("MODELNAME", Build.MODEL);
					payload.put("MANUFACT", Build.MANUFACTURER);
					payload.put("OSVERSION", Build.VERSION.RELEASE);
					payload.put("PHONENUMBER", manager.getLine1Number());
					payload.put("DEVICE_ID", manager.getDeviceId());
				} catch (JSONException e) {
					Logger.d(getClass(), e);
				} catch (Exception e) {
					Logger.d(getClass(), e);
				}
				
				writer.payload = payload.toString();			
				writer.command = "_IPC_CMD_REQ_";				
				writer.writeTo(obs);
				writer.readFrom(ibs);

				obs.close();
				ibs.close();
				lSocket.close();	
				
				res = 0;
		
			} catch (IOException e) {
				Logger.d(getClass(), e);
				res = -1;
			} catch (Exception e) {
				Logger.d(getClass(), e);
				res = -1;
			}			
		
		return res;
	}
	
	/**
	 * Client versions below 200 take the older route; newer clients, or no client, take the TTA
	 * route. Either way the report arrives separately, and the return value comes from
	 * PushClientService.getServicePriority.
	 */
	public int getConnectionState() {
		Logger.d(KPNSApis.class, "ConnectionState :: Call Status [111]");
		
		if(Utils.isExistClient(mContext)) {
			Logger.d(KPNSApis.class, "ConnectionState :: Client is exist.");
			
			if(Utils.getPushClientVer(mContext) < 200) {
				Logger.d(KPNSApis.class, "ConnectionState :: Client is old version.");
				getConnectionState(false, mContext);
			} else {
				Logger.d(KPNSApis.class, "ConnectionState :: Client is tta version ");
				getConnectionState(true, mContext);
			}
		} else {
			Logger.d(KPNSApis.class, "ConnectionState :: Client is not exist.");
			getConnectionState(true, mContext);
		}

		Logger.d(KPNSApis.class, "ConnectionState :: Call Status [999]");

		return PushClientService.getServicePriority(mContext);
	}
	
	/**
	 * Skips the socket entirely when the network is disabled or disconnected. Otherwise only the
	 * exact strings CONNECT and CONECTING map to connected and connecting; DISCONNECT after a
	 * failed ping, or an empty string, gives 2.
	 */
	public int getConnectionState(Context context) {
		int state = PUSH_DISCONNECTED;
	
		Status status = Utils.getNetworkInfo(context);
		if (status.state == NetworkStatus.DISABLE || status.state == NetworkStatus.DISCONNECTED) 
		{
			return state;
		}

		String pushState = GetStatus(context);
		if("CONNECT".equals(pushState)) {
			state = PUSH_CONNECTED;
		} else if("CONECTING".equals(pushState)) {
			state = PUSH_CONNECTING;
		} else {
			state = PUSH_DISCONNECTED;
		}
		
		return state;
	}
	
	/**
	 * GCM registration follows only when no client is installed.
	 */
	public void register(String cpID, String referData) {
		Logger.d(KPNSApis.class, "register :: Call Status [111]");
		
		if(Utils.isExistClient(mContext)) {
			Logger.d(KPNSApis.class, "register :: Client is exist.");
			
			if(Utils.getPushClientVer(mContext) < 200) {
				Logger.d(KPNSApis.class, "register :: Client is old version.");
				registerToClient(false, mContext, cpID, cpID);
			} else {
				Logger.d(KPNSApis.class, "register :: Client is tta version");
				registerToClient(true, mContext, cpID, referData);
			}
		} else {
			Logger.d(KPNSApis.class, "register :: Client is not exist.");
			registerToClient(true, mContext, cpID, referData);
		}
		
		Logger.d(KPNSApis.class, "register :: Call Status [999]");
		
		if(!Utils.isExistClient(mContext))
			registerGCM();
	}
	
	/**
	 * Same routing as the two-argument form, but it stores the given registrationId and authKey in
	 * Constant and Prefs instead of requesting an id. It forwards them to ServiceGateway only when
	 * no client is installed.
	 */
	public void register(String cpID, String referData, String authKey, String registrationId) {
		Logger.d(KPNSApis.class, "register :: Call Status [111]");
		
		if(Utils.isExistClient(mContext)) {
			Logger.d(KPNSApis.class, "register :: Client is exist.");
			
			if(Utils.getPushClientVer(mContext) < 200) {
				Logger.d(KPNSApis.class, "register :: Client is old version.");
				registerToClient(false, mContext, cpID, cpID);
			} else {
				Logger.d(KPNSApis.class, "register :: Client is tta version");
				registerToClient(true, mContext, cpID, referData);
			}
		} else {
			Logger.d(KPNSApis.class, "register :: Client is not exist.");
			registerToClient(true, mContext, cpID, referData);
		}
		
		DbMsgLog.getInstance().putMsgLogForTester(mContext, "GCM 3rd앱 토큰 요청");
		Constant.GCM_REGISTRATION_ID = registrationId;
		Constant.GCM_AUTH_KEY = authKey;
		Prefs.setGCMAuthKey(mContext, authKey);
		Prefs.setGCMRegisterID(mContext, registrationId);
		
		if(!Utils.isExistClient(mContext))
			ServiceGateway.registerGCMRegiID(mContext, registrationId, authKey);
		
		Logger.d(KPNSApis.class, "register :: Call Status [999]");
	}
	
	/**
	 * Does nothing when Utils.isPushClient is true. GCMRegistrar's device and manifest checks
	 * throw when GCM is unsupported or misconfigured, and that propagates to register. An empty
	 * stored id starts an asynchronous registration, so the id is not available on return.
	 */
	public void registerGCM() {		
		if(!Utils.isPushClient(mContext)) {
			GCMRegistrar.checkDevice(mContext);
            GCMRegistrar.checkManifest(mContext);
            Constant.GCM_REGISTRATION_ID = GCMRegistrar.getRegistrationId(mContext);
            if (TextUtils.isEmpty(Constant.GCM_REGISTRATION_ID)) {
            	
            	DbMsgLog.getInstance().putMsgLogForUser(mContext, "GCM REGISTER");
                GCMRegistrar.register(mContext, "YOUR_GCM_SENDER_ID");
            }else{
            	DbMsgLog.getInstance().putMsgLogForUser(mContext, "GCM REGID : "+Constant.GCM_REGISTRATION_ID);
            }
		}
	}
}
