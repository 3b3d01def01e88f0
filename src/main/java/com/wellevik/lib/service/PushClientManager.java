/*
 * Runs the client side of a push service: it queues app intents, connects first to an LB server
 * and then to a push server taken from a stored server list, sends registration, token, keep-alive
 * and response packets, and routes arriving pushes to popups, notifications or the target app.
 * connectServer is the usual entry point; it enqueues the intent, and once a non-LB channel is
 * connected, processWaitingIntents drains the queue and replays stored messages through
 * deliverStoredMessages. Connection outcomes go to connResultListener. The static instance,
 * mContext, mLockSync and the TLS and user-name flags are shared by every caller, and network
 * steps take a wake lock and Wi-Fi lock through acquireWakeLock2 and drop them through
 * releaseWakeLock2.
 */
package com.wellevik.lib.service;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFutureListener;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.wellevik.lib.config.FeatureConfig;
import com.wellevik.lib.database.DbAppInfo;
import com.wellevik.lib.database.DbMsgLog;
import com.wellevik.lib.database.DbPushMsg;
import com.wellevik.lib.database.DbReqToken;
import com.wellevik.lib.database.DbReqToken.ToServer;
import com.wellevik.lib.database.data.DataAppInfo;
import com.wellevik.lib.database.data.DataPushMsg;
import com.wellevik.lib.database.data.DataReqTokenFromApp;
import com.wellevik.lib.net.PushConnection;
import com.wellevik.lib.net.data.AdaptiveKeepAliveRequest;
import com.wellevik.lib.net.data.AdaptiveTokenAllocationRequest;
import com.wellevik.lib.net.data.GCMPushData;
import com.wellevik.lib.net.data.PushInfoRequest;
import com.wellevik.lib.net.data.PushInfoResponse;
import com.wellevik.lib.net.data.PushInfoResponse.PushInfo;
import com.wellevik.lib.net.data.PushResponse;
import com.wellevik.lib.net.data.RegisterRequest;
import com.wellevik.lib.net.data.ResponseData;
import com.wellevik.lib.net.data.TokenAllocationRequest;
import com.wellevik.lib.nsrm.NsrmApi;
import com.wellevik.lib.util.HexUtils;
import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.NativeCrypto;
import com.wellevik.lib.util.Prefs;
import com.wellevik.lib.util.Utils;

import java.util.NoSuchElementException;
import java.util.concurrent.LinkedBlockingQueue;

public class PushClientManager {

	public static boolean mConnectTLS = false; // TLS 사용여부 (Lb 접속 리스트 요청 시 WiFi 인터페이스 이면 true, wifi 이외 인터페이스에서는 false 가 된다)
	public static String mEncUserName = ""; // 암호화한 사용자 계정
	/**
	 * Last server list in use; when it is set and not expired, connectServer goes straight to a
	 * push server instead of the LB server, and connectPushServer clears it when the list for the
	 * current network is empty.
	 */
	PushInfoResponse mPushInfoResp;
	/**
	 * Captured by getInstance only while no instance is set; every instance method and static
	 * helper here reads it.
	 */
	static Context mContext;
	/**
	 * Intents waiting for a usable connection; connectServer adds to it and processWaitingIntents
	 * drains it under mLockSync.
	 */
	private LinkedBlockingQueue registerWaitingQueue = new LinkedBlockingQueue();
	/**
	 * Shared monitor for queue draining, wake-lock changes and instance setup.
	 */
	private volatile static Object mLockSync = new Object();

	/**
	 * Number of LB connection attempts skipped since the last one; compared with the stored
	 * register-failed count in connectServer.
	 */
	private int mCountForRegTry = 0;

	/**
	 * Created and held only between acquireWakeLock2 and releaseWakeLock2; null means this object
	 * holds no wake lock.
	 */
	private PowerManager.WakeLock mWakeLock = null;
	private WifiManager.WifiLock wifiLock = null;
	private PendingIntent mPendingKeepAlive; // Keep-Alive 타이머

	private PushClientManager() {;
	}

	// InstanceHolder 에서 인스턴스를 생성할 때 사용한다
	PushClientManager(byte ignored) {
		this();
	}

	public synchronized static Context getContext() {
		return mContext;
	}

	/**
	 * Builds and sends a token allocation request for one app and returns its transaction id, or 0
	 * when sendData reports failure, which processWaitingIntents reads as a network error. For
	 * example, thirdType 1010000 takes the adaptive request keyed by package name, while thirdType
	 * 5 would take the plain request keyed by operator.
	 */
	private short sendTokenAllocationRequest(DataReqTokenFromApp reqApp) {
		short transactionId = 0;

		// 1010000, 2010000 인 경우 Adaptive 프로토콜로 보낸다.
		if (reqApp.thirdType == 1010000 || reqApp.thirdType == 2010000) {

			AdaptiveTokenAllocationRequest tokenReq = new AdaptiveTokenAllocationRequest(mContext, reqApp.appId, reqApp.packageName);
			byte[] bytes = tokenReq.getBytes();
			DbMsgLog.getInstance().putMsgLogForTester(mContext, "서버에 앱 등록을 요청합니다. packageName=" + reqApp.packageName + " AppId=" + reqApp.appId);
			DbMsgLog.getInstance().putMsgLogForNetwork(mContext, bytes);
			Logger.d(this.getClass(), "\nRequest  : " + tokenReq);
			Logger.d(this.getClass(), "\nRequest  : RawData  ==================\n" + HexUtils.bytesToHex(bytes));
			if (PushConnection.getInstance().sendData(bytes)) {
				transactionId = tokenReq.getTransactionId();
			}

		} else {

			TokenAllocationRequest tokenReq = new TokenAllocationRequest(mContext, reqApp.appId, reqApp.operator);
			byte[] bytes = tokenReq.getBytes();

			// Only this tester log is guarded, so an exception from it does not stop the send.
			try {
				DbMsgLog.getInstance().putMsgLogForTester(mContext, "서버에 앱 등록을 요청합니다. packageName=" + reqApp.packageName + " AppId=" + reqApp.appId + ", operator=" + reqApp.operator);
			} catch (Exception e) {
				Logger.d(this.getClass(), e);
			}

			DbMsgLog.getInstance().putMsgLogForNetwork(mContext, bytes);
			Logger.d(this.getClass(), "\nRequest  : " + tokenReq);
			Logger.d(this.getClass(), "\nRequest  : RawData  ==================\n" + HexUtils.bytesToHex(bytes));
			if (PushConnection.getInstance().sendData(bytes)) {
				transactionId = tokenReq.getTransactionId();
			}

		}

		return transactionId;
	}

	// 1. Client ID 요청
	synchronized void sendRegisterRequest(String regId) {

		// USIM 정보 저장
		Prefs.saveUsimInfo(mContext);

		// On success the wake lock is left held; it is released here only when building or sending
		// throws.
		try {
			acquireWakeLock2();

			RegisterRequest regReq = new RegisterRequest(mContext, regId);
			byte[] bytes = regReq.getBytes();

			DbMsgLog.getInstance().putMsgLogForUser(mContext, "서버에 클라이언트 아이디 발급을 요청했습니다.");
			DbMsgLog.getInstance().putMsgLogForNetwork(mContext, bytes);
			Logger.d(this.getClass(), "\nRequest  : " + regReq);
			Logger.d(this.getClass(), "\nRequest  : RawData  ==================\n" + HexUtils.bytesToHex(bytes));

			PushConnection.getInstance().sendData(bytes);
		}
		catch (Exception e) {
			Logger.e(this.getClass(), e);
			try {
				releaseWakeLock2();
			} catch(Exception e2) {
				Logger.e(this.getClass(), e2);
			}
		}

	}

	// 팝업공지 Activity 로 표시
	private boolean showPopupPush(Context context, GCMPushData gcmPush) {

		// Returns true only when a popup activity exists and showing it did not throw; in any
		// other case it returns false, and the caller then marks the notice with status 8.
		try {
			if (Utils.existPopupActivity(context)) {
				ServiceGateway.showPopupNotice(context, gcmPush.getPayloadStr());
				return true;
			}
		}
		catch (Exception e) {
			Logger.e(this.getClass(), e);
		}

		return false;
	}

	// 공지를 Notification 으로 표시
	private boolean showNotificationPush(Context context, GCMPushData gcmPush) {

		boolean result;

		try {
			String temp = gcmPush.getPayloadStr();
			// The payload is split on '&' and the parts are searched by key with
			// Utils.getNoticeValue.
			String[] arr = temp.split("&");
			String smallIcon = Utils.getNoticeValue(arr, "data.noti_icon");
			String smallImg = Utils.getNoticeValue(arr, "data.noti_banner");

			// Icon and banner work runs on a separate thread, so true means only that the thread
			// started, not that a notification appeared.
			Thread thread = new Thread(new PopupNotificationTask(smallIcon, smallImg, context, gcmPush), "getImageFromURL");
			thread.start();
			result = true;
		}
		catch (Exception e) {
			Logger.e(this.getClass(), e);
			result = false;
		}

		return result;

	}

	/**
	 * Replays stored push messages and records a final status on each: 7 for a duplicate, 2 for
	 * delivered or shown, 8 for a notice with no push client, 4 for an empty app id, 5 for an
	 * unknown app, 6 for an app that is not installed. A message whose app has no info but whose
	 * package is installed keeps its status. Every message is written back with DbPushMsg.update,
	 * and the outcomes 4, 5, 6 and the delivered case also send a push response to the server.
	 */
	private static void deliverStoredMessages() {

		// 저장된 PUSH 메시지 처리
		DataPushMsg[] dpmsgArr = DbPushMsg.query(mContext, 1);
		if (dpmsgArr != null) {

			for (int i=0; i < dpmsgArr.length; i++) {

				DataPushMsg dpmsg = dpmsgArr[i];

				// Stays true while the message is still a candidate for delivery; each failed
				// check clears it so the later blocks are skipped.
				boolean isPopup = true;

				// msgId 가 없으면 transactionId 로, 있으면 msgId 로 중복 여부를 판단한다
				boolean isEmptyMsgId = TextUtils.isEmpty(dpmsg.msgId) || dpmsg.msgId.equals("-1");

				// The negated OR makes a message a duplicate unless the check that applies
				// positively finds it new; for example, msgId "-1" with an unseen transactionId
				// passes, while a msgId already stored is marked 7.
				if (!(isEmptyMsgId && !DbPushMsg.isDuplicateMessage(mContext, dpmsg.clientId, dpmsg.transactionId)
						|| !isEmptyMsgId && !DbPushMsg.isAdaptiveDuplicateMessage(mContext, dpmsg.clientId, dpmsg.msgId))) {
					DbMsgLog.getInstance().putMsgLogForTester(mContext, "중복 메시지로 처리 - TransactionId=" + dpmsg.transactionId);
					dpmsg.status = 7;
					isPopup = false;
				}

				// 3.3. 공지팝업 구분하여 처리
				if (isPopup && dpmsg.getPushType() == 2) {
					// 3.3.1. 푸시 클라이언트 여부를 판단
					if (Utils.isPushClient(mContext)) {
						// Type-2 notices are shown as a popup only when this app is the push
						// client; either way they are not handed to an app below.
						dpmsg.status = 2;
						ServiceGateway.showPopupNotice(mContext, dpmsg.payload);
					}
					else {
						dpmsg.status = 8;
					}
					isPopup = false;
				}

				if (isPopup) {

					String appId = dpmsg.appId;

					DataAppInfo oData = DbAppInfo.getDataAppInfo(mContext, appId);

					// An empty app id ends delivery with status 4 and an
					// APPLICATION_ID_PARSING_ERROR response.
					if (Utils.isEmpty(appId)) {
						dpmsg.status = 4;
						isPopup = false;
						PushClientManager.getInstance(mContext).sendPushResponse(appId, dpmsg.transactionId, ResponseData.ReturnCode.APPLICATION_ID_PARSING_ERROR);
					}

					if (isPopup) {
						DbMsgLog.getInstance().putMsgLogForDeveloper(mContext, "pkg Name : " + DbReqToken.FromApp.query(mContext, appId));

						boolean isNotExist = false;
						// With no app info, an empty package record means the app is unknown and
						// gets status 5. A package that is recorded but not installed is
						// treated the same way.
						if (oData == null) {
							String pkgName = DbReqToken.FromApp.query(mContext, appId);
							if (TextUtils.isEmpty(pkgName)) {
								isNotExist = true;
							} else {
								boolean isPkgExist = Utils.isPackageExist(mContext, pkgName);
								if (isPkgExist) {
									// 앱 정보가 없고 패키지가 설치되어 있으면 전달하지 않고 저장만 한다
									isPopup = false;
								} else {
									isNotExist = true;
								}
							}
						}

						if (isNotExist) {
							dpmsg.status = 5;
							isPopup = false;
							PushClientManager.getInstance(mContext).sendPushResponse(appId, dpmsg.transactionId, ResponseData.ReturnCode.NOT_EXIST_APPLICATION);
						}

						if (isPopup) {
							// oData is non-null here, since every path with null app info cleared
							// isPopup above.
							DbMsgLog.getInstance().putMsgLogForUser(mContext, "[" + Utils.getAppName(mContext, oData.packageName) + "] " + "앱으로 푸시가 도착했습니다.");

							// 4. 설치되지 않은 앱인 경우
							if (!Utils.isPackageExist(mContext, oData.packageName)) {
								dpmsg.status = 6;
								isPopup = false;
								PushClientManager.getInstance(mContext).sendPushResponse(appId, dpmsg.transactionId, ResponseData.ReturnCode.NOT_EXIST_APPLICATION);
							}

							if (isPopup) {
								// needAck equal to 1 is passed on as the require-ack flag; any
								// other value passes false.
								boolean isRequireAck = dpmsg.needAck == 1;
								ServiceGateway.sendPushMessageShort(mContext, oData.packageName, dpmsg.msgType, Utils.getBytes(dpmsg.payload), isRequireAck, dpmsg.transactionId);

								// The delivery time is stamped here so the update at the end of
								// the loop stores it.
								dpmsg.deliveryDate = System.currentTimeMillis();

								PushClientManager.getInstance(mContext).sendPushResponse(appId, dpmsg.transactionId, ResponseData.ReturnCode.SUCCESS);

								dpmsg.status = 2;
							}
						}

					}
				}

				// 5. DB UPDATE
				DbPushMsg.update(mContext, dpmsg);
			}

		}

	}

	/**
	 * Sends a push-info request on the current connection; the send result is not checked.
	 */
	final synchronized void requestPushInfo() {

		PushInfoRequest pushReq = new PushInfoRequest(mContext);
		byte[] bytes = pushReq.getBytes();

		DbMsgLog.getInstance().putMsgLogForDeveloper(mContext, "푸시 서버 정보를 요청 합니다.");
		DbMsgLog.getInstance().putMsgLogForNetwork(mContext, bytes);
		Logger.d(this.getClass(), "\nRequest  : " + pushReq);
		Logger.d(this.getClass(), "\nRequest  : RawData  ==================\n" + HexUtils.bytesToHex(bytes));
		PushConnection.getInstance().sendData(bytes);
	}

	/**
	 * Picks the server list for the current network and sets mConnectTLS to match: "WiFi" gives
	 * the TLS list and true, any other type gives the plain list and false. Returns null when no
	 * response is stored, in which case mConnectTLS is unchanged, or when reading the list throws.
	 */
	private LinkedBlockingQueue getPushInfoQueue() {

		LinkedBlockingQueue queue = null;

		try {
			String netType = Utils.getNetType(mContext);
			if(mPushInfoResp == null){
				DbMsgLog.getInstance().putMsgLogForTester(mContext, "mPushInfoResp is null");
			}else {
				Logger.d(this.getClass(), "netType = " + netType);
				if (netType.equals("WiFi")) {
					PushClientManager.mConnectTLS = true;
					queue = mPushInfoResp.getPushInfoListForTLS();
				} else {
					PushClientManager.mConnectTLS = false;
					queue = mPushInfoResp.getPushInfoList();
				}
			}
		}
		catch (Exception e) {
			Logger.d(this.getClass(), e);
		}

		return queue;
	}

	/**
	 * Keep-Alive 타이머의 PendingIntent 를 설정한다.
	 */
	public final void setKeepAliveIntent(PendingIntent p) {
		mPendingKeepAlive = p;
	}

	/**
	 * Push 서버와 연결
	 */
	public final void connectServer(Intent i) {

		// The intent is queued before any network check, so it is kept when there is no connection
		// and is handled on a later drain.
		if (i != null) {
			registerWaitingQueue.add(i); // Intent enqueue
		}

		try {

			if (Utils.isNetworkAvailable(mContext)) {

				Channel conn = PushConnection.getInstance().getChannel();

				Logger.d(this.getClass(), "Channel="+conn);

				// isConnected() and isOpen() are the channel's own checks: the first leads to the drain and the
				// second to a "connecting" log, so no new connection is started in either case.
				if (conn != null && conn.isConnected()) {
					// A connected channel to the LB server does not drain the queue; only a
					// push-server connection does.
					if (!Utils.isLbServer(conn)) {
						// Intent dequeue
						processWaitingIntents();
					}
				}
				else if (conn != null && conn.isOpen()) {
					DbMsgLog.getInstance().putMsgLogForUser(mContext, "서버에 연결 중입니다.");
				}
				else {
					// PushInfoResponse 정보가 유효하면 Push 서버로, 없거나 만료된 경우 LB 서버로 접속한다
					if( mPushInfoResp != null && !mPushInfoResp.isExpired()) {
						// A stored, unexpired server list skips the LB step entirely.
						connectPushServer(mPushInfoResp);

					}else{
						// Closes all channels before falling back to the LB server.
						PushConnection.getInstance().closeAllChannels();

						int regFailedCount = Prefs.getRegisterFailedCount(mContext);

						// Throttles LB attempts. With a stored failed count of 3, the first three
						// calls see counters 0, 1 and 2 and only log and increment; the fourth
						// call sees 3, connects and resets the counter to 0. A stored count of 0
						// connects on every call.
						if (mCountForRegTry >= regFailedCount) {
							if (Utils.isRequestPermission(mContext)) {
								DbMsgLog.getInstance().putMsgLogForTester(mContext, "LB 서버에 접속 합니다.");
								try {
									acquireWakeLock2();

									Logger.d(this.getClass(), "Start connectLbServer...");
									String lbServerIp = Utils.getLbIp();
									int lbServerPort = Utils.getLbPort();
									String netType = Utils.getNetType(mContext);
									Logger.d(this.getClass(), "netType = " + netType);
									// TLS and the encrypted user name are reset for the LB
									// connection; getPushInfoQueue and connectPushServer set them
									// again for the push server.
									mConnectTLS = false;
									mEncUserName = "";

									DbMsgLog.getInstance().putMsgLogForDeveloper(mContext, "소켓 연결 - IP=" + lbServerIp + ", port=" + lbServerPort + ", NetType = " + netType + ", TLS = " + mConnectTLS);
									PushConnection.getInstance().connect(mContext, lbServerIp, lbServerPort, connResultListener);

								}
								catch (Exception e) {
									Logger.e(this.getClass(), e);
									try {
										releaseWakeLock2();
									} catch(Exception e2) {
										Logger.e(this.getClass(), e2);
									}
								}
								// The counter resets even if the connect call threw, but not when
								// permission is missing.
								mCountForRegTry = 0;
							}else {
								DbMsgLog.getInstance().putMsgLogForTester(mContext, "권한 이 없어 LB 서버에 접속 종료합니다.");
							}
						} else {
							DbMsgLog.getInstance().putMsgLogForTester(mContext, "잦은 클라이언트 등록 실패로 등록을 시도하지 않습니다."
									+ "(" + mCountForRegTry + "/" + regFailedCount + ")");
							mCountForRegTry++;
						}
						Logger.d(this.getClass(), "mCountForRegTry = " + mCountForRegTry + ", regFailedCount = " + regFailedCount);
					}

				}

			} else {
				DbMsgLog.getInstance().putMsgLogForUser(mContext, "네트워크에 연결되지 않았습니다.");
			}

		} catch (Exception e) {
			Logger.d(this.getClass(), e);
		}
		finally {
			// Runs on every exit, so any wake lock taken in this call or still held from an
			// earlier one is released when connectServer returns.
			releaseWakeLock2();
		}
	}

	/**
	 * Records one arriving push and routes it. Duplicates get status 7; type-2 notices become a
	 * popup or notification, with status 2 on success and 8 otherwise; type 3 goes to the app and
	 * to NsrmApi; other types go to the app. Every push, duplicates included, is inserted into
	 * DbPushMsg at the end with whatever status these steps left.
	 */
	public final void handlePushData(GCMPushData gcmPush) {

		gcmPush.setReceiveDate(System.currentTimeMillis());
		gcmPush.setClientId(Prefs.getClientId(mContext));

		// Status 1 is the starting value; it stays 1 for pushes routed to an app and for notices
		// whose type key is missing.
		gcmPush.setStatus(1);

		// An empty message id becomes "-1", which skips the duplicate check below, so such pushes
		// are never marked as duplicates.
		if (gcmPush.getPushMsgID() != null && gcmPush.getPushMsgID().isEmpty()) {
			gcmPush.setPushMsgID("-1");
		}

		boolean isShowPush = true;

		if (!gcmPush.getPushMsgID().equals("-1") && DbPushMsg.isDuplicateMessage(mContext, gcmPush.getClientId(), gcmPush.getPushMsgID())) {
			DbMsgLog.getInstance().putMsgLogForTester(mContext, "중복 메시지로 처리 - TransactionId=" + gcmPush.getPushMsgID());
			gcmPush.setStatus(7);
			isShowPush = false;
		}

		// 3.3. 공지팝업 구분하여 처리
		if (isShowPush && gcmPush.getPushType() == 2) {

			// 3.3.1. PUSH 메시지 from STRUCT STRING 파싱
			String temp = gcmPush.getPayloadStr();
			String[] arr = temp.split("&");
			// "popup" and "noti" pick the display path; any other value gets status 8, and a
			// missing key leaves status 1.
			String notiType = Utils.getNoticeValue(arr, "data.noti_type");

			if (notiType != null) {
				if (notiType.equals("popup")) {
					// 3.3.1.1. 공지팝업 Activity 유무를 판단
					isShowPush = showPopupPush(mContext, gcmPush);
					if (isShowPush) {
						gcmPush.setStatus(2);
					} else {
						gcmPush.setStatus(8);
					}
				} else if (notiType.equals("noti")) {
					// 3.3.1.1. Notification 생성하여 표시하기
					isShowPush = showNotificationPush(mContext, gcmPush);
					if (isShowPush) {
						gcmPush.setStatus(2);
					} else {
						gcmPush.setStatus(8);
					}
				} else {
					gcmPush.setStatus(8);
				}
			}

			// 처리되지 않은 공지는 설정에 따라 일반 푸시로 전달한다
			if (FeatureConfig.forwardUnhandledNotice && gcmPush.getAppId().equals("0000000018") && gcmPush.getStatus() != 2) {
				// Only app id 0000000018 is forwarded this way; notices for other apps are only
				// logged.
				ServiceGateway.handleGcmPush(mContext, gcmPush);
			} else if (gcmPush.getStatus() == 2) {
				DbMsgLog.getInstance().putMsgLogForDeveloper(mContext, gcmPush.toString());
				DbMsgLog.getInstance().putMsgLogForUser(mContext, "공지 메시지를 정상 처리하였습니다.");
			} else {
				DbMsgLog.getInstance().putMsgLogForDeveloper(mContext, gcmPush.toString());
				DbMsgLog.getInstance().putMsgLogForUser(mContext, "공지 메시지를 비정상 처리하였습니다.");
			}

		}
		else if (isShowPush) {
			// Type 3 goes through the same handleGcmPush call as other types before NsrmApi sees
			// it.
			if (gcmPush.getPushType() == 3) {
				ServiceGateway.handleGcmPush(mContext, gcmPush);
				NsrmApi.processNsrmAdaptivePush(mContext, gcmPush);
			}
			else {
				ServiceGateway.handleGcmPush(mContext, gcmPush);
			}
		}

		// 5. DB INSERT
		DbPushMsg.insert(mContext, gcmPush);

	}

	/**
	 * Stores the given server list and encrypts the user name into mEncUserName, which is left
	 * empty when there is no name or encryption throws. It then takes the head of the list for the
	 * current network and connects to it with connResultListener. A port that does not parse, or
	 * any error while connecting, drains the waiting intents instead. An empty or missing list
	 * clears mPushInfoResp, which makes the next connectServer go back to the LB server.
	 */
	public final void connectPushServer(PushInfoResponse pushInfoResp) {

		Logger.d(this.getClass(), "Start connectPushServer...");

		mPushInfoResp = pushInfoResp;
		String userName = Utils.getUserName(mContext);

		try {

			acquireWakeLock2();

			String encryptedB64 = "";

			if (userName != null && userName.length() > 0) {
				try {
					encryptedB64 = NativeCrypto.encryptB642(NativeCrypto.getFixedKey2(), userName.getBytes(), userName.getBytes().length);
					Logger.d(Utils.class, "encryptedB64 = " + encryptedB64 + ", length = " + encryptedB64.length());
				}
				catch (Exception e) {
					Logger.e(Utils.class, e);
				}
			}

			mEncUserName = encryptedB64;

			LinkedBlockingQueue queue = getPushInfoQueue();

			if (queue != null && queue.size() > 0) {

				// poll removes the head entry, so each call consumes one entry from the queue it
				// is given.
				PushInfoResponse.PushInfo pi = (PushInfoResponse.PushInfo) queue.poll();

				try {
					String fullIp = pi.ip;
					String ip = fullIp;
					// A non-numeric port throws NumberFormatException here, before any connect.
					int port = Integer.parseInt(pi.port);

					DbMsgLog.getInstance().putMsgLogForDeveloper(mContext, "소켓 연결 - IP=" + ip + ", port=" + port + ", TLS = " + mConnectTLS);
					PushConnection.getInstance().connect(mContext, ip, port, connResultListener);

				} catch (NumberFormatException e) {
					e.printStackTrace();
					DbMsgLog.getInstance().putMsgLogForDeveloper(mContext, "Push Server 연결 실패");
					processWaitingIntents();
				}
				catch (Exception e) {
					e.printStackTrace();
					DbMsgLog.getInstance().putMsgLogForDeveloper(mContext, "Push Server 연결 실패");
					processWaitingIntents();
				}

			} else {
				// With no entry for this network the response is dropped, so connectServer falls
				// back to the LB server.
				mPushInfoResp = null;
			}

		} catch(NoSuchElementException e) {
			Logger.e(this.getClass(), e);
			try {
				releaseWakeLock2();
			} catch(Exception e2) {
				Logger.e(this.getClass(), e2);
			}
		} catch (Exception e) {
			Logger.e(this.getClass(), e);
			try {
				releaseWakeLock2();
			} catch(Exception e2) {
				Logger.e(this.getClass(), e2);
			}
		}

	}

	/**
	 * One listener, built with this instance, is passed to every connect call for both the LB
	 * server and the push server.
	 */
	private ChannelFutureListener connResultListener = new ConnectionResultHandler(this);

	/**
	 * Same send pattern as sendRegisterRequest but with an app id and key; the wake lock stays
	 * held on success and is released only on an exception.
	 */
	public final void sendAuthRequest(String appId, String appKey) {
		try {
			acquireWakeLock2();

			RegisterRequest regReq = new RegisterRequest(mContext, appId, appKey);
			byte[] bytes = regReq.getBytes();

			DbMsgLog.getInstance().putMsgLogForTester(mContext, "서버에 인증을 시도합니다.");
			DbMsgLog.getInstance().putMsgLogForNetwork(mContext, bytes);

			Logger.d(this.getClass(), "\nRequest  : " + regReq);
			Logger.d(this.getClass(), "\nRequest  : RawData  ==================\n" + HexUtils.bytesToHex(bytes));

			PushConnection.getInstance().sendData(bytes);
		}
		catch (Exception e) {
			Logger.e(this.getClass(), e);
			try {
				releaseWakeLock2();
			} catch(Exception e2) {
				Logger.e(this.getClass(), e2);
			}
		}
	}


	/**
	 * Reports the outcome of one push message to the server by transaction id; the send result is
	 * not checked, so nothing here retries it.
	 */
	public final void sendPushResponse(String appId, short transactionId, ResponseData.ReturnCode returnCode) {

		PushResponse resp = new PushResponse(mContext, appId, transactionId, returnCode);
		byte[] bytes = resp.getBytes();

		DbMsgLog.getInstance().putMsgLogForTester(mContext, "서버에 PushMessage에 대한 응답");
		DbMsgLog.getInstance().putMsgLogForNetwork(mContext, bytes);

		Logger.d(this.getClass(), "\nRequest  : " + resp);
		Logger.d(this.getClass(), "\nRequest  : RawData  ==================\n" + HexUtils.bytesToHex(bytes));

		PushConnection.getInstance().sendData(bytes);

	}

	/**
	 * Drains the waiting intents one at a time while holding both this instance and mLockSync.
	 * TOKEN_ALLOCATE sends a token request and records it as pending (3) or failed (4), reporting
	 * errors to the app; the keep-alive action sends an adaptive keep-alive when connected; ACK
	 * does nothing by itself. After each intent, stored messages are replayed and the wake lock is
	 * released.
	 */
	public final synchronized void processWaitingIntents() {
		// Connection 맺은 다음에 등록 프로세스를 진행한다.
		try {

			synchronized(mLockSync) {

				if (registerWaitingQueue == null || registerWaitingQueue.isEmpty()) return;

				while (true) {

					Intent i = (Intent) registerWaitingQueue.poll();

					if (i == null) {
						if (registerWaitingQueue.isEmpty()) {
							break;
						}
						continue;
					}

					// Every action except START_SERVICE takes the wake lock; the finally below
					// releases it after each intent either way.
					if (i.getAction() != null && i.getAction().equals("START_SERVICE") == false) {
						acquireWakeLock2();
					}

					String action = i.getAction();

					DbMsgLog.getInstance().putMsgLogForTester(mContext, "processIntent action = " + action);

					try {

						// 2.2.1 앱 등록 요청 처리 procJob
						if (action.equals("TOKEN_ALLOCATE")) {

							// The request arrives as a parcelable extra under this key.
							DataReqTokenFromApp reqApp = i.getParcelableExtra("DataReqTokenFromApp");

							Logger.d(this.getClass(), "proceedJob req=" + reqApp);

							if (reqApp.isRequestValid()) {
								boolean isConnected = PushConnection.getInstance().isConnected();

								if (isConnected) {
									Short transactionId = sendTokenAllocationRequest(reqApp);

									// Transaction id 0 means the send failed: the request is
									// stored with status 4 and the app receives NETWORK_ERROR.
									if (transactionId == 0) {
										// 전송에 실패하면 실패로 처리한다
										DbReqToken.ToServer.insert(mContext, reqApp, transactionId, 4);

										ServiceGateway.dispatchRegistrationResult(mContext, reqApp.thirdType, reqApp.packageName, null, "NETWORK_ERROR");
									}

									// 응답을 기다린다. 요청 데이터를 저장한다.
									else if (DbReqToken.ToServer.insert(mContext, reqApp, transactionId, 3).id < 0) {
										// 콜백 후 에러를 처리한다.
										ServiceGateway.dispatchRegistrationResult(mContext, reqApp.thirdType, reqApp.packageName, null, "CONFIGURE_ERROR");
										// Reached when the status-3 insert returned a negative id:
										// the app has already been sent CONFIGURE_ERROR, and the
										// request is stored again as failed.
										DbReqToken.ToServer.insert(mContext, reqApp, transactionId, 4);
									}
								} else {
									ServiceGateway.dispatchRegistrationResult(mContext, reqApp.thirdType, reqApp.packageName, null, "NETWORK_ERROR");
								}
							} else {
								ServiceGateway.dispatchRegistrationResult(mContext, reqApp.thirdType, reqApp.packageName, null, "FAIL_TO_CREATE_TOKEN");
							}
						} // END - 앱 등록 요청 처리
						// ACK 는 서버에 ACK 처리를 보내겠다는 의미가 아니라 PushMsgList 를 처리하기 위해서 그냥 통과하는 의미이다
						else if (action.equals("ACK")){}
						else if (action.equals("com.kpns.pa.action.KEEP_ALIVE")) {
							// A keep-alive is sent only on a live connection; otherwise the intent
							// is dropped with no reply.
							if( PushConnection.getInstance().isConnected() ) {
								try {
									AdaptiveKeepAliveRequest keepAliveReq = new AdaptiveKeepAliveRequest(mContext, true);
									byte[] bytes = keepAliveReq.getBytes();
									DbMsgLog.getInstance().putMsgLogForTester(mContext, "서버에 KEEP-ALIVE 요청");
									DbMsgLog.getInstance().putMsgLogForNetwork(mContext, bytes);
									Logger.d(this.getClass(), "\nRequest  : " + keepAliveReq);
									Logger.d(this.getClass(), "\nRequest  : RawData  ==================\n" + HexUtils.bytesToHex(bytes));
									PushConnection.getInstance().sendData(bytes);
								}
								catch (Exception e) {
									Logger.e(this.getClass(), e);
								}
							}

						}

					}
					catch (Exception e) {
						Logger.d(this.getClass(), e);
					}
					finally {
						// Stored messages are replayed after every intent, including ones that
						// threw, and the wake lock is released before the next intent.
						deliverStoredMessages();
						releaseWakeLock2();
					}

					// Stops as soon as the queue is empty after an intent, so intents added later
					// wait for the next drain.
					if (registerWaitingQueue.isEmpty()) {
						break;
					}

				}

			}

		}
		catch (NoSuchElementException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Creates and takes a partial wake lock and a Wi-Fi lock, each only if this object does not
	 * already hold one; a second call while they are held only logs. On SDK above 14 the wake lock
	 * is timed and expires by itself after 5 seconds, while older versions hold it until
	 * releaseWakeLock2. Any failure releases whatever was taken.
	 */
	public final void acquireWakeLock2() {
		Logger.d(this.getClass(), "acquireWakeLock()");

		DbMsgLog.getInstance().putMsgLogForUser(mContext, "WakeLock을 획득 시도합니다.");

		try {
			synchronized(mLockSync) {
				if (mWakeLock == null) {
					PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
					mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.kpns.pa.action.KEEP_ALIVE");
					if (Build.VERSION.SDK_INT > 14) {
						mWakeLock.acquire(5 * 1000); // 5초 후 자동 해제
					} else {
						mWakeLock.acquire();
					}
				} else {
					DbMsgLog.getInstance().putMsgLogForUser(mContext, "WakeLock 이 이미 획득 중이므로 SKIP 합니다.");
				}

				if (wifiLock == null) {
					WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
					wifiLock = wm.createWifiLock("com.kpns.pa.action.KEEP_ALIVE");
					// Not reference counted, so a single release frees it.
					wifiLock.setReferenceCounted(false);
					wifiLock.acquire();

					DbMsgLog.getInstance().putMsgLogForUser(mContext, "WifiLock 상태 : " + wifiLock.isHeld());
				}
			}

		}
		catch (Exception e) {
			Logger.e(this.getClass(), e);
			releaseWakeLock2();
		}
	}

	/**
	 * Releases both locks if they are held and always leaves both fields null, so the next
	 * acquireWakeLock2 creates new ones. isHeld is checked first because a timed wake lock may
	 * already have expired.
	 */
	public final void releaseWakeLock2() {
		Logger.d(this.getClass(), "releaseWakeLock()");

		// Returns at once, without taking mLockSync, when nothing is held.
		if (mWakeLock == null && wifiLock == null) return;

		try {

			synchronized (mLockSync) {

				// PowerManager WakeLock 해제 처리
				if (mWakeLock != null) {
					DbMsgLog.getInstance().putMsgLogForUser(mContext, "PowerManager WakeLock을 해제합니다.");
					if (mWakeLock.isHeld()) {
						mWakeLock.release();
					}
					DbMsgLog.getInstance().putMsgLogForUser(mContext, "PowerManager 상태 : " + mWakeLock.isHeld());
					mWakeLock = null;
				} else {
					DbMsgLog.getInstance().putMsgLogForUser(mContext, "PowerManager WakeLock 이미 해제 되었으므로 해제하지 않습니다.");
				}

				// Wifi Lock 해제 처리
				if (wifiLock != null) {
					DbMsgLog.getInstance().putMsgLogForUser(mContext, "WifiLock을 해제합니다.");
					if (wifiLock.isHeld()) {
						wifiLock.release();
					}
					DbMsgLog.getInstance().putMsgLogForUser(mContext, "WifiLock 상태 : " + wifiLock.isHeld());
					wifiLock = null;
				}

			}

		} catch (Exception e) {
			Logger.e(this.getClass(), e);
		}
		finally {
			// Cleared even if a release threw, so a failed release never blocks later acquires.
			mWakeLock = null;
			wifiLock = null;
		}
	}

	/**
	 * Acts only once an instance exists: it cancels the keep-alive alarm and its PendingIntent,
	 * then closes the connection, which also clears the instance.
	 */
	public static void releaseKeepAliveTimer() {
		if (mPushClient != null) { // 최초 인스턴스 생성이 된 이후에 메모리가 해제 되도록 한다.
			if(mPushClient.mPendingKeepAlive != null) {
				Logger.d(PushClientManager.class, "releaseTimer!!!");
				AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
				am.cancel(mPushClient.mPendingKeepAlive);
				mPushClient.mPendingKeepAlive.cancel();
				mPushClient.mPendingKeepAlive = null;
			}

			closeConnection();
		}

	}

	/**
	 * Closes every channel, resets PushConnection and clears mPushClient; the next getInstance
	 * then takes the holder instance again and replaces mContext with its argument.
	 */
	public static void closeConnection() {
		PushConnection.getInstance().closeAllChannels();
		PushConnection.resetInstance();
		mPushClient = null;
		DbMsgLog.getInstance().putMsgLogForDeveloper(mContext, "소켓 연결 닫음");
	}

	public static boolean isConnected() {
		return PushConnection.getInstance().isConnected();
	}

	/**
	 * Null until the first getInstance call and again after closeConnection; releaseKeepAliveTimer
	 * uses it to tell whether anything was set up.
	 */
	private volatile static PushClientManager mPushClient = null;

	/**
	 * Always returns the one instance from InstanceHolder; the argument is stored as mContext only
	 * when mPushClient is null, so later calls with another context leave the stored one in place.
	 */
	public synchronized static PushClientManager getInstance(Context ctx) {
		if (mPushClient == null) {
			mContext = ctx;
			synchronized(mLockSync) {
				if (mPushClient == null) {
					synchronized(mLockSync) {
						mPushClient = InstanceHolder.INSTANCE;
					}
				}
			}
		}
		return mPushClient;
	}

	public PushInfoResponse getPushInfoResponse() {
		return mPushInfoResp;
	}

	/**
	 * Connects again only if the current network still has a server entry; an empty or missing
	 * list leaves the state as it is.
	 */
	public final void reconnectPushServer() {

		try {
			LinkedBlockingQueue queue = getPushInfoQueue();
			if (queue != null && queue.size() > 0) {
				DbMsgLog.getInstance().putMsgLogForUser(mContext, "푸시 서버에 재접속 요청을 합니다.");
				connectPushServer(mPushInfoResp);
			}
		}
		catch (Exception e) {
			Logger.e(this.getClass(), e);
		}

	}

}
