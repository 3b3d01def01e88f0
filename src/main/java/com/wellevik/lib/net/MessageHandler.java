/*
 * Decodes each packet the server sends and routes it by message type. Push messages are checked
 * for duplicates, displayed or forwarded, acknowledged and stored. Keep-alive replies re-arm the
 * next keep-alive alarm. Registration replies drive digest authentication and client-id storage,
 * token replies settle pending per-app token requests, and the load-balancer reply redirects the
 * connection to a push server. The handler shares two values across calls: the context taken at
 * construction, and the last PushInfoResponse, which onMessage stores and onDisconnected reads
 * later. Several paths end by releasing PushClientManager's second wake lock.
 */
package com.wellevik.lib.net;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.wellevik.lib.database.DbAppInfo;
import com.wellevik.lib.database.DbMsgLog;
import com.wellevik.lib.database.DbPushMsg;
import com.wellevik.lib.database.DbReqToken;
import com.wellevik.lib.database.data.DataReqTokenToServer;
import com.wellevik.lib.error.LibException;
import com.wellevik.lib.verification.IntentActionHandler;
import com.wellevik.lib.net.data.AdaptiveKeepAliveResponse;
import com.wellevik.lib.net.data.AdaptivePushRequest;
import com.wellevik.lib.net.data.AdaptiveTokenAllocationResponse;
import com.wellevik.lib.net.data.KeepAliveResponse;
import com.wellevik.lib.net.data.PushData;
import com.wellevik.lib.net.data.PushInfoResponse;
import com.wellevik.lib.net.data.PushRequest;
import com.wellevik.lib.net.data.RegisterResponse;
import com.wellevik.lib.net.data.ResponseData;
import com.wellevik.lib.net.data.ResponseData.ReturnCode;
import com.wellevik.lib.net.data.TokenAllocationResponse;
import com.wellevik.lib.nsrm.NsrmApi;
import com.wellevik.lib.prefs.PolicyConstants;
import com.wellevik.lib.receiver.DeviceEventReceiver;
import com.wellevik.lib.service.PushClientManager;
import com.wellevik.lib.service.ServiceGateway;
import com.wellevik.lib.util.Constant;
import com.wellevik.lib.util.HexUtils;
import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.Prefs;
import com.wellevik.lib.util.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.jboss.netty.handler.timeout.IdleStateEvent;

/**
 * Description : This class processes the response message from the server.
 * 
 */

/**
 * 메시지 처리하는 핸들러..
 * 
 * 서버로 부터 받는 메시지를 처리......
 */

public class MessageHandler extends BaseMessageHandler {

	/**
	 * Taken once from PushClientManager in the constructor; every database, preference and
	 * broadcast call in this handler uses it.
	 */
	private Context context = null;
	/**
	 * Last load-balancer reply received on this handler instance. It stays null until a
	 * PUSH_INFO_RESPONSE arrives, and onDisconnected reads it to decide whether the load-balancer
	 * connection ended with no push server to go to.
	 */
	private PushInfoResponse pushInfoResponse = null;

	/**
	 * Joins the dot-separated pieces by plain concatenation and parses the result, so
	 * ["1","2","3"] gives "123" and then 123. Any non-numeric piece makes Integer.parseInt throw
	 * NumberFormatException, which the caller catches before falling back to a string comparison.
	 */
	private static int parseVersion(String verStrSplit[]) {
		StringBuilder strBuf = new StringBuilder();
		for (String s : verStrSplit) {
			strBuf.append(s);
		}
		int ver = Integer.parseInt(strBuf.toString());
		return ver;
	}

	/**
	 * Runs when a push-server channel (not the load balancer) drops. Every token request still in
	 * state 3, the same state the token-response lookups match on, is marked state 2 (failed), and
	 * its app receives NETWORK_ERROR with a null token, so no requester is left waiting for a
	 * reply that can no longer arrive.
	 */
	private void failPendingTokenRequests() {
		ArrayList<DataReqTokenToServer> requestList = DbReqToken.ToServer.query(context, 3);
		for (int i = 0; i < requestList.size(); i++) {
			DataReqTokenToServer d = (DataReqTokenToServer) requestList.get(i);
			DbReqToken.updateTokenAllocationResponse(context, d, 2);
			ServiceGateway.dispatchRegistrationResult(context, d.thirdType, d.packageName, null, "NETWORK_ERROR");
		}
	}

	/**
	 * Arms one alarm that delivers the keep-alive action to DeviceEventReceiver in this package
	 * after intervalSecs seconds. The fixed request code 1000 together with FLAG_UPDATE_CURRENT
	 * reuses the same PendingIntent on every call. AlarmManager matches alarms by PendingIntent,
	 * so each call moves the single pending keep-alive instead of adding a second one.
	 */
	@SuppressLint("NewApi")
	private static void scheduleKeepAlive(int intervalSecs, Context context) {
		try {
			Intent intent = new Intent(context, DeviceEventReceiver.class);
			intent.setAction("com.kpns.pa.action.KEEP_ALIVE");
			intent.setPackage(context.getPackageName());
			PendingIntent pi = PendingIntent.getBroadcast(context, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			// Wall-clock trigger to match RTC_WAKEUP; an interval of 600 gives now plus 600000 ms.
			long triggerTime = System.currentTimeMillis() + (intervalSecs * 1000);

			// 알람서비스 등록
			AlarmManager amMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// On API 23 and later, while the device is idle (doze), only the allow-while-idle
			// exact variant still fires on time. From API 19, set() is inexact, so setExact is
			// used. Below that, set() is already exact.
			if (Build.VERSION.SDK_INT > 22 && Utils.isDeviceIdle(context)) {
				amMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pi); // DOZE 대응/
			} else if (Build.VERSION.SDK_INT > 18) {
				amMgr.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pi);
			} else {
				amMgr.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
			}
			// Hands the same PendingIntent to PushClientManager, which keeps it as the keep-alive
			// intent.
			PushClientManager.getInstance(context).setKeepAliveIntent(pi);
		} catch (Exception e) {
			// A failure here is only logged, so in that case no next keep-alive alarm is armed
			// until another keep-alive or register reply reschedules one.
			Logger.e(MessageHandler.class, e);
		}
	}

	/**
	 * Sends a broadcast that only receivers holding the given permission can get, asking another
	 * app to download a package. All extras are fixed values. The two tester log entries mark the
	 * attempt and its completion, not any reply from the receiver.
	 */
	private void sendForceDownloadBroadcast(Context context) {
		DbMsgLog.getInstance().putMsgLogForTester(this.context, "올레 마켓에 업데이트 요청 시도");

		Intent intent = new Intent();
		intent = new Intent("com.kt.olleh.intent.action.FORCE_DOWNLOAD_RECEIVED");
		intent.putExtra("download_type", "EXT_APP");
		intent.putExtra("contents_id", "51200008737327");
		intent.putExtra("package_name", "com.wellevik.pa");
		intent.putExtra("p_mode", 0);

		context.sendBroadcast(intent, "com.kt.olleh.permission.DOWNLOAD");
		DbMsgLog.getInstance().putMsgLogForTester(this.context, "올레 마켓에 업데이트 요청 성공");
	}

	/**
	 * Returns true only when a popup activity exists and showPopupNotice returns without throwing.
	 * A false result makes the caller mark the message status 8 and acknowledge it as
	 * PAYLOAD_PARSING_ERROR.
	 */
	private boolean showPopup(Context context, AdaptivePushRequest adaptivePushReq) {
		boolean isShowPopup = false;
		try {
			if (Utils.existPopupActivity(context)) {
				ServiceGateway.showPopupNotice(context, adaptivePushReq.getPayloadStr());
				isShowPopup = true;
			}
		} catch (Exception e) {
			Logger.e(getClass(), e);
		}
		return isShowPopup;
	}

	/**
	 * Same contract as the adaptive overload, for legacy PushRequest messages.
	 */
	private boolean showPopup(Context context, PushRequest pushReq) {
		boolean isShowPopup = false;
		try {
			if (Utils.existPopupActivity(context)) {
				ServiceGateway.showPopupNotice(context, pushReq.getPayloadStr());
				isShowPopup = true;
			}
		} catch (Exception e) {
			Logger.e(getClass(), e);
		}
		return isShowPopup;
	}

	/**
	 * Reads the icon and banner values from the payload split on "&", then starts
	 * AdaptiveNotificationTask on its own thread. It returns true as soon as the thread starts, so
	 * failures inside the task do not change the message status. It returns false only when
	 * reading the payload or creating the task throws, for example on a null payload.
	 */
	private boolean showNotification(Context context, AdaptivePushRequest adaptivePushReq) {
		boolean isShowNotification = false;
		try {
			String payloadStr = adaptivePushReq.getPayloadStr();
			String[] payloadSplit = payloadStr.split("&");
			String notiIcon = Utils.getNoticeValue(payloadSplit, "data.noti_icon");
			String notiBanner = Utils.getNoticeValue(payloadSplit, "data.noti_banner");
			AdaptiveNotificationTask adaptiveNotiTask = new AdaptiveNotificationTask(notiIcon, notiBanner, context, adaptivePushReq);
			Thread imageThread = new Thread(adaptiveNotiTask, "getImageFromURL");
			imageThread.start();
			isShowNotification = true;
		} catch (Exception e) {
			Logger.e(getClass(), e);
		}
		return isShowNotification;
	}

	/**
	 * Same flow as the adaptive overload, but with NotificationTask and a legacy PushRequest.
	 */
	private boolean showNotification(Context context, PushRequest pushReq) {
		boolean isShowNotification = false;
		try {
			String payloadStr = pushReq.getPayloadStr();
			String[] payloadSplit = payloadStr.split("&");
			String notiIcon = Utils.getNoticeValue(payloadSplit, "data.noti_icon");
			String notiBanner = Utils.getNoticeValue(payloadSplit, "data.noti_banner");
			NotificationTask notiTask = new NotificationTask(notiIcon, notiBanner, context, pushReq);
			Thread imageThread = new Thread(notiTask, "getImageFromURL");
			imageThread.start();
			isShowNotification = true;
		} catch (Exception e) {
			Logger.e(getClass(), e);
		}
		return isShowNotification;
	}

	/**
	 * The context comes from PushClientManager's static accessor, so PushClientManager must
	 * already hold a context before this handler is built.
	 */
	public MessageHandler() {
		this.context = PushClientManager.getContext();
	}

	/**
	 * Idle events are only logged; keep-alives are paced by the alarm in scheduleKeepAlive, not by
	 * channel idleness.
	 */
	@Override
	protected final void onIdle(IdleStateEvent channel) {
		Logger.d(getClass(), "MessageHandler : channelIdle >>>> [" + channel.getState() + "]");
	}

	/**
	 * The whole dispatch sits in one try that catches only LibException. Some branches catch
	 * everything in their own try and release the wake lock in finally. The legacy push,
	 * keep-alive and token branches have no such guard, so other runtime exceptions from them
	 * leave this method. isHandled is shared across the push branches, and it is set only when
	 * verification mode has forwarded a notice.
	 */
	@Override
	protected final void onMessage(Packet p, ChannelWrapper channel) {

		byte[] readBuffer = p.data;

		boolean isHandled = false;

		StringBuilder debugInfo = new StringBuilder();
		debugInfo.append("======== Message.getBodyMessage() ========").append("\n");
		// Logs the raw packet bytes as hex before decoding, so a packet that fails to decode can
		// still be inspected.
		debugInfo.append(HexUtils.bytesToHex(readBuffer));
		Logger.d(getClass(), debugInfo.toString());

		// Read time passed into decoding. The push branches later overwrite the receive date with
		// a fresh timestamp.
		long readDate = System.currentTimeMillis();

		try {

			// Decoding may throw LibException, which skips the switch and lands in the final
			// catch.
			PushData pushData = PushData.fromBlob(context, readBuffer, readDate);

			// Logged at error level on every message so a forced return code cannot go unnoticed.
			// It stays null unless set, and when set it overwrites the return code of any
			// ResponseData before dispatch.
			Logger.e(Utils.class, "be careful!!! FORCE ERROR CODE =" + Utils.getForceError());

			//클라이어트의 응답코드를 임의로 변조할 필요가 간혹 있음. 서버 연동 테스트용의 경우..
			if (Utils.getForceError() != null && pushData instanceof ResponseData) {
				((ResponseData) pushData).setReturnCode(Utils.getForceError());
			}

			Logger.d(getClass(), "PushData : " + pushData);

			switch (pushData.getType()) {
			// 레거시 푸시
			case PUSH_REQUEST: {
				// Status values used below: 1 on receipt, 2 when shown, 8 when ignored or failed
				// to show, 7 for a duplicate. The status is written to the push-message store at
				// the end of the branch.
				if (pushData instanceof PushRequest) {
					PushRequest pushReq = (PushRequest) pushData;
					pushReq.setReceiveDate(System.currentTimeMillis());
					pushReq.setClientId(Prefs.getClientId(context));
					pushReq.setStatus(1);

					// Duplicates are detected by the client id and transaction id pair. A
					// duplicate is not shown, but it is still acknowledged with
					// TRANSACTION_ID_PARSING_ERROR and stored with status 7.
					if (DbPushMsg.isDuplicateMessage(context, pushReq.getClientId(), pushReq.getTransactionId()) == false) {

						// Push type 2 is a notice that this client displays itself, choosing popup
						// or notification from data.noti_type. When noti_type is missing, the
						// status stays 1. Since 1 is not 2, such a notice is still acknowledged
						// below as PAYLOAD_PARSING_ERROR.
						if (pushReq.getPushType() == 2) {
							String payloadStr = pushReq.getPayloadStr();
							String[] payloadSplit = payloadStr.split("&");
							String notiType = Utils.getNoticeValue(payloadSplit, "data.noti_type");

							if (notiType != null) {
								if (notiType.equals("popup")) {
									if (showPopup(context, pushReq)) {
										pushReq.setStatus(2);
									}
									else {
										pushReq.setStatus(8);
									}
								} else if (notiType.equals("noti")) {
									if (showNotification(context, pushReq)) {
										pushReq.setStatus(2);
									}
									else {
										pushReq.setStatus(8);
									}
								} else {
									// payload 내 noti_type이 없거나 이상이 있는경우 PUSH_IGNORE로 처리.
									pushReq.setStatus(8);
								}
							}

							// 검증 모드가 활성화 되어 있는 경우에는
							if (IntentActionHandler.verificationMode) {
								// 처리되지 않은 공지를 설치 패키지에게 직접 전달한다.
								if (pushReq.getAppId().equals("0000000018") //
										&& pushReq.getStatus() != 2) {
									// In verification mode, a notice for this one fixed app id
									// that was not shown is handed to the installed package.
									// isHandled then suppresses the server acknowledgement.
									ServiceGateway.handlePushRequest(context, pushReq);
									isHandled = true;
								}
							}

							// Exactly one acknowledgement is sent per notice that was not handed
							// off: SUCCESS when status is 2, PAYLOAD_PARSING_ERROR for status 1 or
							// 8.
							if (!isHandled) {
								if (pushReq.getStatus() == 2) {
									DbMsgLog.getInstance().putMsgLogForDeveloper(context, pushReq.toString());
									DbMsgLog.getInstance().putMsgLogForUser(context, "공지 메시지를 정상 처리하였습니다.");
									PushClientManager.getInstance(context).sendPushResponse(//
											pushReq.getAppId(), //
											pushReq.getTransactionId(), //
											ReturnCode.SUCCESS);
								} else {
									DbMsgLog.getInstance().putMsgLogForDeveloper(context, pushReq.toString());
									DbMsgLog.getInstance().putMsgLogForUser(context, "공지 메시지를 비정상 처리하였습니다.");
									PushClientManager.getInstance(context).sendPushResponse(//
											pushReq.getAppId(), //
											pushReq.getTransactionId(), //
											ReturnCode.PAYLOAD_PARSING_ERROR);
								}
							}

						} else if (pushReq.getPushType() == 3) {
							// Type 3 goes both to the app broadcast path and to NsrmApi. Like
							// other non-notice types, no acknowledgement is sent from this
							// handler.
							ServiceGateway.handlePushRequest(context, pushReq);
							NsrmApi.processNsrmPush(context, pushReq);
						} else {
							// 정상 처리
							ServiceGateway.handlePushRequest(context, pushReq);
						}
					} else {
						DbMsgLog.getInstance().putMsgLogForTester(context, "중복 메시지로 처리 - TransactionId=" + (int) pushReq.getTransactionId());

						pushReq.setStatus(7);
						PushClientManager.getInstance(context).sendPushResponse(//
								pushReq.getAppId(), //
								pushReq.getTransactionId(), //
								ReturnCode.TRANSACTION_ID_PARSING_ERROR);
					}

					// Runs for every legacy push, duplicates included, so stored history also
					// holds status 7 entries.
					DbPushMsg.insert(context, pushReq);

				}
			}
				break;

			// 적응형 푸시
			case ADAPTIVE_PUSH_REQUEST: {
				// Follows the legacy push rules, with one extra duplicate key, pushMsgID.
				if (pushData instanceof AdaptivePushRequest) {
					AdaptivePushRequest adaptivePushReq = (AdaptivePushRequest) pushData;
					adaptivePushReq.setReceiveDate(System.currentTimeMillis());
					adaptivePushReq.setClientId(Prefs.getClientId(context));
					adaptivePushReq.setStatus(1);

					// 하위 호환성을 위해 pushMsgID 필드가 없는 경우 -1로 설정
					String pushMsgId = adaptivePushReq.getPushMsgID();
					// An empty pushMsgID becomes the sentinel "-1", which the duplicate check
					// below treats as having no message id.
					if (pushMsgId != null) {
						if (pushMsgId.isEmpty()) {
							adaptivePushReq.setPushMsgID("-1");
						}
					}

					// X 1. 공지(Notice) 중복체크 :  duplicate transaction id - message is discard
					if (DbPushMsg.isDuplicateMessage(context, adaptivePushReq.getClientId(), adaptivePushReq.getTransactionId()) == true //
							// X 2. 광고(Advertisement) 중복체크 :  duplicate pushMsgID - message is discard
					|| (!adaptivePushReq.getPushMsgID().equals("-1") && DbPushMsg.isDuplicateMessage(context, adaptivePushReq.getClientId(), adaptivePushReq.getPushMsgID()) == true)) {
						// A message is discarded when its transaction id was seen, or when its
						// pushMsgID is not "-1" and was seen. A resend with a new transaction id
						// but an already stored pushMsgID such as "42" is therefore still
						// discarded.
						DbMsgLog.getInstance().putMsgLogForTester(context, "중복 메시지로 처리 - TransactionId=" + (int) adaptivePushReq.getTransactionId());

						adaptivePushReq.setStatus(7);
						PushClientManager.getInstance(context).sendPushResponse(//
								adaptivePushReq.getAppId(), //
								adaptivePushReq.getTransactionId(), //
								ReturnCode.TRANSACTION_ID_PARSING_ERROR);
					} else {

						// Same display, verification and acknowledgement rules as legacy type 2,
						// with handleAdaptivePush as the hand-off.
						if (adaptivePushReq.getPushType() == 2) {
							String payloadStr = adaptivePushReq.getPayloadStr();
							String[] payloadSplit = payloadStr.split("&");
							String notiType = Utils.getNoticeValue(payloadSplit, "data.noti_type");

							if (notiType != null) {
								if (notiType.equals("popup")) {
									if (showPopup(context, adaptivePushReq)) {
										adaptivePushReq.setStatus(2);
									}
									else {
										adaptivePushReq.setStatus(8);
									}
								} else if (notiType.equals("noti")) {
									if (showNotification(context, adaptivePushReq)) {
										adaptivePushReq.setStatus(2);
									}
									else {
										adaptivePushReq.setStatus(8);
									}
								} else {
									// payload 내 noti_type이 없거나 이상이 있는경우 PUSH_IGNORE로 처리.
									adaptivePushReq.setStatus(8);
								}
							}

							// 검증 모드가 활성화 되어 있는 경우에는
							if (IntentActionHandler.verificationMode) {
								// 처리되지 않은 공지를 설치 패키지에게 직접 전달한다.
								if (adaptivePushReq.getAppId().equals("0000000018") //
										&& adaptivePushReq.getStatus() != 2) {
									// Forwards the notice that was not shown to the installed
									// package and skips the acknowledgement below.
									ServiceGateway.handleAdaptivePush(context, adaptivePushReq);
									isHandled = true;
								}
							}

							if (!isHandled) {

								if (adaptivePushReq.getStatus() == 2) {
									DbMsgLog.getInstance().putMsgLogForDeveloper(context, adaptivePushReq.toString());
									DbMsgLog.getInstance().putMsgLogForUser(context, "공지 메시지를 정상 처리하였습니다.");
									PushClientManager.getInstance(context).sendPushResponse(//
											adaptivePushReq.getAppId(), //
											adaptivePushReq.getTransactionId(), //
											ReturnCode.SUCCESS);
								} else {
									DbMsgLog.getInstance().putMsgLogForDeveloper(context, adaptivePushReq.toString());
									DbMsgLog.getInstance().putMsgLogForUser(context, "공지 메시지를 비정상 처리하였습니다.");
									PushClientManager.getInstance(context).sendPushResponse(//
											adaptivePushReq.getAppId(), //
											adaptivePushReq.getTransactionId(), //
											ReturnCode.PAYLOAD_PARSING_ERROR);
								}

							}

						} else if (adaptivePushReq.getPushType() == 3) {
							// Type 3 reaches both the app and NsrmApi's adaptive path, with no
							// acknowledgement.
							ServiceGateway.handleAdaptivePush(context, adaptivePushReq);
							NsrmApi.processNsrmAdaptivePush(context, adaptivePushReq);
						} else {
							// 정상 처리
							ServiceGateway.handleAdaptivePush(context, adaptivePushReq);
						}

					}

					// Stored for every adaptive push, including duplicates marked 7.
					DbPushMsg.insert(context, adaptivePushReq);
				}
			}
				break;

			// keep-alive
			case KEEP_ALIVE_RESPONSE: {
				// Keep Alive 응답 정상 수신(1/2)
				if (pushData instanceof KeepAliveResponse) {
					// The next alarm uses the interval that Prefs.setKeepAliveInterval returns,
					// not the raw server field, so whatever Prefs keeps is what paces the next
					// keep-alive.
					KeepAliveResponse response = (KeepAliveResponse) pushData;
					DbMsgLog.getInstance().putMsgLogForTester(context, "KEEP-ALIVE 응답 도착");
					DbMsgLog.getInstance().putMsgLogForDeveloper(context, pushData.toString());

					// KeepAlive 시간 업데이트
					int keepAliveInterval = Prefs.setKeepAliveInterval(context, response.getKeepAliveInterval());

					// 다음 동작을 위한 ALRAM 등록
					scheduleKeepAlive(keepAliveInterval, context);
				}
			}
				break;

			case ADAPTIVE_KEEP_ALIVE_RESPONSE: {
				// Keep Alive 응답 정상 수신(2/2)

				try {
					// This branch releases the wake lock in finally, so it is freed even when a
					// step below throws.
					if (pushData instanceof AdaptiveKeepAliveResponse) {
						AdaptiveKeepAliveResponse response = (AdaptiveKeepAliveResponse) pushData;
						DbMsgLog.getInstance().putMsgLogForTester(context, "KEEP-ALIVE 응답 도착");
						DbMsgLog.getInstance().putMsgLogForDeveloper(context, pushData.toString());

						// KeepAlive 시간 업데이트
						int keepAliveInterval = Prefs.setKeepAliveInterval(context, response.getKeepAliveInterval());

						// A negative expiry is treated as absent, and the stored expiry time is
						// kept unchanged.
						int tokenExpiredInterval = response.getTokenExpireTime();
						if (tokenExpiredInterval >= 0) {
							Prefs.setTokenExpireTime(context, tokenExpiredInterval);
						}

						try {
							// Update policy: "2" requests the download unconditionally. "1"
							// requests it only when the server's last version is higher; for
							// example, client "1.2.3" becomes 123 and server "1.2.4" becomes 124,
							// and 124 > 123 sends the broadcast.
							String pushClientUpdate = pushData.getPayload().get("PushClientUpdate");
							String pushClientLastVer = pushData.getPayload().get("PushClientLastVer");

							if (PolicyConstants.enabled) {
								if (pushClientUpdate.equals("2")) {
									DbMsgLog.getInstance().putMsgLogForTester(context, "강제 업데이트");
									sendForceDownloadBroadcast(context);
								} else if (pushClientUpdate.equals("1")) {
									DbMsgLog.getInstance().putMsgLogForTester(context, "조건 강제 업데이트 (" + pushClientLastVer + " / " + PolicyConstants.lastValue + ")");

									try {
										String[] clientVerStrSplit = PolicyConstants.lastValue.split("\\.");
										String[] serverVerStrSplit = pushClientLastVer.split("\\.");

										int clientVer = parseVersion(clientVerStrSplit);
										int serverVer = parseVersion(serverVerStrSplit);

										if (serverVer > clientVer) {
											sendForceDownloadBroadcast(context);
										}
									} catch (Exception e) {
										// Fallback when either version does not parse: a
										// lexicographic string comparison, where "2.0" against
										// "1.9" is greater and sends the broadcast.
										Logger.e(getClass(), "서버 라스트 버전 Parse Error " + e);
										if (pushClientLastVer.compareTo(PolicyConstants.lastValue) > 0) {
											sendForceDownloadBroadcast(context);
										}
									}

								}
							}
						} catch (Exception e) {
							// Any failure in the update check, such as a missing payload key, is
							// only logged, so the keep-alive below is still scheduled.
							Logger.e(getClass(), e);
						}
						// 다음 동작을 위한 ALRAM 등록
						scheduleKeepAlive(keepAliveInterval, context);

						// Stored as received on every adaptive keep-alive.
						String devEnvInfoFlags = response.getDevEnvInfoFlags();
						Prefs.setDevEnvInfoFlags(context, devEnvInfoFlags);

						// XXX 토큰 업데이트를 위해서 Re-Register 요청
						if (response.isReTokenAllocRequested()) {
							// 모든 토큰 만료!
							DbAppInfo.updateToAllExpired(context);

							// 적응형 푸시용 앱토큰 재발급  
							ServiceGateway.sendReRegister(context);
						}
					}

				} catch (Exception e) {
					Logger.e(getClass(), e);
				} finally {
					PushClientManager.getInstance(context).releaseWakeLock2();
				}
			}
				break;

			// 클라이언트 ID 발급 및 인증
			case REGISTER_RESPONSE: {
				// 클라이언트 ID 발금 및 인증 응답
				try {
					// This branch also releases the wake lock in finally, whatever the return
					// code.
					if (pushData instanceof RegisterResponse) {
						RegisterResponse response = (RegisterResponse) pushData;
						switch (response.getReturnCode()) {
						// Handles a 401 challenge. WWW-Authenticate is split on ",", then "=",
						// with quotes stripped. The first pair keeps the scheme word inside its
						// key, which is why the algorithm is read under "Digest algorithm".
						case REG_RESPONSE_401_UNAUTHORIZED:
							// 헤더 정보를 파싱하여 Uses/Realm 얻어오기. 
							DbMsgLog.getInstance().putMsgLogForTester(context, "서버에서 인증을 요청 했습니다.");
							DbMsgLog.getInstance().putMsgLogForNetwork(context, pushData.getBytes());

							String userName = PushClientManager.mEncUserName;
							String wwwAuthenticate = pushData.getPayload().get("WWW-Authenticate");
							String authenticationStr = null;
							LinkedHashMap<String, String> dict = new LinkedHashMap<String, String>();
							Utils.parseString(wwwAuthenticate, dict, ",", "=", "\"");
							String nonce = dict.get("nonce");

							// Without a nonce, or with any field empty, authenticationStr stays
							// null. No auth request is sent, only a tester log entry and an error
							// line.
							if (!Utils.isEmpty(nonce)) {
								String algorithm = dict.get("Digest algorithm");
								String realm = dict.get("realm");
								String pass = Utils.getMD5Hash(userName, nonce, realm);
								String uri = "sip:tta.or.kr";

								if (!Utils.isEmpty(algorithm) //
										&& !Utils.isEmpty(userName) //
										&& !Utils.isEmpty(realm) //
										&& !Utils.isEmpty(uri) //
										&& !Utils.isEmpty(pass)) {
									// Rebuilds the header fields in a fixed order. Only the
									// algorithm value is unquoted, and each pair is followed by
									// ",".
									StringBuilder sb = new StringBuilder();
									Utils.putKeyValuePair(sb, "Digest algorithm", "=", null, algorithm, ",");
									Utils.putKeyValuePair(sb, "username", "=", "\"", userName, ",");
									Utils.putKeyValuePair(sb, "realm", "=", "\"", realm, ",");
									Utils.putKeyValuePair(sb, "nonce", "=", "\"", nonce, ",");
									Utils.putKeyValuePair(sb, "uri", "=", "\"", uri, ",");
									Utils.putKeyValuePair(sb, "response", "=", "\"", pass, ",");
									authenticationStr = sb.toString();
								}

							}

							// The same encoded user name used for the hash is sent with the
							// request.
							if (authenticationStr != null) {
								PushClientManager.getInstance(context).sendAuthRequest(authenticationStr, PushClientManager.mEncUserName);
							} else {
								DbMsgLog.getInstance().putMsgLogForTester(context, "인증값 생성중에 문제가 발생했습니다.");
								Logger.e(getClass(), "FAILED GENERATE MD5 HASH!!!");
							}

							break;
						// Successful registration: check the client id, reset the failure counter,
						// arm the keep-alive, run the policy steps, then process waiting intents.
						case SUCCESS: {
							// 성공 처리
							String oldClientId = Prefs.getClientId(context);
							String clientId = pushData.getPayload().get("Push Client-ID");
							boolean isReRegister = false;
							DbMsgLog.getInstance().putMsgLogForUser(context, "클라이언트 아이디가 발급 되었습니다.");
							DbMsgLog.getInstance().putMsgLogForTester(context, "클라이언트 아이디 (기존: " + oldClientId + " 변경:" + clientId + ")");
							DbMsgLog.getInstance().putMsgLogForNetwork(context, pushData.getBytes());

							// Success with no client id is treated as a failed registration. The
							// channel is closed and the close is awaited, and the inner break
							// skips keep-alive scheduling and processWaitingIntents. The finally
							// block still releases the wake lock.
							if (Utils.isEmpty(clientId)) {
								// 클라이언트 ID 없는 등록 오류 케이스 처리. 
								channel.getChannel().close().awaitUninterruptibly();
								break;
							} else {

								// 서버의 Validation Error가 없으면 카운팅에서 빠짐.
								Prefs.setRegisterFailedCount(context, 0);

								// clientId 비교 및 재등록 
								if (clientId.equals(oldClientId)) {
									// 서비스 가능 이벤트 전달
									ServiceGateway.notifyServiceAvailable(context);
								} else {
									// 클라이언트 아이디가 기존정보와 다르다면 저장하고 reRegister 
									isReRegister = true;
									// The new id is stored before re-registration is requested.
									Prefs.setClientId(context, clientId);
									ServiceGateway.sendReRegister(context);
								}
							}

							// Registration success is one of the three places that arm the
							// keep-alive alarm.
							int keepAliveInterval = Prefs.setKeepAliveInterval(context, response.getKeepAliveInterval());
							scheduleKeepAlive(keepAliveInterval, context);

							try {
								// 0. Policy Feature on/off 체크
								if (PolicyConstants.enabled) {
									// 1. 토큰 유무 확인
									String kpodToken = Prefs.getKpnsKpodToken(context);

									// When the client id changed, or no policy token is stored, a
									// register broadcast is sent for the fixed policy app id and
									// package. Otherwise, on API 20 and later, a register request
									// goes to NsrmApi while the stored policy is still empty.
									if ((isReRegister == true) || (TextUtils.isEmpty(kpodToken) == true)) {
										Intent localIntent = new Intent("com.tta.push.intent.send.REGISTER");
										localIntent.putExtra("appId", Constant.KPNS_KPOD_APP_ID);
										localIntent.putExtra("package", Constant.KPNS_KPOD_PACKAGE_NAME);
										localIntent.putExtra("operator", 2);
										context.sendBroadcast(localIntent);
									} else {
										// 2. Policy 정보 요청 유무 체크
										// 토큰이 있다면 Policy 업데이트를 위해 Register 요청
										if (Build.VERSION.SDK_INT > 19 && NsrmApi.getPolicyPref(context).equals("")) {
											// 개발자 모드 테스트용. 
											if (Logger.mLogLevel == 2 && NsrmApi.getPolicyJson(context).equals("")) {
												DbMsgLog.getInstance().putMsgLogForUser(context, "최초 KPOD 서버 전송 시도 ");
											}
											NsrmApi.requestRegister(context);
										}
									}
								}
							} catch (Exception e) {
								// Policy failures are logged at debug level and do not block
								// processWaitingIntents.
								Logger.d(getClass(), e);
							}

							// Runs last, so waiting intents are processed only after the client id
							// and keep-alive are in place.
							PushClientManager.getInstance(context).processWaitingIntents();
						}
							break;
						// Any return code other than the two above adds one to the failure counter
						// and closes the channel, awaiting the close.
						case REG_RESPONSE_UNKNOWN:
						default:
							DbMsgLog.getInstance().putMsgLogForUser(context, "클라이언트 아이디 발급을 실패했습니다.");
							DbMsgLog.getInstance().putMsgLogForDeveloper(context, pushData.toString());

							Prefs.setRegisterFailedCountAdd1(context);

							channel.getChannel().close().awaitUninterruptibly();
							break;
						}
					}
				} catch (Exception e) {
					Logger.d(getClass(), e);
				} finally {
					PushClientManager.getInstance(context).releaseWakeLock2();
				}

			}
				break;

			// 오프라인 이용자 App 등록 - 레거시 푸시
			case TOKEN_ALLOCATION_RESPONSE: {
				// 토큰 응답
				if (pushData instanceof TokenAllocationResponse) {
					// The reply is matched to a request in state 3 by app id and transaction id.
					// When there is no match (dr is null), the reply is only logged and nothing is
					// updated.
					String localClientId = Prefs.getClientId(context);

					// 해당 {Tx-Id, appId} 요청건에 대한 응답인지 확인
					TokenAllocationResponse tokenAllocationResponse = (TokenAllocationResponse) pushData;
					DataReqTokenToServer dr = DbReqToken.ToServer.queryByAppId(context, tokenAllocationResponse.getAppId(), tokenAllocationResponse.getTransactionId(), 3);
					if (dr != null) {
						// Copies the reply's values, including the token, into the request record
						// before it is stored or reported.
						dr.setValuesToResponse(tokenAllocationResponse, localClientId);

						switch (tokenAllocationResponse.getReturnCode()) {
						case SUCCESS: {
							DbMsgLog.getInstance().putMsgLogForTester(context, "[" + Utils.getAppName(context, dr.packageName) + "] 앱의 토큰(" + dr.token + ")을 받았습니다.");
							DbMsgLog.getInstance().putMsgLogForNetwork(context, pushData.getBytes());
							DbMsgLog.getInstance().putMsgLogForDeveloper(context, dr.toString());

							// 토큰 등록
							boolean result = DbAppInfo.insert(context, dr, localClientId);

							// Request states written back to the token store: 1 for success, 2 for
							// failure.
							int state = 1;

							if (result) {

								// A token for a package name containing the KPNS flag is also
								// saved as the policy token, followed on API 20 and later by a
								// policy register request.
								if (PolicyConstants.enabled && dr.packageName.contains(Constant.KPNS_TOKEN_FLAG) == true) {
									Prefs.setKpnsKpodToken(context, dr.token);
									DbMsgLog.getInstance().putMsgLogForUser(context, "KPNS 클라이언트 토큰 수신 후 KPOD 등록 요청중..");

									// 최초 디바이스 등록후 KPOD 정보요청
									if (Build.VERSION.SDK_INT > 19) {
										NsrmApi.requestRegister(context);
									} else {
										DbMsgLog.getInstance().putMsgLogForUser(context, "NSRM API 접근 불가하여 KPOD 서버 연동 로직 실행 불가");
									}
								}

								state = 1;
								DbReqToken.updateTokenAllocationResponse(context, dr, state);

								// 성공 토큰 발급에 대한 콜백!
								ServiceGateway.dispatchRegistrationResult(context, dr.thirdType, dr.packageName, dr.token, tokenAllocationResponse.getErrorString());
								// 보유 앱 리스트 발송 
								ServiceGateway.broadcastAppInfoList(context);
							} else {
								// If the app record cannot be stored, the request fails with
								// CONFIGURE_ERROR even though the server succeeded. No app list is
								// broadcast in this branch.
								state = 2;
								DbReqToken.updateTokenAllocationResponse(context, dr, state);

								// 실패 토큰 발급에 대한 콜백!
								String errorCode = "CONFIGURE_ERROR";
								String appToken = null;

								ServiceGateway.dispatchRegistrationResult(context, dr.thirdType, dr.packageName, appToken, errorCode);
							}

						}
							break;
						case LIST_LEN_FIELD_VALUE_NOT_MATCHED_THE_LENGTH_OF_THE_APPLICATION://
						case LIST_LEN_VALUE_IS_NOT_MULTIPLE_OF_THE_LENGTH_OF_THE_APPLICATION://
						case NOT_EXIST_APPLICATION://
						case NOT_FOUND_PUSH_CLIENT_ID://
						// The four named codes and any other code all land here. The server's
						// error string is passed to the app, and the app list is broadcast even on
						// failure.
						default: {
							DbMsgLog.getInstance().putMsgLogForTester(context, "[" + Utils.getAppName(context, dr.packageName) + "] 앱의 토큰을 받지 못했습니다.");
							DbMsgLog.getInstance().putMsgLogForNetwork(context, pushData.getBytes());
							DbMsgLog.getInstance().putMsgLogForDeveloper(context, dr.toString());

							int state = 2;
							DbReqToken.updateTokenAllocationResponse(context, dr, state);

							// 실패 토큰 발급에 대한 콜백!
							String errorCode = tokenAllocationResponse.getErrorString();
							String appToken = null;
							ServiceGateway.dispatchRegistrationResult(context, dr.thirdType, dr.packageName, appToken, errorCode);

							// 보유 앱 리스트 발송 
							ServiceGateway.broadcastAppInfoList(context);

						}
							break;
						}
					} else {
						DbMsgLog.getInstance().putMsgLogForTester(context, "확인할 수 없는 토큰 발급 응답을 받았습니다.");
						DbMsgLog.getInstance().putMsgLogForNetwork(context, pushData.getBytes());
					}
				}
			}
				break;

			// 오프라인 이용자 App 등록 - 적응형 푸시 
			case ADAPTIVE_TOKEN_ALLOCATION_RESPONSE: {
				// 토큰 응답
				if (pushData instanceof AdaptiveTokenAllocationResponse) {
					String localClientId = Prefs.getClientId(context);

					// 해당 {Tx-Id, packageName} 요청건에 대한 응답인지 확인
					AdaptiveTokenAllocationResponse tokenAllocationResponse = (AdaptiveTokenAllocationResponse) pushData;
					// Matched by package name instead of app id. Unlike the legacy branch, there
					// is no policy-token capture.
					DataReqTokenToServer dr = DbReqToken.ToServer.queryByPackageName(context, tokenAllocationResponse.getPackageName(), tokenAllocationResponse.getTransactionId(), 3);
					if (dr != null) {
						dr.setValuesToResponse(tokenAllocationResponse, localClientId);

						switch (tokenAllocationResponse.getReturnCode()) {
						case SUCCESS: {
							DbMsgLog.getInstance().putMsgLogForTester(context, "[" + Utils.getAppName(context, dr.packageName) + "] 앱의 토큰(" + dr.token + ")을 받았습니다.");
							DbMsgLog.getInstance().putMsgLogForNetwork(context, pushData.getBytes());
							DbMsgLog.getInstance().putMsgLogForDeveloper(context, dr.toString());

							// 토큰 등록
							boolean result = DbAppInfo.insert(context, dr, localClientId);

							int state = 1;

							if (result) {
								state = 1;
								DbReqToken.updateTokenAllocationResponse(context, dr, state);

								// 성공 토큰 발급에 대한 콜백!
								ServiceGateway.dispatchRegistrationResult(context, dr.thirdType, dr.packageName, dr.token, tokenAllocationResponse.getErrorString());

								// 보유 앱 리스트 발송 
								ServiceGateway.broadcastAppInfoList(context);
							} else {
								// A failed insert is reported as CONFIGURE_ERROR with a null
								// token, as in the legacy branch.
								state = 2;
								DbReqToken.updateTokenAllocationResponse(context, dr, state);

								// 실패 토큰 발급에 대한 콜백!
								String errorCode = "CONFIGURE_ERROR";
								String appToken = null;

								ServiceGateway.dispatchRegistrationResult(context, dr.thirdType, dr.packageName, appToken, errorCode);
							}

						}
							break;
						case LIST_LEN_FIELD_VALUE_NOT_MATCHED_THE_LENGTH_OF_THE_APPLICATION://
						case LIST_LEN_VALUE_IS_NOT_MULTIPLE_OF_THE_LENGTH_OF_THE_APPLICATION://
						case NOT_EXIST_APPLICATION://
						case NOT_FOUND_PUSH_CLIENT_ID://
						// Failure path identical to the legacy one: state 2, the server's error
						// string, then the app list broadcast.
						default: {
							DbMsgLog.getInstance().putMsgLogForTester(context, "[" + Utils.getAppName(context, dr.packageName) + "] 앱의 토큰을 받지 못했습니다.");
							DbMsgLog.getInstance().putMsgLogForNetwork(context, pushData.getBytes());
							DbMsgLog.getInstance().putMsgLogForDeveloper(context, dr.toString());

							int state = 2;
							DbReqToken.updateTokenAllocationResponse(context, dr, state);

							// 실패 토큰 발급에 대한 콜백!
							String errorCode = tokenAllocationResponse.getErrorString();
							String appToken = null;
							ServiceGateway.dispatchRegistrationResult(context, dr.thirdType, dr.packageName, appToken, errorCode);

							// 보유 앱 리스트 발송 
							ServiceGateway.broadcastAppInfoList(context);

						}
							break;
						}
					} else {
						DbMsgLog.getInstance().putMsgLogForTester(context, "확인할 수 없는 토큰 발급 응답을 받았습니다.");
						DbMsgLog.getInstance().putMsgLogForNetwork(context, pushData.getBytes());
					}
				}
			}
				break;
			case PUSH_INFO_RESPONSE: {
				// Push Info 정보 응답 (LB Server로 부터) 
				try {
					if (pushData instanceof PushInfoResponse) {
						// Saved to the field before the channel is closed, so the disconnect
						// handling that follows the close already sees this reply.
						pushInfoResponse = (PushInfoResponse) pushData;

						DbMsgLog.getInstance().putMsgLogForTester(context, "Push Info 응답 도착");
						DbMsgLog.getInstance().putMsgLogForDeveloper(context, pushData.toString());

						// Lb 서버와 접속을 해제한다.
						channel.getChannel().close().awaitUninterruptibly();

						// 재접속 정보가 존재하면 재 접속 수행
						if ((pushInfoResponse.getPushInfoList().size() + pushInfoResponse.getPushInfoListForTLS().size()) > 0) {
							PushClientManager.getInstance(context).connectPushServer(pushInfoResponse);
						} else {
							// app 메시지 처리.. 
							PushClientManager.getInstance(context).processWaitingIntents();
						}
					}
				} catch (Exception e) {
					Logger.d(getClass(), e);
				} finally {
					PushClientManager.getInstance(context).releaseWakeLock2();
				}
			}
				break;
			// Other message types are only logged and get no further handling.
			default:
				DbMsgLog.getInstance().putMsgLogForTester(context, "서버로 부터 에러 메시지(2)를 수신 >>" + pushData.toString() + "<<");

				break;
			}
		} catch (LibException ex) {
			ex.printStackTrace();

			DbMsgLog.getInstance().putMsgLogForTester(context, "서버로 부터 에러 메시지를(1) 수신 >>" + ex.getMessage() + "<<");
			PushClientManager.getInstance(context).releaseWakeLock2();
		}
	}

	/**
	 * Only logs the remote address and whether it is the load-balancer channel.
	 */
	@Override
	protected final void onConnected(ChannelWrapper channel) {
		Logger.d(getClass(), channel.getRemoteAddress() + "");
		Logger.d(getClass(), "isLbServer=" + Utils.isLbServer(channel.getChannel()));
	}

	/**
	 * Logs the error and releases the wake lock. No reconnect is started here; reconnection is
	 * left to onDisconnected.
	 */
	@Override
	protected final void onException(Throwable e, ChannelWrapper channel) {
		DbMsgLog.getInstance().putMsgLogForTester(context, "exceptionCaught() errorMessage=" + e.getMessage());

		Logger.d(getClass(), channel.getRemoteAddress() + "");
		Logger.d(getClass(), "isLbServer=" + Utils.isLbServer(channel.getChannel()));

		PushClientManager.getInstance(context).releaseWakeLock2();
	}

	/**
	 * Reacts only while the foreground preference is set. On the load-balancer channel,
	 * unavailability is reported only when no push-info reply arrived or its non-TLS list is
	 * empty. On a push-server channel, pending token requests fail, unavailability is reported,
	 * and a reconnect starts if the service is marked running. The wake lock is released on every
	 * path.
	 */
	@Override
	protected final void onDisconnected(ChannelWrapper channel) {
		Logger.d(getClass(), channel.getRemoteAddress() + "");
		Logger.d(getClass(), "isLbServer=" + Utils.isLbServer(channel.getChannel()));
		DbMsgLog.getInstance().putMsgLogForTester(context, "channelDisconnected() isLbServer=" + Utils.isLbServer(channel.getChannel()));

		// XXX 연결이 종료된 경우 서비스 종료 또는 계정 삭제로 인한 종료가 아닌 경우에는 재연결 시도한다.
		if (Prefs.isForeground(context)) {
			if (Utils.isLbServer(channel.getChannel())) {
				if (pushInfoResponse == null //
						|| pushInfoResponse.getPushInfoList().size() == 0) {
					// 재접속 시도 중 살아 있는 PA 서버가 없어서  
					// LB 서버에서 연결이 종료된 경우에는 LB 서버로 재접속 시도를 넘기고 서비스 불가 상태로 전환한다.
					ServiceGateway.notifyServiceUnavailable(context);
				}
			} else {
				failPendingTokenRequests();

				ServiceGateway.notifyServiceUnavailable(context);

				// XXX 재접속 시도 : LB 서버가 아닌 경우에만 재접속 시도 
				if (Prefs.getServiceRunning(context)) {
					PushClientManager.getInstance(context).reconnectPushServer();
				}
			}

		}
		PushClientManager.getInstance(context).releaseWakeLock2();
	}
}
