/*
 * Holds the shared constants of the push library: intent actions, intent extra keys, preference
 * keys, permission names, request and priority codes, server and GCM settings, image sizes and
 * limits. Both ends of each broadcast, in this library and in client apps, find each other only
 * through these exact strings, so a changed value breaks the link with any side built against the
 * old one. Final fields set from literals are compile-time constants copied into the classes that
 * use them, while the public static fields without final can be reassigned at run time by any
 * code.
 */
package com.wellevik.lib.util;

public class Constant {
	// Intent 전달 Action 
	public static final String ACTION_ACK = "ACK";
	/**
	 * Holds the same text as the action StartServiceTask sets with a literal, so the two must be
	 * changed together.
	 */
	public static final String ACTION_START_SERVICE = "START_SERVICE";
	public static final String ACTION_FINISH_SERVICE = "FINISH_SERVICE";
	public static final String ACTION_FINISH_LIBRARY = "FINISH_LIBRARY";	// 라이브러리에서 finish하라고 보내는 broadcast
	public static final String ACTION_TOKEN_ALLOCATE = "TOKEN_ALLOCATE";
	public static final String ACTION_DEV_ENV_INFO = "DEV_ENV_INFO";
	public static final String ACTION_DELETE_PUSH_MSG = "DELETE_PUSH_MSG";
	public static final String ACTION_VIEW_NOTICE_ACTIVITY = "com.wellevik.pa.action.VIEW_NOTICE_ACTIVITY";
	/**
	 * PriorityCheckTask broadcasts this action with EXTRA_PACKAGE set to its own package name and
	 * EXTRA_PRIORITY set to PRIORITY_TYPE_CANCEL_SCHEDULE.
	 */
	public static final String ACTION_CHECK_SERVICE_PRIORITY = "com.wellevik.pa.CHECK_SERVICE_PRIORITY";
	public static final String ACTION_SHOW_TESTVIEW = "com.kpns.pa.test.start_testview";
	public static final String ACTION_USER_SWITCHED = "android.intent.action.USER_SWITCHED"; // 멀티 사용자 이슈 대응용 
    /**
     * UserChangeService's receiver filters on this action and ACTION_USER_FOREGROUND; these are
     * platform broadcast names and cannot be renamed.
     */
    public static final String ACTION_USER_BACKGROUND = "android.intent.action.USER_BACKGROUND"; // 멀티 사용자 이슈 대응용
    public static final String ACTION_USER_FOREGROUND = "android.intent.action.USER_FOREGROUND"; // 멀티 사용자 이슈 대응용
    public static final String ACTION_COPY_DB_TO_SDCARD = "com.wellevik.pa.COPY_SDCARD";
    public static final String ACTION_RECEIVE_KAM_MESSAGE = "com.wellevik.pa.intent.action.PAYLOAD_RECEIVED";
    
    /**
     * These two actions use a prefix outside the library's own, so they only match broadcasts
     * whose sender uses the same full string.
     */
    public static final String ACTION_NSRM_FEATURES_ENABLED = "com.kt.nsrm.notification.NSRM_FEATURES_ENABLED";
    public static final String ACTION_NSRM_FEATURES_DISABLED = "com.kt.nsrm.notification.NSRM_FEATURES_DISABLED";
	
	// message와 객체를 전달하기 위한 constant
	public static final int MSG_NEW_PUSH_INOUT = 10000;
	
	// 요청 Action 코드
	public static final int REQ_ACTION_KEEP_ALIVE = 1000;
	/**
	 * Request codes run from 1000 to 1004, one apart; a new code needs a value not already taken
	 * so the requests stay distinguishable.
	 */
	public static final int REQ_ACTION_START_PUSH_CLIENT = 1001;
	public static final int REQ_ACTION_DEV_ENV_INFO = 1002;
	public static final int REQ_ACTION_DELETE_PUSH_MSG = 1003;
	public static final int REQ_ACTION_NOTIFICATION_PUSH_MSG = 1004;
	
	// 네트워크 모니터용 시간
	public static final int INTERVAL_START_PUSH_CLIENT = 40; // 네트워크 모니터 start시 serivce start하는데 까지의 시간
	public static final int INTERVAL_COLLECT_DEVENVINFO = 30;
	
	/**
	 * Unlike the wake-lock and delete values below, this has no millisecond multiplier; its unit
	 * depends on how the reader applies it.
	 */
	public static final int INTERVAL_KEEP_ALIVE_DEFAULT = 300; // 기본 keepalive 값 300
	public static final int INTERVAL_WAKE_LOCK_DEFAULT = 5*1000; // 기본 wake lock 값 5초
	/**
	 * Six hours is 6*60*60*1000 = 21,600,000 ms and the one-day value below is 86,400,000 ms, both
	 * well under the int limit of 2,147,483,647, so the int products do not overflow.
	 */
	public static final int INTERVAL_DELETE_PUSH_MSG = 6*60*60*1000; // 6시간 
	public static final int INTERVAL_CHECK_REQUEST_DELAY = 24*60*60*1000; // 1일
	public static final String POPUP_ACTIVITY_NAME = "com.wellevik.lib.popup.PopupActivity";

	// 3rd party type constant
	public static final int THIRD_TYPE_LIB_1X = 1000000 + 10000;	// 1.x 라이브러리에서 받는 push
	public static final int THIRD_TYPE_LIB_2X = 1000000 + 20000; // 2.x 라이브러리에서 받는 push
	public static final int THIRD_TYPE_NOR_1X = 2000000 + 10000; // 일반 앱에서 받는 push
	public static final int THIRD_TYPE_NOR_2X = 2000000 + 20000; // 일반 앱에서 받는 push	
	
	// Push client 패키지명
	public static final String PUSH_CLIENT_DEV_PACKAGE_NAME = "com.wellevik.pa_dev";
	/**
	 * PUSH_CLIENT_DEV_PACKAGE_NAME differs only by its suffix, so the two are separate packages on
	 * a device.
	 */
	public static final String PUSH_CLIENT_PACKAGE_NAME = "com.wellevik.pa";
	// 앱 상태
	public static final int APP_STATUS_NORMAL = 5;
	public static final int APP_STATUS_ABNORMAL = 6;

	// 1.x 관련 Constants	
	public static final String ACTION_RECEIVE_REGISTRATION_1X = "com.wellevik.pa.receive.REGISTRATION";
	/**
	 * The 1.x registration and message actions keep the library's own package prefix, apart from
	 * the 2.x names below.
	 */
	public static final String ACTION_RECEIVE_MESSAGE_1X = "com.wellevik.pa.receive.MESSAGE";

	public static final String ACTION_1X_PUSH = "IPC.PUSH.BR.REC_";
	public static final String APPID_FOR_KT_NOTICE = "0000000000";
	public static final String APPID_FOR_KT_NOTICE_TEST = "0000000018";
	public static final int TOKEN_MESSAGE_1x = 0;
	public static final int PUSH_MESSAGE_1x = 1;
	public static final String EXTRA_OPERATOR = "operator";
	public static final String EXTRA_STATUS = "status";
	public static final String EXTRA_REG_ID_1X = "regId";
	/**
	 * PriorityCheckTask fills this extra with the calling service's package name.
	 */
	public static final String EXTRA_PACKAGE = "package";	
	public static final String EXTRA_INFO_STRING = "infoString";
	public static final String EXTRA_THIRD_TYPE = "thirdType";
	public static final String EXTRA_DETAIL_1X = "detail";
	public static final String EXTRA_RESULT_1X = "result";
	public static final String EXTRA_CP_ID = "cpId";
	public static final String EXTRA_APP_ID = "appId";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_TYPE = "type";	
	public static final String EXTRA_PAYLOAD = "payload";
	
	// 2.x 관련 Constants
	public static final String ACTION_RECEIVE_RE_REGISTER = "com.tta.push.intent.receive.RE_REGISTER";
	public static final String ACTION_RECEIVE_REGISTRATION = "com.tta.push.intent.receive.REGISTRATION";
	/**
	 * The 2.x action names mark direction with .send. or .receive.; only an exact match reaches a
	 * receiver.
	 */
	public static final String ACTION_SEND_REGISTER = "com.tta.push.intent.send.REGISTER";
	public static final String ACTION_RECEIVE_MESSAGE = "com.tta.push.intent.receive.MESSAGE";
	public static final String ACTION_SEND_ACK = "com.tta.push.intent.send.ACK";
	public static final String ACTION_SEND_CHECK_SERVICE_AVAILABILITY = "com.tta.push.intent.send.CHECK_SERVICE_AVAILABILITY";
	public static final String ACTION_RECEIVE_SERVICE_AVAILABLE = "com.tta.push.intent.receive.SERVICE_AVAILABLE";
	public static final String ACTION_RECEIVE_SERVICE_UNAVAILABLE = "com.tta.push.intent.receive.SERVICE_UNAVAILABLE";	
	public static final String ACTION_SEND_CHECK_STATUS_OF_MY_PUSH = "com.tta.push.intent.send.CHECK_STATUS_OF_MY_PUSH";
	public static final String ACTION_RECEIVE_STATUS_OF_MY_PUSH = "com.tta.push.intent.receive.STATUS_OF_MY_PUSH";
	public static final String ACTION_SEND_CHECK_STATUS_OF_SERVICE = "com.tta.push.intent.send.CHECK_STATUS_OF_SERVICE";
	public static final String ACTION_RECEIVE_STATUS_OF_SERVICE = "com.tta.push.intent.receive.STATUS_OF_SERVICE";
	public static final String ACTION_SEND_SERVICE_STATUS = "com.wellevik.pa.send.SERVICE_STATUS";
	public static final String ACTION_SEND_FORCE_UPDATE = "com.kt.olleh.intent.action.UPDATE";

	public static final String EXTRA_TRANSACTION_ID = "transactionId";	
	/**
	 * Holds one of the PRIORITY_TYPE_* codes defined below.
	 */
	public static final String EXTRA_PRIORITY = "priority";
	
	// 서비스 우선순위 타입
	public static final int PRIORITY_TYPE_START_CLIENT = 100000;
	/**
	 * Priority types run from 100000 to 100005, one apart, a range apart from the 1000-based
	 * request codes so the two sets cannot be confused.
	 */
	public static final int PRIORITY_TYPE_CANCEL_SCHEDULE = 100001;
	public static final int PRIORITY_TYPE_SHARE_APP_INFO = 100002;
	public static final int PRIORITY_TYPE_CHANGE_LOG_LEVEL = 100003;
	public static final int PRIORITY_TYPE_FINISH_LIB = 100004;
	public static final int PRIORITY_TYPE_START_MAIN_ACTIVITY = 100005;	
	public static final String EXTRA_LOG_LEVEL = "extraLogLevel";
	public static final String EXTRA_ONLY_PUSH_CLIENT = "onlyPushClient";

	// NEED ACK payload set
	public static final String EXTRA_NEED_ACK = "needAck";
	
	// Permission을 위한 Constants
	public static final String PERMISSION_PUSH_RECEIVE = "com.tta.push.permission.Push_RECEIVE";
	/**
	 * PriorityCheckTask passes this permission when broadcasting the service-priority check.
	 */
	public static final String PERMISSION_PUSH_SEND = "com.tta.push.permission.Push_SEND";	
	/**
	 * Starts with a dot because it is appended directly to a CP ID to form a per-CP permission
	 * name.
	 */
	public static final String PERMISSION_PUSH_MESSAGE_TAIL = ".permission.Push_MESSAGE";
	
	public static final String MONITOR_LOCALSOCKET_NAME_SUFFIX = "_PUSH_MONITOR";
	public static final String ACTION_KEEP_ALIVE = "com.kpns.pa.action.KEEP_ALIVE";

	// HttpDigest 정책
	public static final String HTTP_DIGEST_AUTH_PASSWORD = "YOUR_DIGEST_PASSWORD";		// auth-password
	/**
	 * In HTTP digest the method token is hashed together with the URI, so this value and
	 * HTTP_DIGEST_URI below both feed the response.
	 */
	public static final String HTTP_DIGEST_METHOD = "Register";			// HTTP method
	public static final String HTTP_DIGEST_REALM = "push-realm.example";		// realm
	public static final String HTTP_DIGEST_URI = "sip:tta.or.kr";		// uri
	public static final String HTTP_DIGEST_QOP = "'";					// qop-value
	/**
	 * Algorithm name for the digest calculation; MD5 is also the default algorithm in HTTP digest
	 * authentication.
	 */
	public static final String HTTP_DIGEST_ALGORITHM_MD5 = "MD5";		// algorithm
	public static final String HTTP_DIGEST_CLIENT_NONCE = "0a4f113b";	// client nonce
	/**
	 * HTTP digest writes the nonce count as eight hex digits, so 00000001 marks the first request
	 * under a nonce.
	 */
	public static final String HTTP_DIGEST_NONCE_COUNT = "00000001";	// nonce count 

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Keys under which values are read from GCM message data.
	 */
	public static final String GCM_KPNS_PUSH_MSG = "kpns_push_msg"; 
	public static final String GCM_KPNS_APP_PKGNAME = "kpns_app_pkg_name";
	public static final String GCM_KPNS_APP_ID = "kpns_app_id";
	public static final String GCM_KPNS_MSG_ID = "kpns_msg_id";
	
	// mqtt server 정보
	public static final String KPNS_SERVER_IP =  "lb.push-server.example";
	public static final int KPNS_SERVER_PORT = 15001;
	
	// Noti type interface
	public static final String NOTI_DATA_NOTI_TYPE = "data.noti_type";
	public static final String NOTI_DATA_NOTI_ACTION = "data.noti_action";
	public static final String NOTI_DATA_NOTI_CONTENT = "data.noti_content";
	public static final String NOTI_DATA_NOTI_ICON = "data.noti_icon";
	public static final String NOTI_DATA_NOTI_BANNER = "data.noti_banner";
	public static final String NOTI_DATA_NOTI_TO = "data.noti_to";
	public static final String NOTI_DATA_NOTI_TITLE = "data.noti_title";
	
	public static final String NOTI_DATA_POPUP_TYPE = "data.type";
	public static final String NOTI_DATA_POPUP_TITLE = "data.title";
	public static final String NOTI_DATA_POPUP_CONTENT = "data.content";
	public static final String NOTI_DATA_POPUP_ICON = "data.icon";
	
	/**
	 * Separator between values packed into a single string; any value that itself contains & would
	 * split at that point.
	 */
	public static final String NOTI_DATA_SEPERATER = "&";
	
	public static final String NOTI_BAR_TITLE = "KPNS";

	// preference 이름
	public static final String PREFS_KPNS = "PREFS_KPNS";
	
	public static String KPNS_MSG_WAKEUP = "wakeup";
	public static String KPNS_MSG_TYPE = "kpns_msg_type";
	public static String KPNS_MSG_TUNNELING = "tunneling";
	/**
	 * Holds the same text as GCM_KPNS_MSG_ID but is not final, so the two differ once this one is
	 * reassigned.
	 */
	public static String KPNS_MSG_ID = "kpns_msg_id";
	public static String KPNS_GCM_REGI_ID = "gcm_regi_id";
	public static String KPNS_GCM_API_KEY = "gcm_apikey";
	public static String KPNS_TRY_NO = "kpns_try_no";
	
	public static final String ACTION_SEND_UPDATE_CHECK = "action.SELF_UPDATE_CHECK_RECEIVERD";
	
	// 마켓 응답 키
	public static final String MARKET_RESULT_KEY = "result";
	public static final String MARKET_UPDATE_VERSION_KEY = "updateVersion";

	// For intent receiver 
	public static final String ACTION_RECEIVE_WAP_PUSH_MESSAGE = "android.provider.Telephony.WAP_PUSH_RECEIVED";
	/**
	 * Platform broadcast actions, so their values are fixed by the system.
	 */
	public static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
	
	// Keep alive 값 preference
	public static final String PREFS_KEEP_ALIVE_INTERVAL = "KEEP_ALIVE_INTERVAL";
	
	// 이전 네트워크 타입
	public static final String PREFS_PRE_NETWORK_TYPE = "PRE_NETWORK_TYPE";

	
	public static final String PREFS_LOG_DISPLAY = "LOG_DISPLAY";	// 로그 출력 여부 Prefs Key
	public static final String PREFS_DEV_ENV_INFO = "DEV_ENV_INFO"; //기기정보
	public static final String PREFS_DEV_ENV_INFO_FLAGS = "DEV_ENV_INFO_FLAGS"; //기기정보수집 Mask
	public static final String PREFS_IS_MAIN_LIB_APP = "IS_MAIN_LIB_APP"; //나의 라이브러리가 메인인가에 대한 상태 값
	public static final String PREFS_IS_INITIALIZE_PRE_APP = "IS_INITIALIZE_PRE_APP"; //앱이 다 초기화 여부를 지정하는 값
	/**
	 * Preference keys differ in case, as in service_retry_time versus REGISTER_FAILED_COUNT; each
	 * is matched exactly, and renaming one strands values saved under the old key.
	 */
	public static final String PREFS_SERVICE_RETRY_TIME = "service_retry_time"; //서비스 재시도 시간
	public static final String PREFS_SERVICE_RUNNING = "service_running"; //서비스 실행 여부
	public static final String PREFS_REGISTER_FAILED_COUNT = "REGISTER_FAILED_COUNT"; //등록 실패 횟수
	public static final String PREFS_APP_ID = "APP_ID"; //Client App Id 저장 값
	
	public static final String PREFS_APP_STATUS = "APP_STATUS"; //앱 비정상 종료 여부
	public static final String PREFS_APP_ABNORMAL_TIME = "APP_ABNORMAL_TIME"; //앱 비정상 종료 여부 정보 
	public static final String PREFS_APP_ABNORMAL_CLASS = "APP_ABNORMAL_CLASS"; //앱 비정상 종료 여부 정보 
	public static final String PREFS_APP_ABNORMAL_DATA = "APP_ABNORMAL_DATA"; //앱 비정상 종료 여부 정보
	
	public static final String PREFS_TOKEN_EXPIRE_TIME = "TOKEN_EXPIRE_TIME"; //토큰 시간 갱신 정보 
	
	
	
	public static final String PREFS_USIM_INFO = "USIM_INFO"; //USIM_INFO 비교를 위한 정보 저장
	

	public static final String PREFS_KPNS_KPOD_TOKEN = "kpns_kpod_token"; //토큰정보저장
	
	// 우선순위가 높은 앱 패키지명
	public static final String[] PUSH_LIB_HIGH_PRIORITY = {
												"com.kt.olleh.istore",
												"com.kt.olleh.storefront",
												"com.kt.findmyphone.v8.main",
								                "com.kt.kbma",
								                "com.kt.ollehkidsafe",
								                "com.ktshow.cs",
								                "com.kt.wificm",
								                "com.kt.android.showtouch",
								                "com.kt.accessory",
								                "com.show.greenbill",
												"com.kt.olleh.smartguard",
												"com.olleh.appfree",
												"com.kt.otv",
												"com.olleh.android.oc2",
												"com.ktmusic.geniemusic",
												"com.kt.pims.android",
												"com.kt.bellringolleh",
												"com.eltarix.widgets.uucloud",
												"com.kt.android.ocash",
												"com.kt.tmoney",
												"com.mtelo.ktAPP",
												"com.kt.ollehsmishingfree",
												};
	
	// KPNS version
	public static String KPNS_VERSION = "2.02.00";
	
	/**
	 * UTF-8 is a charset every Java platform must support, so conversions by this name do not fail
	 * for lack of the charset.
	 */
	public static final String CHAR_SET = "UTF-8";

	// 최대 재시도 횟수
	public static final int MAX_RETRY_COUNT = 4;
	
	// GCM 정보 수신 뒤 notification icon 크기
	public static final int ICON_IMAGE_WIDTH = 100;
	/**
	 * PopupNotificationTask passes these as the target size when loading a notification icon; the
	 * banner sizes below go with banner URLs.
	 */
	public static final int ICON_IMAGE_HEIGHT = 100;
	// GCM 정보 수신 뒤 notification banner 크기
	public static final int NOTI_IMAGE_WIDTH = 892;
	public static final int NOTI_IMAGE_HEIGHT = 394;
	
	// cp id
	public static String KPNS_CLIENT_CP_ID = "wellevik"; //cp id
	// application id
	public static String KPNS_KPOD_APP_ID = "YOUR_KPOD_APP_ID";
	// token flag
	public static String KPNS_TOKEN_FLAG = "com.kt.wellevik"; // token boolean flag 
	// ACK 필요 여부
	public static boolean isNeedAck = false;
	
	public static String KPNS_CAUSE = "kpns_cause";
	
	public static String KPNS_WAKE_SEND_TIME = "kpns_send_time";
	
	// KPOD package
	public static String KPNS_KPOD_PACKAGE_NAME = "com.kt.wellevik.kpod";
	
	/**
	 * Built from KPNS_KPOD_PACKAGE_NAME when the class is initialized, so reassigning that
	 * non-final field later leaves this array's element unchanged.
	 */
	public static final String[] CLIENT_LINK_APPLICATION_LIST = {
        KPNS_KPOD_PACKAGE_NAME,
	};
	

	// GCM 데이터 키
	public static final String GCM_KPNS_DATA = "data";
	
	// M type push 관련된 
	public static String PREFS_M_REQUEST_TIME = "REQUEST_TIME";
	public static String PREFS_M_SERVICE_STATE = "SERVICE_STATE_M"; //서비스상태		
	public static String PREFS_M_SERVICE_RETRY_TIME = "SERVICE_STATE_M_RETRY_TIME";
	public static String PREFS_M_SERVICE_STATE_DENY_COUNT = "PREFS_M_SERVICE_STATE_DENY_COUNT"; //거부 회수
	public static String PREFS_GCM_REGID = "PREFS_GCM_REGID";
	public static String PREFS_GCM_AUTHKEY = "PREFS_GCM_AUTHKEY";
	public static String PREFS_USER_ID = "PREFS_USER_ID";
	public static String PREFS_IS_FOREGROUND = "PREFS_IS_FOREGROUND";
	public static String PREFS_IS_NEVER_ASK_AGAIN = "PREFS_IS_NEVER_ASK_AGAIN";
	
	
	// 2.x 정책 반영용
	public static final String PREFS_CLINET_ID = "CLIENT_ID"; // 2.x 정책에서 생성한 client id
	public static String LOCALSOCKET_CLIENT_RUNNING = "com.wellevik.pa_CLIENT_RUNNING";
	public static String LOCALSOCKET_MQTT = "ONLY.ONE.THREAD.MQQT";
	public static String LOCALSOCKET_MQTT_2X = "ONLY.ONE.THREAD.MQQT.2X";
	public static String LOCALSOCKET_MQTT_5X = "ONLY.ONE.THREAD.MQQT.5.0";
	
	// Boolean Sam mode
	public static final boolean SAM_IS_LOGON = true;
	/**
	 * Compile-time constant booleans are copied into callers, so callers must be recompiled for a
	 * change here to reach them.
	 */
	public static final boolean SAM_IS_TEST = false;
	
	
	
	public static String GCM_REGISTRATION_ID = "";
	public static String GCM_AUTH_KEY = "YOUR_GCM_AUTH_KEY";
	
	
}
