/*
 * Wraps the app's cloud server calls by turning each operation into an ApiEndpoint plus a list of
 * name-value parameters. Most public methods hand the URL, a NetworkRequest and any extra
 * arguments to startAsync, which runs a RequestTask and returns the task's hashCode as a request
 * id. The Parsed and Sync variants instead call executeRequest on the calling thread and return
 * the parsed response. Every request ends in executeRequestFull, which picks the HTTP verb or file
 * transfer from the endpoint. When the server answers 24401, it logs in again through
 * reloginAndRetry and repeats the request once. Running tasks and open connections live in two
 * SparseArrays keyed by hashCode, so cancelTask and cancelAll can stop them.
 */
package com.eltarix.widgets.uucloud.network;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.kt.SimpleLogin.simplelogin_lib.LoginClient;
import com.eltarix.widgets.uucloud.config.CloudPaths;
import com.eltarix.widgets.uucloud.config.ErrorCodes;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.network.response.BaseRes;
import com.eltarix.widgets.uucloud.network.response.ContetntListRes;
import com.eltarix.widgets.uucloud.network.response.FolderListAllRes;
import com.eltarix.widgets.uucloud.network.response.FolderListChildDataRes;
import com.eltarix.widgets.uucloud.network.response.InitWorkRes;
import com.eltarix.widgets.uucloud.network.response.MemNoRes;
import com.eltarix.widgets.uucloud.network.response.SimpleLoginRes;
import com.eltarix.widgets.uucloud.service.UploadItem;
import com.eltarix.widgets.uucloud.service.push.PushConfig;
import com.eltarix.widgets.uucloud.util.AppPreferences;
import com.eltarix.widgets.uucloud.util.CryptoUtil;
import com.eltarix.widgets.uucloud.util.CryptoUtils;
import com.eltarix.widgets.uucloud.util.DeviceInfo2;
import com.eltarix.widgets.uucloud.util.DeviceInfo3;
import com.eltarix.widgets.uucloud.util.FormatUtil;
import com.eltarix.widgets.uucloud.util.Logger2;
import com.eltarix.widgets.uucloud.util.ScreenUtil;
import com.eltarix.widgets.uucloud.util.UCloudPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApiClient {

	/**
	 * Set through the NetworkListener constructor or setListener. The methods here report upload
	 * status through callback instead.
	 */
	NetworkListener listener;
	/**
	 * Attached as the HttpClient listener in uploadFile and downloadFile, and given the final code
	 * through updateStatus in uploadFile. It may be null; uploadFile checks for null before
	 * calling updateStatus.
	 */
	ServiceCallback callback;

	/**
	 * Holds tasks started by startAsync and startAsyncFlagged, keyed by the task's hashCode. That
	 * key is also the id returned to callers and accepted by cancelTask. In this class, entries
	 * leave only through removeRunningTask; cancelAll cancels tasks but keeps them listed.
	 */
	SparseArray<RequestTask> runningTasks = new SparseArray<RequestTask>();
	/**
	 * Holds connections opened for synchronous calls, keyed by HttpClient hashCode. Each such call
	 * registers its connection before sending and unregisters it afterwards, so cancelAll can
	 * close whatever is still open.
	 */
	SparseArray<HttpClient> connections = new SparseArray<HttpClient>();

	/**
	 * Supplies the package name, device UUID, SIM serial, network type and screen size. It stays
	 * null with the no-argument and callback-only constructors, so login, relogin, streaming and
	 * push registration need one of the Context constructors.
	 */
	Context context;

	public ApiClient() {
	}

	/**
	 * Leaves context null, so only calls that never read it can be made on this instance.
	 */
	public ApiClient(ServiceCallback callback) {
		setCallback(callback);
	}

	public ApiClient(Context context, ServiceCallback callback) {
		this.context = context;
		setCallback(callback);
	}

	/**
	 * callback stays null with this constructor, so uploadFile skips its updateStatus call.
	 */
	public ApiClient(Context context, NetworkListener listener) {
		this.context = context;
		setListener(listener);
	}

	/**
	 * Starts a request on a RequestTask and returns its hashCode as the request id. params[0] is
	 * the URL and params[1] must be the NetworkRequest. Later slots carry whatever the caller
	 * needs, such as the parameter list, a target file and an UploadItem, in that order. The id is
	 * also written into request.resultCode, matching the key stored in runningTasks.
	 */
	private int startAsync(Object... params) {

		// The cast throws ClassCastException if the second argument is anything other than a
		// NetworkRequest.
		NetworkRequest request = (NetworkRequest) params[1];

		RequestTask asyncNetwork = new RequestTask(this);
		// The task is started before its id is recorded. Its hashCode does not change, so the id
		// written afterwards still identifies it.
		asyncNetwork.execute(params);
		Logger2.info("asyncNetwork.hashCode() = " + asyncNetwork.hashCode());
		request.resultCode = asyncNetwork.hashCode();

		// Stored under the same key returned to the caller, so cancelTask(id) and
		// removeRunningTask(id) both find this entry.
		runningTasks.put(asyncNetwork.hashCode(), asyncNetwork);

		return request.resultCode;
	}

	/**
	 * Same as startAsync, except the task is flagged with setIgnoreList(true) before it runs.
	 * getSuperlink is its caller here and passes the ADataInfo list as the third argument.
	 */
	private int startAsyncFlagged(Object... params) {

		NetworkRequest request = (NetworkRequest) params[1];

		RequestTask asyncNetwork = new RequestTask(this);
		asyncNetwork.setIgnoreList(true);
		asyncNetwork.execute(params);
		Logger2.info("asyncNetwork.hashCode() = " + asyncNetwork.hashCode());
		request.resultCode = asyncNetwork.hashCode();

		runningTasks.put(asyncNetwork.hashCode(), asyncNetwork);

		return request.resultCode;
	}

	/**
	 * Runs one SimpleLogin library call synchronously for the given endpoint. The library fills
	 * map, and SimpleLoginRes wraps that map. For register, refresh and logout, fields from the
	 * request are copied onto the result. request may be null only for PT_SIMPLE_GET_REGISTER, the
	 * one case that never reads it. An endpoint outside the four cases returns null.
	 */
	SimpleLoginRes simpleLoginRequest(ApiEndpoint pt,
			SimpleLoginRes request) {
		HashMap<Integer, String> map = new HashMap<Integer, String>();

		// The package name identifies this app to each LoginClient call below.
		String strPackageName = context.getPackageName();
		Logger2.info("strPackageName = " + strPackageName);

		SimpleLoginRes res = null;

		try {

			// The register-check case does not touch request, which is why simpleRelogin can pass
			// null.
			switch (pt) {
			case PT_SIMPLE_GET_REGISTER:
				LoginClient.checkStatus(context, strPackageName, map);
				res = new SimpleLoginRes(map);

				break;
			case PT_SIMPLE_SET_REGISTER:
				// Registration sends the ID, password, name, birth and the remaining flag from
				// request. The same values are copied onto the result so the caller gets back what
				// was registered alongside the library's map.
				LoginClient.register(context, strPackageName,
						request.getID(), request.getPassword(),
						request.getName(), request.getBirth(),
						request.getOllehOnly(), map);

				res = new SimpleLoginRes(map);
				res.setID(request.getID());
				res.setPassword(request.getPassword());
				res.setBirth(request.getBirth());
				res.setName(request.getName());
				res.setOllehOnly(request.getOllehOnly());

				break;
			case PT_SIMPLE_LOGIN:
				// Refresh needs only the ID, which is copied to the result so simpleRelogin can
				// use it for the server login.
				LoginClient.refresh(context, strPackageName,
						request.getID(), map);

				res = new SimpleLoginRes(map);
				res.setID(request.getID());

				break;

			case PT_SIMPLE_LOGOUT:
				Logger2.info("request.getID() = " + request.getID());

				Logger2.info("request.isDeleteLogout() = "
						+ request.isDeleteLogout());
				// Logout goes through resetPassword, with the delete flag sent as "1" for true and
				// "0" for false.
				LoginClient.resetPassword(
						context,
						strPackageName,
						request.getID(),
						(request.isDeleteLogout() ? "1" : "0"), map);

				res = new SimpleLoginRes(map);
				res.setID(request.getID());
				res.setDeleteLogout(request.isDeleteLogout());
				break;

			default:
				break;
			}

		} catch (Exception e) {
			// Any exception becomes an error result whose code comes from ErrorCodes. That result
			// is parsed again so the caller still receives a SimpleLoginRes rather than a bare
			// BaseRes.
			Logger2.error(e);
			res = (SimpleLoginRes) buildErrorResult(e).parse(
					SimpleLoginRes.class);
		}

		return res;
	}

	/**
	 * Re-authenticates the stored user after the server reports 24401. It first compares the
	 * current SIM serial with the serial saved in preferences. If they differ, it returns result
	 * 20010 without any network call, so no re-login is attempted on a different SIM. Otherwise
	 * the login style saved in preferences chooses the simple or the normal path.
	 */
	private BaseRes reloginAndRetry() {
		BaseRes res;

		if (!DeviceInfo2.getSimSerial(context).equals(
				UCloudPreferences.getUsimSerial())) {
			res = new BaseRes();
			res.setResult(20010);
			return res;
		}

		if (UCloudPreferences.isSimpleLogin()) {
			res = simpleRelogin();
		} else {
			res = normalRelogin();
		}
		return res;
	}

	/**
	 * Asks the SimpleLogin library which ID is registered on the device, and goes on only if that
	 * ID matches the stored user ID; a mismatch yields result -19. A matching ID is refreshed
	 * through PT_SIMPLE_LOGIN. The server login PT_REQUEST_SIMPLE_LOGIN2 is posted only when the
	 * refresh reports nErrorCode 1. For any other refresh code, the BaseRes returned is the one
	 * built at the start, with no result set here.
	 */
	private BaseRes simpleRelogin() {
		BaseRes loginRes = new BaseRes();

		SimpleLoginRes simpleLoginRes = simpleLoginRequest(
				ApiEndpoint.PT_SIMPLE_GET_REGISTER, null);
		Logger2.info("simpleLoginRes = " + simpleLoginRes);

		if (UCloudPreferences.getUserId().equals(simpleLoginRes.getID())) {

			SimpleLoginRes request = new SimpleLoginRes();
			request.setID(simpleLoginRes.getID());

			simpleLoginRes = simpleLoginRequest(ApiEndpoint.PT_SIMPLE_LOGIN,
					request);

			// The CID from this same refresh response feeds the encrypted fields below.
			if (simpleLoginRes.nErrorCode == 1) {
				// SO전용 재로그인을 수행한다.
				ApiEndpoint endpoint = ApiEndpoint.PT_REQUEST_SIMPLE_LOGIN2;

				List<NameValuePair> params = new ArrayList<NameValuePair>();

				String userId = simpleLoginRes.getID(); // 주의) CID가 아님을
														// 기억해 둘것..
				String cid = simpleLoginRes.getCID();

				Logger2.info("UID(" + userId + ")");

				// The first cid entry carries the user ID encrypted with the CID, and userId
				// carries the device UUID encrypted with the user ID. trim strips surrounding
				// whitespace from each encrypted string. A further cid entry with the plain CID is
				// added next, so the list holds two cid pairs.
				params.add(new BasicNameValuePair("cid", CryptoUtil.encryptWithPassword(userId,
						cid).trim()));
				params.add(new BasicNameValuePair("userId", CryptoUtil.encryptWithPassword(
						DeviceInfo3.getUuid(context), userId).trim()));
				params.add(new BasicNameValuePair("cid", simpleLoginRes.getCID()));
				// type 5 and termType A match the values normalRelogin sends with PT_LOGIN.
				params.add(new BasicNameValuePair("type", String.valueOf(5)));
				params.add(new BasicNameValuePair("termType", "A"));
				params.add(new BasicNameValuePair("macAddr", DeviceInfo3
						.getUuid(context)));

				// The connection is registered only for the duration of the call, so cancelAll can
				// close it while the login is in flight.
				HttpClient con = new HttpClient();
				registerConnection(con);
				loginRes = executeRequest(con, endpoint.getUrl(), endpoint,
						params);
				unregisterConnection(con.hashCode());
			}
		} else {
			loginRes.setResult(-19);
		}

		return loginRes;
	}

	/**
	 * Logs in again with the stored credentials through PT_LOGIN. If a plain password is still
	 * stored, it is converted first. The member number is fetched, and the password is saved
	 * encrypted as StoredValue1. It is also saved encrypted together with the member number as
	 * StoredValue2. The plain copy is then cleared, so later relogins skip this step. A failed
	 * member-number lookup is returned unchanged and nothing is stored.
	 */
	private BaseRes normalRelogin() {
		Logger2.info("retryNormalLogin()");

		BaseRes loginRes;
		// 사용자 타입으로 재 로그인한다.
		if (!TextUtils.isEmpty(UCloudPreferences.getUserPassword())) {
			// 변환될 아이디와 비밀번호를 확보하지 않았음.
			MemNoRes memNoRes = requestMemNo(null,
					UCloudPreferences.getUserId(), 5);
			// A failed lookup returns before any preference is written, so the plain password
			// survives and the next relogin tries the conversion again.
			if (!memNoRes.isSuccess()) {
				return memNoRes;
			}

			UCloudPreferences.setStoredValue1(CryptoUtil
					.encrypt(UCloudPreferences.getUserPassword()));
			UCloudPreferences
					.setStoredValue2(CryptoUtil.encryptWithPassword(
							UCloudPreferences.getUserPassword(),
							memNoRes.memNo));

			// Clearing comes last, after both stored values have been written, so an interrupted
			// conversion never leaves the account without a password form to log in with.
			UCloudPreferences.setUserPassword("");
		}

		// 다시 로그인을 한다.
		ApiEndpoint endpoint = ApiEndpoint.PT_LOGIN;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The two stored values fill userPwd and transPwd. PT_LOGIN is exempt from the automatic
		// retry in executeRequestFull, so a rejected login here does not start another relogin.
		params.add(new BasicNameValuePair("userId", UCloudPreferences.getUserId()));
		params.add(new BasicNameValuePair("userPwd", UCloudPreferences.getStoredValue1()));
		params.add(new BasicNameValuePair("type", "5"));
		params.add(new BasicNameValuePair("termType", "A"));
		params.add(new BasicNameValuePair("macAddr", DeviceInfo3.getUuid(context)));
		params.add(new BasicNameValuePair("transPwd", UCloudPreferences.getStoredValue2()));

		HttpClient con = new HttpClient();
		registerConnection(con);
		loginRes = executeRequest(con, endpoint.getUrl(), endpoint, params);
		unregisterConnection(con.hashCode());

		return loginRes;
	}

	/**
	 * Blocking member-number lookup used by normalRelogin; reference is ignored. Unlike getMemNo,
	 * userId is sent exactly as given without decryption, so it must already be plain text.
	 */
	private MemNoRes requestMemNo(Object reference, String userId, int userType) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_MEM_NO;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("userType", String.valueOf(userType)));

		HttpClient con = new HttpClient();
		registerConnection(con);
		BaseRes res = executeRequest(con, endpoint.getUrl(), endpoint, params);
		unregisterConnection(con.hashCode());

		// parse re-reads the generic response as MemNoRes. Error results from buildErrorResult go
		// through the same parse, so failures also arrive as MemNoRes and isSuccess can be checked
		// on them.
		return (MemNoRes) res.parse(MemNoRes.class);
	}

	/**
	 * Builds the copy parameters shared by copyFile and the follow-up copy in uploadFile. copyType
	 * controls two optional fields: a value of 1 or 2 is sent as copyType, and isOverwrite from
	 * preferences is added for every type except 1. For example, copyType 0 gives only
	 * isOverwrite, 1 gives only copyType=1, and 2 gives both.
	 */
	private List<NameValuePair> copyFileParams(String fileId, String newFileName,
			String newParentId, String oriDeviceId, int copyType) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fileId", fileId));
		params.add(new BasicNameValuePair("newParentId", newParentId));

		// A null or empty name or device ID is left out rather than sent blank. fileId and
		// newParentId are always added.
		if (!TextUtils.isEmpty(newFileName)) {
			params.add(new BasicNameValuePair("newFileName", newFileName));
		}

		if (!TextUtils.isEmpty(oriDeviceId)) {
			params.add(new BasicNameValuePair("oriDeviceId", oriDeviceId));
		}

		if (copyType == 1 || copyType == 2) {
			params.add(new BasicNameValuePair("copyType", String.valueOf(copyType)));
		}

		if (copyType != 1) {
			params.add(new BasicNameValuePair("isOverwrite",
					UCloudPreferences.isOverwriteFile() ? "true" : "false"));
		}

		return params;
	}

	/**
	 * Shared by createFolder and createFolderSync so both send the same fields. createDate and
	 * modifyDate are each set to the current time from a separate clock read, formatted with
	 * FormatUtil.DATE_FORMAT. deviceId is included only when non-empty.
	 */
	private List<NameValuePair> createFolderParams(String parentId, String name,
			String deviceId) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("parentId", parentId));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("createDate", FormatUtil.DATE_FORMAT.format(Long
				.valueOf(System.currentTimeMillis()))));
		params.add(new BasicNameValuePair("modifyDate", FormatUtil.DATE_FORMAT.format(Long
				.valueOf(System.currentTimeMillis()))));

		if (!TextUtils.isEmpty(deviceId)) {
			params.add(new BasicNameValuePair("deviceId", deviceId));
		}

		return params;
	}

	/**
	 * Turns a caught exception into a BaseRes whose only value is result, set to the code
	 * ErrorCodes maps the exception to. executeRequestFull and simpleLoginRequest return this
	 * instead of letting the exception escape.
	 */
	BaseRes buildErrorResult(Exception e) {
		BaseRes res = new BaseRes();
		res.setValue("result", String.valueOf(ErrorCodes.toErrorCode(e)));
		return res;
	}

	/**
	 * The deviceType argument is sent under the parameter name userType.
	 */
	public int initAll(Object reference, int deviceType) {
		ApiEndpoint endpoint = ApiEndpoint.PT_INIT_ALL;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userType", String.valueOf(deviceType)));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Starts the init-work call with no parameter list. The response arrives through the task
	 * registered under the returned id.
	 */
	public int initWork(Object reference) {
		ApiEndpoint endpoint = ApiEndpoint.PT_INIT_WORK;

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam);
	}

	/**
	 * Blocking variant of initWork. It runs on the caller's thread until the response arrives and
	 * returns an InitWorkRes parsed from either the server response or the error result.
	 */
	public InitWorkRes initWorkParsed(Object reference) {
		ApiEndpoint endpoint = ApiEndpoint.PT_INIT_WORK;

		HttpClient con = new HttpClient();
		registerConnection(con);
		// null is passed as the parameter list, so the GET carries no extra fields.
		BaseRes res = executeRequest(con, endpoint.getUrl(), endpoint, null);
		unregisterConnection(con.hashCode());
		return (InitWorkRes) res.parse(InitWorkRes.class);
	}

	/**
	 * Update check with no parameters; the returned id can be passed to cancelTask.
	 */
	public int checkUpdate(Object reference) {
		ApiEndpoint endpoint = ApiEndpoint.PT_UPDATE;

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam);
	}

	public int getQuota(Object reference) {
		ApiEndpoint endpoint = ApiEndpoint.PT_QUOTA;

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam);
	}

	public int getFileCount(Object reference) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_FILE_COUNT;

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam);
	}

	/**
	 * Suspension check with no parameters; executeRequestFull sends it as a GET.
	 */
	public int checkSuspendService(Object reference) {
		ApiEndpoint endpoint = ApiEndpoint.PT_CHECK_SUSPEND_SERVICE;

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam);
	}

	/**
	 * The paging fields are optional and follow two different rules. start is sent when it is zero
	 * or more, so 0 is sent, while rows is sent only when positive. Passing -1 for start or 0 for
	 * rows leaves that field out. Empty order and fileType are omitted as well, but tag is always
	 * added.
	 */
	public int getListByTag(Object reference, String tag, int start, int rows,
			String fileType, String order) {

		ApiEndpoint endpoint = ApiEndpoint.PT_GET_LIST_BY_TAG;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", tag));

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		if (!TextUtils.isEmpty(fileType)) {
			params.add(new BasicNameValuePair("fileType", fileType));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Blocking twin of getListByTag that applies the same parameter rules. The response, including
	 * any error result, is parsed as ContetntListRes.
	 */
	public ContetntListRes getListByTagParsed(Object reference, String tag,
			int start, int rows, String fileType, String order) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_LIST_BY_TAG;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", tag));

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		if (!TextUtils.isEmpty(fileType)) {
			params.add(new BasicNameValuePair("fileType", fileType));
		}

		HttpClient con = new HttpClient();
		registerConnection(con);
		BaseRes res = executeRequest(con, endpoint.getUrl(), endpoint, params);
		unregisterConnection(con.hashCode());
		return (ContetntListRes) res.parse(ContetntListRes.class);
	}

	/**
	 * type goes into the URL path through getFormattedUrl, while start, rows and order travel as
	 * parameters under the usual optional rules.
	 */
	public int getTagFolderListByType(Object reference, int start, int rows,
			String order, String type) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_TAG_FOLDERLIST_BY_TYPE;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getFormattedUrl(type), requestParam, params);
	}

	/**
	 * Uses index instead of start, and order is sent under the name sort. Each field is sent only
	 * when set: index may be 0, rows must be above 0, and albumId and type must be non-empty.
	 */
	public int getTvAlbumFileList(Object reference, int index, int rows,
			String albumId, String order, String type) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_TV_ALBUM_FILE_LIST;
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (index >= 0) {
			params.add(new BasicNameValuePair("index", String.valueOf(index)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(albumId)) {
			params.add(new BasicNameValuePair("albumId", albumId));
		}

		if (!TextUtils.isEmpty(type)) {
			params.add(new BasicNameValuePair("type", type));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("sort", order));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Both the album ID and the user ID are formatted into the URL path, so this DELETE carries no
	 * parameter list.
	 */
	public int deleteTvAlbumSharedUser(Object reference, String albumId,
			String userId) {
		ApiEndpoint endpoint = ApiEndpoint.PT_DELETE_TV_ALBUM_SHARED_USER;

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getFormattedUrl(albumId, userId),
				requestParam);
	}

	/**
	 * Paging is by next and prev values, each sent only when non-empty. pageSize is sent as size
	 * only when above 0, and deviceId only when non-empty.
	 */
	public int getSynctreeInfo(Object reference, String deviceId, String next,
			String prev, int pageSize) {

		ApiEndpoint endpoint = ApiEndpoint.PT_GET_SYNCTREE_INFO;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (!TextUtils.isEmpty(deviceId))
			params.add(new BasicNameValuePair("deviceId", deviceId));

		if (!TextUtils.isEmpty(next))
			params.add(new BasicNameValuePair("next", next));

		if (!TextUtils.isEmpty(prev))
			params.add(new BasicNameValuePair("prev", prev));

		if (pageSize > 0)
			params.add(new BasicNameValuePair("size", "" + pageSize));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * The album ID is formatted into the URL path, and the DELETE is sent with no parameters.
	 */
	public int cancelInvitedTvAlbum(Object reference, String albumId) {
		ApiEndpoint endpoint = ApiEndpoint.PT_CANCEL_INVITED_TV_ALBUM;

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getFormattedUrl(albumId), requestParam);
	}

	/**
	 * Reports a purchase for the stored user, with user_type fixed at 5. productId is sent as
	 * prod_type and purchaseId as subsdate.
	 */
	public int purchaseIap(Object reference, String productId, String purchaseId) {

		ApiEndpoint endpoint = ApiEndpoint.PT_IAP;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", UCloudPreferences.getUserId()));
		params.add(new BasicNameValuePair("user_type", String.valueOf(5)));
		params.add(new BasicNameValuePair("prod_type", productId));
		params.add(new BasicNameValuePair("subsdate", purchaseId));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Sends the same user fields as purchaseIap without the purchase ID; executeRequestFull posts
	 * it.
	 */
	public int searchIap(Object reference, String productId) {
		ApiEndpoint endpoint = ApiEndpoint.PT_IAP_SEARCH;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", UCloudPreferences.getUserId()));
		params.add(new BasicNameValuePair("user_type", String.valueOf(5)));
		params.add(new BasicNameValuePair("prod_type", productId));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Lists all documents across folders, paged by start and rows with an optional order. The
	 * photo, music and movie list methods below apply the same optional-field rules.
	 */
	public int getDocumentList(Object reference, int start, int rows,
			String order) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_DOCUMENT_LIST;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	public int getPhotoList(Object reference, int start, int rows, String order) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_PHOTO_LIST;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	public int getPhotoFolderList(Object reference, int start, int rows,
			String order) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_PHOTO_FOLDER_LIST;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * parentFolderId is always added, even when null or empty; only start, rows and order are
	 * optional.
	 */
	public int getDocumentListByFolder(Object reference,
			String parentFolderId, int start, int rows, String order) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_DOCUMENT_LIST_BY_FOLDER;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("parentFolderId", parentFolderId));

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Blocking twin of getDocumentListByFolder that sends the same fields and returns
	 * ContetntListRes.
	 */
	public ContetntListRes getDocumentListByFolderParsed(Object reference,
			String parentFolderId, int start, int rows, String order) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_DOCUMENT_LIST_BY_FOLDER;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("parentFolderId", parentFolderId));

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		HttpClient con = new HttpClient();
		registerConnection(con);
		BaseRes res = executeRequest(con, endpoint.getUrl(), endpoint, params);
		unregisterConnection(con.hashCode());
		return (ContetntListRes) res.parse(ContetntListRes.class);
	}

	public int getDocumentFolderList(Object reference, int start, int rows,
			String order) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_DOCUMENT_FOLDER_LIST;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	public int getMusicList(Object reference, int start, int rows, String order) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_MUSIC_LIST;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);

	}

	public int getMusicFolderList(Object reference, int start, int rows,
			String order) {

		ApiEndpoint endpoint = ApiEndpoint.PT_GET_MUSIC_FOLDER_LIST;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);

	}

	public int getMovieList(Object reference, int start, int rows, String order) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_MOVIE_LIST;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);

	}

	public int getMovieFolderList(Object reference, int start, int rows,
			String order) {

		ApiEndpoint endpoint = ApiEndpoint.PT_GET_MOVIE_FOLDER_LIST;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);

	}

	/**
	 * Sends only fileId and newParentId, without the copyType and isOverwrite fields that
	 * copyFileParams would add. executeRequestFull sends it as a PUT.
	 */
	public int copyMovieFileToTvAlbum(Object reference, String fileId,
			String parentId) {
		ApiEndpoint endpoint = ApiEndpoint.PT_COPY_MOVIE_FILE_TO_TV_ALBUM;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fileId", fileId));
		params.add(new BasicNameValuePair("newParentId", parentId));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Each ByFolder list method has a Parsed twin that builds the same fields synchronously, so a
	 * parameter added to one must be added to the other as well.
	 */
	public int getMovieListByFolder(Object reference, String parentFolderId,
			int start, int rows, String order) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_MOVIE_LIST_BY_FOLDER;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("parentFolderId", parentFolderId));

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Blocking twin of getMovieListByFolder; errors also come back parsed as ContetntListRes.
	 */
	public ContetntListRes getMovieListByFolderParsed(Object reference,
			String parentFolderId, int start, int rows, String order) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_MOVIE_LIST_BY_FOLDER;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("parentFolderId", parentFolderId));

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		HttpClient con = new HttpClient();
		registerConnection(con);
		BaseRes res = executeRequest(con, endpoint.getUrl(), endpoint, params);
		unregisterConnection(con.hashCode());
		return (ContetntListRes) res.parse(ContetntListRes.class);
	}

	public int getMusicListByFolder(Object reference, String parentFolderId,
			int start, int rows, String order) {

		ApiEndpoint endpoint = ApiEndpoint.PT_GET_MUSIC_LIST_BY_FOLDER;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("parentFolderId", parentFolderId));

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Blocking twin of getMusicListByFolder with identical parameters.
	 */
	public ContetntListRes getMusicListByFolderParsed(Object reference,
			String parentFolderId, int start, int rows, String order) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_MUSIC_LIST_BY_FOLDER;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("parentFolderId", parentFolderId));

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		HttpClient con = new HttpClient();
		registerConnection(con);
		BaseRes res = executeRequest(con, endpoint.getUrl(), endpoint, params);
		unregisterConnection(con.hashCode());
		return (ContetntListRes) res.parse(ContetntListRes.class);
	}

	public int getPhotoListByFolder(Object reference, String parentFolderId,
			int start, int rows, String order) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_PHOTO_LIST_BY_FOLDER;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("parentFolderId", parentFolderId));

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Blocking twin of getPhotoListByFolder with identical parameters.
	 */
	public ContetntListRes getPhotoListByFolderParsed(Object reference,
			String parentFolderId, int start, int rows, String order) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_PHOTO_LIST_BY_FOLDER;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("parentFolderId", parentFolderId));

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		HttpClient con = new HttpClient();
		registerConnection(con);
		BaseRes res = executeRequest(con, endpoint.getUrl(), endpoint, params);
		unregisterConnection(con.hashCode());
		return (ContetntListRes) res.parse(ContetntListRes.class);
	}

	/**
	 * resolution is taken from the screen size via ScreenUtil. network is added only when a
	 * network name is available, and its value is the active network type. protocol is optional,
	 * and fileId is always sent.
	 */
	public int getMovieStreaming(Object reference, String protocol,
			String fileId) {

		ApiEndpoint endpoint = ApiEndpoint.PT_GET_MOVIE_STREAMING;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("resolution", ScreenUtil.getDisplaySize(context)));

		if (!TextUtils.isEmpty(DeviceInfo2.getNetworkName(context))) {
			params.add(new BasicNameValuePair("network", DeviceInfo2
					.getActiveNetworkType(context)));
		}

		if (!TextUtils.isEmpty(protocol)) {
			params.add(new BasicNameValuePair("protocol", protocol));

		}

		params.add(new BasicNameValuePair("fileId", fileId));

		Logger2.debug("getMovieStreaming " + endpoint.getUrl());
		Logger2.debug("getMovieStreaming " + params);

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * A GET for the users sharing folderId; folderId is always added.
	 */
	public int getSharedUserList(Object reference, String folderId) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_SHARED_USER_LIST;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("folderId", folderId));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Sends an empty parameter list rather than null, unlike getSuperlinkPolicy.
	 */
	public int getSharedFolderList(Object reference) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_SHARED_FOLDER_LIST;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * showAble is passed through only when non-empty.
	 */
	public int getInvitedFolderList(Object reference, String showAble) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_INVITED_FOLDER_LIST;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (!TextUtils.isEmpty(showAble)) {
			params.add(new BasicNameValuePair("showAble", showAble));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	public int getInviterInfo(Object reference, String userId) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_INVITER_INFO;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("userId", userId));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	public int getGuestFolderList(Object reference) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_GUEST_FOLDER_LIST;

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam);
	}

	/**
	 * userId arrives encrypted and is decrypted before sending, while userPwd and transPwd are
	 * sent as given. clause_sqno is sent only when above 0, so 0 attaches no terms agreement. The
	 * captcha fields are sent only when non-empty. PT_LOGIN is never retried automatically on
	 * 24401.
	 */
	public int login(Object reference, String userId, String userPwd,
			String termType, int userType, int clause_sqno, String transPwd,
			String captchaCode, String userCaptcha) {

		ApiEndpoint endpoint = ApiEndpoint.PT_LOGIN;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", CryptoUtil.decrypt(userId)));
		params.add(new BasicNameValuePair("userPwd", userPwd));
		params.add(new BasicNameValuePair("type", String.valueOf(userType)));
		params.add(new BasicNameValuePair("termType", termType));
		params.add(new BasicNameValuePair("macAddr",
				DeviceInfo3.getUuid(context)));
		params.add(new BasicNameValuePair("transPwd", transPwd));
		
		if(clause_sqno >0 ){
			params.add(new BasicNameValuePair("clause_sqno", String.valueOf(clause_sqno)));
		}

		if (!TextUtils.isEmpty(captchaCode)) {
			params.add(new BasicNameValuePair("captchaCode", captchaCode));
		}

		if (!TextUtils.isEmpty(userCaptcha)) {
			params.add(new BasicNameValuePair("userCaptcha", userCaptcha));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);

	}

	public int getFileInfo(Object reference, String fileId) {

		ApiEndpoint endpoint = ApiEndpoint.PT_GET_FILE_INFO;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fileId", fileId));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Unlike the other list calls, rows is sent when it is zero or more, so rows 0 goes out as
	 * "0"; a negative value leaves it out.
	 */
	public int searchFile(Object reference, String fileName, int start,
			int rows, String order) {
		ApiEndpoint endpoint = ApiEndpoint.PT_SEARCH_FILE;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fileName", fileName));

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows >= 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * The crash details come from values saved in preferences, not from the folder itself.
	 * crashFolder is handed to the task after the parameter list, and executeRequestFull uploads
	 * PT_CRASH_REPORT as multipart.
	 */
	public int sendCrashReport(Object reference, File crashFolder) {
		ApiEndpoint endpoint = ApiEndpoint.PT_CRASH_REPORT;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", UCloudPreferences.getUserId()));
		params.add(new BasicNameValuePair("appName", UCloudPreferences.getErrorAppName()));
		params.add(new BasicNameValuePair("appVersion", UCloudPreferences.getErrorAppVersion()));
		params.add(new BasicNameValuePair("crashDate", String.valueOf(UCloudPreferences
				.getErrorCrashDate())));
		params.add(new BasicNameValuePair("deviceVersion", UCloudPreferences
				.getErrorDeviceVersion()));
		params.add(new BasicNameValuePair("osVersion", UCloudPreferences.getErrorOsVersion()));
		params.add(new BasicNameValuePair("serviceCode", UCloudPreferences.getErrorServiceCode()));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params, crashFolder);
	}

	/**
	 * isFavorite is sent as the string true or false; the request goes out as a PUT.
	 */
	public int setFavoriteFile(Object reference, String fileId,
			boolean isFavorite) {
		ApiEndpoint endpoint = ApiEndpoint.PT_SET_FAVORITE_FILE;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fileId", fileId));
		params.add(new BasicNameValuePair("isFavorite", isFavorite ? "true" : "false"));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	public int setFavoriteFolder(Object reference, String folderId,
			boolean isFavorite) {
		ApiEndpoint endpoint = ApiEndpoint.PT_SET_FAVORITE_FOLDER;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("folderId", folderId));
		params.add(new BasicNameValuePair("isFavorite", isFavorite ? "true" : "false"));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * deviceId is sent under the name oriDeviceId, and only when non-empty; the request goes out
	 * as a DELETE.
	 */
	public int deleteFile(Object reference, String fileId, String deviceId) {
		ApiEndpoint endpoint = ApiEndpoint.PT_DELETE_FILE;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fileId", fileId));

		if (!TextUtils.isEmpty(deviceId)) {
			params.add(new BasicNameValuePair("oriDeviceId", deviceId));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * recursive is String.valueOf of the boolean, giving "true" or "false". deviceId is added only
	 * when non-empty.
	 */
	public int deleteFolder(Object reference, String folerId,
			boolean isRecursive, String deviceId) {
		ApiEndpoint endpoint = ApiEndpoint.PT_DELETE_FOLDER;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("folderId", folerId));
		params.add(new BasicNameValuePair("recursive", String.valueOf(isRecursive)));

		if (!TextUtils.isEmpty(deviceId)) {
			params.add(new BasicNameValuePair("deviceId", deviceId));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	public int getFolderInfo(Object reference, String folderId) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_FOLDER_INFO;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("folderId", folderId));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * prev and next are paging values sent only when non-empty. size is sent only when above 0,
	 * and type only when non-empty. parentFolderId is always added.
	 */
	public int getChildFolderList(Object reference, String parentFolderId,
			String type, String prev, String next, int size) {

		ApiEndpoint endpoint = ApiEndpoint.PT_GET_CHILD_FOLDER_LIST;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("parentFolderId", parentFolderId));

		if (!TextUtils.isEmpty(type)) {
			params.add(new BasicNameValuePair("type", type));
		}

		if (!TextUtils.isEmpty(prev)) {
			params.add(new BasicNameValuePair("prev", String.valueOf(prev)));
		}

		if (!TextUtils.isEmpty(next)) {
			params.add(new BasicNameValuePair("next", String.valueOf(next)));
		}

		if (size > 0) {
			params.add(new BasicNameValuePair("size", String.valueOf(size)));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Blocking variant that sends only parentFolderId and the optional size, with no type, prev or
	 * next, and returns FolderListChildDataRes.
	 */
	public FolderListChildDataRes getChildFolderListParsed(Object reference,
			String parentFolderId, int size) {

		ApiEndpoint endpoint = ApiEndpoint.PT_GET_CHILD_FOLDER_LIST;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("parentFolderId", parentFolderId));

		if (size > 0) {
			params.add(new BasicNameValuePair("size", String.valueOf(size)));
		}

		HttpClient con = new HttpClient();
		registerConnection(con);
		BaseRes res = executeRequest(con, endpoint.getUrl(), endpoint, params);
		unregisterConnection(con.hashCode());
		return (FolderListChildDataRes) res.parse(FolderListChildDataRes.class);
	}

	/**
	 * folderId is sent under the name parentFolderId.
	 */
	public int getFolderListAll(Object reference, String folderId, int start,
			int rows, String order) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_FOLDER_LIST_ALL;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("parentFolderId", folderId));

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Blocking twin of getFolderListAll, parsed as FolderListAllRes.
	 */
	public FolderListAllRes getFolderListAllParsed(Object reference,
			String folderId, int start, int rows, String order) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_FOLDER_LIST_ALL;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("parentFolderId", folderId));

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		HttpClient con = new HttpClient();
		registerConnection(con);
		BaseRes res = executeRequest(con, endpoint.getUrl(), endpoint, params);
		unregisterConnection(con.hashCode());
		return (FolderListAllRes) res.parse(FolderListAllRes.class);
	}

	public int createFolder(Object reference, String parentFolderId,
			String name, String deviceId) {
		ApiEndpoint endpoint = ApiEndpoint.PT_CREATE_FOLDER;

		List<NameValuePair> params = createFolderParams(parentFolderId, name, deviceId);

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Blocking variant returning the raw BaseRes, so the caller checks the result code itself.
	 */
	public BaseRes createFolderSync(Object reference, String parentFolderId,
			String name, String deviceId) {
		ApiEndpoint endpoint = ApiEndpoint.PT_CREATE_FOLDER;

		List<NameValuePair> params = createFolderParams(parentFolderId, name, deviceId);

		HttpClient con = new HttpClient();
		registerConnection(con);
		BaseRes res = executeRequest(con, endpoint.getUrl(), endpoint, params);
		unregisterConnection(con.hashCode());
		return res;
	}

	/**
	 * The public async lookup decrypts userId first, so callers pass the encrypted form, unlike
	 * the private requestMemNo.
	 */
	public int getMemNo(Object reference, String userId, int userType) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_MEM_NO;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", CryptoUtil.decrypt(userId)));
		params.add(new BasicNameValuePair("userType", String.valueOf(userType)));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * userId is sent as given here, not decrypted as it is in login and getMemNo.
	 */
	public int getCaptcha(Object reference, String userId, int userType) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_CAPTCHA;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userType", String.valueOf(userType)));
		params.add(new BasicNameValuePair("userId", userId));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Only modifyDate is stamped with the current time. The folder ID and new name always go with
	 * it, and deviceId only when non-empty; the request is a PUT.
	 */
	public int modifyFolder(Object reference, String folderId, String name,
			String deviceId) {
		ApiEndpoint endpoint = ApiEndpoint.PT_MODIFY_FOLDER;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("folderId", folderId));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("modifyDate", FormatUtil.DATE_FORMAT.format(Long
				.valueOf(System.currentTimeMillis()))));

		if (!TextUtils.isEmpty(deviceId)) {
			params.add(new BasicNameValuePair("deviceId", deviceId));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * The source and target device IDs are sent separately, each only when non-empty.
	 */
	public int moveFolder(Object reference, String folderId,
			String newParentId, String oriDeviceId, String newDeviceId) {
		ApiEndpoint endpoint = ApiEndpoint.PT_MOVE_FOLDER;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("folderId", folderId));
		params.add(new BasicNameValuePair("newParentId", newParentId));

		if (!TextUtils.isEmpty(oriDeviceId)) {
			params.add(new BasicNameValuePair("oriDeviceId", oriDeviceId));
		}

		if (!TextUtils.isEmpty(newDeviceId)) {
			params.add(new BasicNameValuePair("newDeviceId", newDeviceId));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Sends both the current parentId and the newParentId. The source and target device IDs are
	 * optional.
	 */
	public int copyFolder(Object reference, String folderId, String parentId,
			String newParentId, String oriDeviceId, String newDeviceId) {
		ApiEndpoint endpoint = ApiEndpoint.PT_COPY_FOLDER;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("folderId", folderId));
		params.add(new BasicNameValuePair("parentId", parentId));
		params.add(new BasicNameValuePair("newParentId", newParentId));

		if (!TextUtils.isEmpty(oriDeviceId)) {
			params.add(new BasicNameValuePair("oriDeviceId", oriDeviceId));
		}

		if (!TextUtils.isEmpty(newDeviceId)) {
			params.add(new BasicNameValuePair("newDeviceId", newDeviceId));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * accessAuth is fixed at W here, unlike modifyShareFolder, where the caller chooses it.
	 */
	public int sendShareLinkMail(Object reference, String folderId,
			String folderName, String mailList, String msg) {
		ApiEndpoint endpoint = ApiEndpoint.PT_SEND_SHARE_LINK_MAIL;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("folderId", folderId));
		params.add(new BasicNameValuePair("folderName", folderName));
		params.add(new BasicNameValuePair("accessAuth", "W"));
		params.add(new BasicNameValuePair("mailList", mailList));
		params.add(new BasicNameValuePair("msg", msg));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * The current name, new name and accessAuth are each sent only when non-empty, so one call can
	 * change just one of them. folderId is always sent.
	 */
	public int modifyShareFolder(Object reference, String folderId,
			String OldfolderName, String folderName, String accessAuth) {
		ApiEndpoint endpoint = ApiEndpoint.PT_MODIFY_SHARE_FOLDER;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("folderId", folderId));
		if (!TextUtils.isEmpty(OldfolderName))
			params.add(new BasicNameValuePair("nowFolderName", OldfolderName));
		if (!TextUtils.isEmpty(folderName))
			params.add(new BasicNameValuePair("newFolderName", folderName));
		if (!TextUtils.isEmpty(accessAuth))
			params.add(new BasicNameValuePair("accessAuth", accessAuth));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Sends the same folderId, folderName and fixed W accessAuth as sendShareLinkMail, without the
	 * mail fields.
	 */
	public int makeShareLink(Object reference, String folderId, String folderName) {
		ApiEndpoint endpoint = ApiEndpoint.PT_MAKE_SHARE_LINK;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("folderId", folderId));
		params.add(new BasicNameValuePair("folderName", folderName));
		params.add(new BasicNameValuePair("accessAuth", "W"));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * A DELETE carrying only folderId.
	 */
	public int deleteShareFolder(Object reference, String folderId) {
		ApiEndpoint endpoint = ApiEndpoint.PT_DELETE_SHARE_FOLDER;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("folderId", folderId));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Removes one user from a shared folder with a DELETE carrying both IDs.
	 */
	public int deleteShareUser(Object reference, String folderId, String userId) {
		ApiEndpoint endpoint = ApiEndpoint.PT_DELETE_SHARE_USER;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("folderId", folderId));
		params.add(new BasicNameValuePair("userId", userId));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * isOverwrite is read from the overwrite preference at call time. folderId, the new parent,
	 * fileId and name are always sent, and the device IDs only when non-empty.
	 */
	public int moveFile(Object reference, String folderId, String fileId,
			String name, String parentId, String oriDeviceId, String newDeviceId) {
		ApiEndpoint endpoint = ApiEndpoint.PT_MOVE_FILE;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fileId", fileId));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("newParentId", parentId));
		params.add(new BasicNameValuePair("folderId", folderId));
		params.add(new BasicNameValuePair("isOverwrite",
				UCloudPreferences.isOverwriteFile() ? "true" : "false"));

		if (!TextUtils.isEmpty(oriDeviceId)) {
			params.add(new BasicNameValuePair("oriDeviceId", oriDeviceId));
		}

		if (!TextUtils.isEmpty(newDeviceId)) {
			params.add(new BasicNameValuePair("newDeviceId", newDeviceId));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);

	}

	/**
	 * deviceId is passed to copyFileParams as oriDeviceId, and copyType decides which optional
	 * fields are added.
	 */
	public int copyFile(Object reference, String fileId, String name,
			String parentId, String deviceId, int copyType) {

		ApiEndpoint endpoint = ApiEndpoint.PT_COPY_FILE;

		List<NameValuePair> params = copyFileParams(fileId, name, parentId, deviceId,
				copyType);
		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);

		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Empties the whole trash with a DELETE and no parameters.
	 */
	public int clearTrash(Object reference) {

		ApiEndpoint endpoint = ApiEndpoint.PT_CLEAR_TRASH;

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam);
	}

	/**
	 * deviceId is sent under the name newDeviceId, and modifyDate stamps the current time at the
	 * end of the list.
	 */
	public int clearFolderTrash(Object reference, String folderId,
			boolean isRecursive, String deviceId) {

		ApiEndpoint endpoint = ApiEndpoint.PT_CLEAR_FOLDER_TRASH;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("recursive", String.valueOf(isRecursive)));
		params.add(new BasicNameValuePair("folderId", folderId));

		if (!TextUtils.isEmpty(deviceId)) {
			params.add(new BasicNameValuePair("newDeviceId", deviceId));
		}

		params.add(new BasicNameValuePair("modifyDate", FormatUtil.DATE_FORMAT.format(Long
				.valueOf(System.currentTimeMillis()))));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Stamps modifyDate with the current time and sends parentId alongside the new name. deviceId
	 * is added only when non-empty.
	 */
	public int renameFile(Object reference, String fileId, String name,
			String parentId, String deviceId) {

		ApiEndpoint endpoint = ApiEndpoint.PT_RENAME_FILE;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("fileId", fileId));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("modifyDate", FormatUtil.DATE_FORMAT.format(Long
				.valueOf(System.currentTimeMillis()))));
		params.add(new BasicNameValuePair("parentId", parentId));

		if (!TextUtils.isEmpty(deviceId)) {
			params.add(new BasicNameValuePair("deviceId", deviceId));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * The async result comes back through the task; checkNameSync builds the same URL and body.
	 */
	public int checkName(Object reference, String parentId, boolean isFolder,
			String name) {

		ApiEndpoint endpoint = ApiEndpoint.PT_CHECK_NAME;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("name", name));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		// The parent folder id and "folder" or "file" go into the URL path; the body carries the
		// "name" parameter.
		return startAsync(endpoint.getFormattedUrl(parentId, isFolder ? "folder"
				: "file"), requestParam, params);
	}

	/**
	 * Blocking variant of checkName that returns the raw BaseRes.
	 */
	public BaseRes checkNameSync(Object reference, String parentId,
			boolean isFolder, String name) {

		ApiEndpoint endpoint = ApiEndpoint.PT_CHECK_NAME;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("name", name));

		HttpClient con = new HttpClient();
		registerConnection(con);
		BaseRes res = executeRequest(con, endpoint.getFormattedUrl(parentId,
				isFolder ? "folder" : "file"), endpoint, params);
		unregisterConnection(con.hashCode());
		return res;
	}

	/**
	 * Posts one tag value for fileId.
	 */
	public int setTag(Object reference, String fileId, String tag) {
		ApiEndpoint endpoint = ApiEndpoint.PT_TAG_SET;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("fileId", fileId));
		params.add(new BasicNameValuePair("tag", tag));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * The type argument is sent under the name docType.
	 */
	public int getDocumentListByType(Object reference, String type, int start,
			int rows, String order) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_DOCUMENT_LIST_BY_TYPE;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("docType", type));

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Blocking twin of getDocumentListByType, parsed as ContetntListRes.
	 */
	public ContetntListRes getDocumentListByTypeParsed(Object reference,
			String type, int start, int rows, String order) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_DOCUMENT_LIST_BY_TYPE;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("docType", type));

		if (start >= 0) {
			params.add(new BasicNameValuePair("start", String.valueOf(start)));
		}

		if (rows > 0) {
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));
		}

		if (!TextUtils.isEmpty(order)) {
			params.add(new BasicNameValuePair("order", order));
		}

		HttpClient con = new HttpClient();
		registerConnection(con);
		BaseRes res = executeRequest(con, endpoint.getUrl(), endpoint, params);
		unregisterConnection(con.hashCode());
		return (ContetntListRes) res.parse(ContetntListRes.class);
	}

	/**
	 * Uploads one item synchronously and reports the final code to callback.updateStatus. The
	 * callback is set as the connection's listener before the upload. The same connection is
	 * reused for a follow-up copy when the upload returns 0 and uploadItem.selected is set. The
	 * return value is the copy's code when a copy ran, and the upload's code otherwise.
	 */
	public int uploadFile(Object reference, UploadItem uploadItem) {
		ApiEndpoint endpoint = ApiEndpoint.PT_UPLOAD_FILE;

		HttpClient con = new HttpClient();
		con.setListener(callback);
		registerConnection(con);
		// Both params and file are null; the upload takes what it needs from uploadItem.
		int resultCode = executeRequestWithFile(con, endpoint.getUrl(),
				endpoint, null, null, uploadItem).getResult();

		if (resultCode == 0) {
			if (uploadItem.selected) {

				Logger2.debug("uploadItem.strContentType "
						+ uploadItem.parentId);

				// The copy sends fileId with uploadItem.localPath as the new parent and copyType
				// 1, so no isOverwrite field is added.
				List<NameValuePair> params = copyFileParams(uploadItem.fileId, null,
						uploadItem.localPath, null, 1);

				// A parentId of "image" selects PT_COPY_FILE, and any other value selects
				// PT_COPY_MOVIE_FILE_TO_TV_ALBUM; both are sent as PUT.
				endpoint = uploadItem.parentId.equals("image") ? ApiEndpoint.PT_COPY_FILE
						: ApiEndpoint.PT_COPY_MOVIE_FILE_TO_TV_ALBUM;

				resultCode = executeRequest(con, endpoint.getUrl(), endpoint,
						params).getResult();
			}
		}

		// updateStatus is called on success and on failure alike, with the last code produced.
		if (callback != null) {
			callback.updateStatus(uploadItem, resultCode);
		}

		unregisterConnection(con.hashCode());
		return resultCode;
	}

	/**
	 * Resumable download: start is taken from uploadItem.uploadedSize, so a partly fetched item
	 * continues from that offset. For example, an uploadedSize of 4096 sends start=4096. amount is
	 * sent only when positive. targetFile and uploadItem follow the parameter list in the task's
	 * arguments.
	 */
	public int downloadFileAsync(Object reference, File targetFile,
			UploadItem uploadItem, int amount) {
		ApiEndpoint endpoint = ApiEndpoint.PT_DOWN_FILE;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fileId", uploadItem.fileId));
		params.add(new BasicNameValuePair("start", String.valueOf(uploadItem.uploadedSize)));

		if (amount > 0)
			params.add(new BasicNameValuePair("amount", String.valueOf(amount)));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params, targetFile,
				uploadItem);
	}

	/**
	 * Blocking form of downloadFileAsync with the same parameters. The callback is attached as the
	 * connection's listener, and the resumeDownload result code is returned directly.
	 */
	public int downloadFile(Object reference, File targetFile,
			UploadItem uploadItem, int amount) {
		ApiEndpoint endpoint = ApiEndpoint.PT_DOWN_FILE;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fileId", uploadItem.fileId));
		params.add(new BasicNameValuePair("start", String.valueOf(uploadItem.uploadedSize)));

		if (amount > 0)
			params.add(new BasicNameValuePair("amount", String.valueOf(amount)));

		HttpClient con = new HttpClient();
		con.setListener(callback);
		registerConnection(con);
		BaseRes res = executeRequestWithFile(con, endpoint.getUrl(), endpoint,
				params, targetFile, uploadItem);
		unregisterConnection(con.hashCode());
		return res.getResult();
	}

	/**
	 * type 1, 2 and 3 pick the photo, music and movie thumbnail endpoints. Any other value keeps
	 * the photo endpoint set before the switch. The image is written to targetFile, and the
	 * download's result code is returned.
	 */
	public int getThumbnail(Object reference, int type, String fileId,
			int size, File targetFile) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_PHOTO_THUMBNAIL;

		switch (type) {
		case 1:
			endpoint = ApiEndpoint.PT_GET_PHOTO_THUMBNAIL;
			break;
		case 2:
			endpoint = ApiEndpoint.PT_GET_MUSIC_THUMBNAIL;
			break;
		case 3:
			endpoint = ApiEndpoint.PT_GET_MOVIE_THUMBNAIL;
			break;
		default:
			break;
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fileId", fileId));
		params.add(new BasicNameValuePair("size", String.valueOf(size)));

		HttpClient con = new HttpClient();
		registerConnection(con);
		BaseRes res = executeRequestWithFile(con, endpoint.getUrl(), endpoint,
				params, targetFile, null);
		unregisterConnection(con.hashCode());
		return res.getResult();
	}

	/**
	 * fileIds are joined with commas into a single fileId value; for example, {"a1","b2"} becomes
	 * "a1,b2". message and subject are optional, while sendTo and sendFrom are always sent.
	 */
	public int sendMail(Object reference, String sendTo, String subject,
			String message, String[] fileIds, String sendFrom) {

		ApiEndpoint endpoint = ApiEndpoint.PT_SEND_MAIL;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sendTo", sendTo));

		if (!TextUtils.isEmpty(message)) {
			params.add(new BasicNameValuePair("message", message));
		}

		if (!TextUtils.isEmpty(subject)) {
			params.add(new BasicNameValuePair("subject", subject));
		}

		params.add(new BasicNameValuePair("fileId", TextUtils.join(",", fileIds)));
		params.add(new BasicNameValuePair("sendFrom", sendFrom));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Posts fileId to create a public link.
	 */
	public int addPublicLink(Object reference, String fileId) {
		ApiEndpoint endpoint = ApiEndpoint.PT_ADD_PUBLIC_LINK;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fileId", fileId));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * fileIds is already one string here and is sent as is. The device ID goes under newDeviceId,
	 * and modifyDate stamps the current time.
	 */
	public int clearFileTrash(Object reference, String fileIds, String deviceId) {
		ApiEndpoint endpoint = ApiEndpoint.PT_CLEAR_FILE_TRASH;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fileIds", fileIds));

		if (!TextUtils.isEmpty(deviceId)) {
			params.add(new BasicNameValuePair("newDeviceId", deviceId));
		}

		params.add(new BasicNameValuePair("modifyDate", FormatUtil.DATE_FORMAT.format(Long
				.valueOf(System.currentTimeMillis()))));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);

	}

	/**
	 * Posts a new album with only its name.
	 */
	public int createTvAlbum(Object reference, String albumName) {

		ApiEndpoint endpoint = ApiEndpoint.PT_CREATE_TV_ALBUM;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("albumName", albumName));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);

	}

	/**
	 * order is sent under the name sort, as in the other album lists.
	 */
	public int getMyTvAlbumList(Object reference, int start, int rows,
			String order, String type) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_MY_TV_ALBUM_LIST;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		if (start >= 0)
			params.add(new BasicNameValuePair("start", String.valueOf(start)));

		if (rows > 0)
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));

		if (!TextUtils.isEmpty(order))
			params.add(new BasicNameValuePair("sort", order));

		if (!TextUtils.isEmpty(type))
			params.add(new BasicNameValuePair("type", type));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * albumId travels as a parameter here rather than in the URL path.
	 */
	public int getTvAlbumFileInfo(Object reference, String albumId) {

		ApiEndpoint endpoint = ApiEndpoint.PT_GET_TV_ALBUM_FILE_INFO;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("albumId", albumId));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);

	}

	/**
	 * The album ID goes into the URL path, and the recipient address is sent as targetUserEmail
	 * with the message and subject.
	 */
	public int inviteTvAlbumByMail(Object reference, String albumId,
			String userEmail, String subject, String message) {

		ApiEndpoint endpoint = ApiEndpoint.PT_INVITE_SEND_MAIL_TV_ALBUM;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("targetUserEmail", userEmail));
		params.add(new BasicNameValuePair("message", message));
		params.add(new BasicNameValuePair("subject", subject));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getFormattedUrl(albumId), requestParam,
				params);

	}

	/**
	 * executeRequestFull sends this as a GET, with accessAuth fixed at W among the parameters and
	 * the album ID in the path.
	 */
	public int requestTvAlbumShareLink(Object reference, String albumId) {

		ApiEndpoint endpoint = ApiEndpoint.PT_REQUEST_TV_ALBUM_SHARE_LINK;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessAuth", "W"));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getFormattedUrl(albumId), requestParam,
				params);

	}

	/**
	 * Uses the same optional start, rows, sort and type rules as getMyTvAlbumList.
	 */
	public int getInvitedTvAlbumList(Object reference, int start, int rows,
			String order, String type) {

		ApiEndpoint endpoint = ApiEndpoint.PT_GET_INVITED_TV_ALBUM_LIST;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (start >= 0)
			params.add(new BasicNameValuePair("start", String.valueOf(start)));

		if (rows > 0)
			params.add(new BasicNameValuePair("rows", String.valueOf(rows)));

		if (!TextUtils.isEmpty(order))
			params.add(new BasicNameValuePair("sort", order));

		if (!TextUtils.isEmpty(type))
			params.add(new BasicNameValuePair("type", type));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * The accept flag is boxed as a Boolean and formatted into the URL together with the album ID,
	 * so the POST carries no parameter list.
	 */
	public int acceptTvAlbumInvite(Object reference, String albumId,
			boolean isAccept) {
		ApiEndpoint endpoint = ApiEndpoint.PT_ACCEPT_TV_ALBUM_INVITE;

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getFormattedUrl(albumId, Boolean.valueOf(isAccept)),
				requestParam);

	}

	public int getTvAlbumInfo(Object reference, String albumId) {

		ApiEndpoint endpoint = ApiEndpoint.PT_GET_TV_ALBUM_INFO;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("albumId", albumId));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);

	}

	public int getTvAlbumFolderId(Object reference, String albumId) {

		ApiEndpoint endpoint = ApiEndpoint.PT_GET_TV_ALBUM_FOLDER_ID;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("albumId", albumId));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);

	}

	/**
	 * albumContent is sent under the name comment, and the album ID fills the URL.
	 */
	public int setTvAlbumFileComment(Object reference, String albumId,
			String albumContent) {
		ApiEndpoint endpoint = ApiEndpoint.PT_SET_TV_ALBUM_FILE_COMMENT;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("comment", albumContent));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getFormattedUrl(albumId), requestParam,
				params);
	}

	/**
	 * Passes an empty list, so the only input is the album ID in the URL.
	 */
	public int getTvAlbumFileComment(Object reference, String albumId) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_TV_ALBUM_FILE_COMMENT;
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getFormattedUrl(albumId), requestParam,
				params);
	}

	/**
	 * clause_sqno is always sent here, even when 0, unlike login, which omits values of 0 or
	 * below.
	 */
	public int agreeTerms(Object reference, String userId,
			int clause_sqno) {
		ApiEndpoint endpoint = ApiEndpoint.PT_TERM_AGREE;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("clause_sqno", String.valueOf(clause_sqno)));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * Registers the device for push notifications. The stored push registration ID is copied into
	 * the static PushConfig.pushKey and also sent as DEVICE_ID. The device UUID is sent as
	 * USER_ID.
	 */
	public int registerPush(Object reference) {

		ApiEndpoint endpoint = ApiEndpoint.PT_SET_PUSHSERVICE_APP_REGISTER;

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		String strDeviceId = AppPreferences.getPushRegId();
		PushConfig.pushKey = strDeviceId;

		String strPhoneNumber = "";

		String strMacAddress = DeviceInfo3.getUuid(context);

		Logger2.info("USER_ID = " + strMacAddress);

		// The phone number is blank here, so this throws IllegalArgumentException when the device
		// UUID is also empty. The checks on fixed strings never trip.
		if (TextUtils.isEmpty("UCLOUD")
				|| TextUtils.isEmpty("YOUR_AUTH_KEY")
				|| (TextUtils.isEmpty(strPhoneNumber) && TextUtils
						.isEmpty(strMacAddress)))
			throw new IllegalArgumentException(
					"check CP_ID, AUTH_KEY, CTN, USER_ID");

		params.add(new BasicNameValuePair("CP_ID", "UCLOUD"));
		params.add(new BasicNameValuePair("AUTH_KEY", "YOUR_AUTH_KEY"));

		if (!TextUtils.isEmpty("AndroidAppInstall"))
			params.add(new BasicNameValuePair("SVCBEAN", "AndroidAppInstall"));

		if (!TextUtils.isEmpty("YOUR_APP_ID"))
			params.add(new BasicNameValuePair("APP_ID", "YOUR_APP_ID"));

		if (!TextUtils.isEmpty(strDeviceId))
			params.add(new BasicNameValuePair("DEVICE_ID", strDeviceId));

		if (!TextUtils.isEmpty(strPhoneNumber))
			params.add(new BasicNameValuePair("CTN", strPhoneNumber));

		if (!TextUtils.isEmpty(strMacAddress))
			params.add(new BasicNameValuePair("USER_ID", strMacAddress));

		if (!TextUtils.isEmpty(""))
			params.add(new BasicNameValuePair("IMEI", ""));

		if (!TextUtils.isEmpty("7"))
			params.add(new BasicNameValuePair("PUSH_TYPE", "7"));

		if (!TextUtils.isEmpty("Y"))
			params.add(new BasicNameValuePair("DUPL_YN", "Y"));

		if (!TextUtils.isEmpty(""))
			params.add(new BasicNameValuePair("RESV_DATA", ""));

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(endpoint.getUrl(), requestParam, params);
	}

	/**
	 * The URL comes from CloudPaths.UrlConfig rather than from the endpoint, and null is passed as
	 * the parameter list.
	 */
	public int getSuperlinkPolicy(Object reference) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_SUPERLINK_POLICY;

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsync(CloudPaths.UrlConfig.getSuperlinkPolicyUrl(),
				requestParam, null);
	}

	/**
	 * Builds a path segment from the service flag and the folder. isJoyn true with folderId 42
	 * gives joyn/42, and false gives uma/42; that segment is substituted into the superlink
	 * format. The ADataInfo list travels in place of a parameter list, and executeRequestFull
	 * sends it with sendFileListXml.
	 */
	public int getSuperlink(Object reference, boolean isJoyn, String folderId,
			ArrayList<ADataInfo> cloudItems) {
		ApiEndpoint endpoint = ApiEndpoint.PT_GET_SUPERLINK;
		String tmp = isJoyn ? "joyn/" : "uma/";
		tmp += folderId;
		String url = String.format(CloudPaths.UrlConfig.getSuperlinkFormat(),
				tmp);

		Logger2.info("URL:" + url);

		NetworkRequest requestParam = new NetworkRequest(this, reference,
				endpoint);
		return startAsyncFlagged(url, requestParam, cloudItems);
	}

	/**
	 * Plain request with no file or superlink items. relogined starts false, so a 24401 reply may
	 * trigger one relogin and retry.
	 */
	protected BaseRes executeRequest(HttpClient conn, String strUrl,
			ApiEndpoint pt, List<NameValuePair> params) {
		return executeRequestFull(conn, strUrl, pt, params, null, null, null,
				false);
	}

	/**
	 * Used for uploads, downloads and thumbnails, which need a target file or an UploadItem.
	 */
	protected BaseRes executeRequestWithFile(HttpClient conn, String strUrl,
			ApiEndpoint pt, List<NameValuePair> params, File file, UploadItem uploadItem) {
		return executeRequestFull(conn, strUrl, pt, params, file, uploadItem,
				null, false);
	}

	/**
	 * Central dispatcher for every request path in this class. The endpoint picks the HttpClient
	 * call: GET, POST, PUT or DELETE with params, an XML file list for superlinks, or a transfer
	 * call whose int result is wrapped in a new BaseRes. Any exception is caught and returned as
	 * buildErrorResult's result instead of being thrown.
	 */
	protected BaseRes executeRequestFull(HttpClient conn, String strUrl,
			ApiEndpoint pt, List<NameValuePair> params, File file,
			UploadItem uploadItem, ArrayList<ADataInfo> cloudItems,
			boolean relogined) {
		BaseRes res = null;
		try {
			switch (pt) {
			// GET
			case PT_UPDATE:
			case PT_QUOTA:
			case PT_INIT_ALL:
			case PT_INIT_WORK:
			case PT_GET_FOLDER_INFO:
			case PT_GET_FOLDER_LIST:
			case PT_GET_FOLDER_LIST_ALL:
			case PT_GET_CHILD_FOLDER_LIST:
			case PT_GET_FILE_INFO:
			case PT_CHECK_FILE_DUFLICATE:
			case PT_SEARCH_FILE:
			case PT_GET_FILE_MODIFY_INFO:
			case PT_GET_FILE_LIST_BY_FOLDER:
			case PT_GET_FAVORITE_FILE_LIST:
			case PT_GET_FAVORITE_FILE_FOLDER:
			case PT_GET_DOCUMENT_LIST:
			case PT_GET_DOCUMENT_FOLDER_LIST:
			case PT_GET_DOCUMENT_LIST_BY_FOLDER:
			case PT_GET_DOCUMENT_LIST_BY_TYPE:
			case PT_GET_MOVIE_LIST:
			case PT_GET_MOVIE_FOLDER_LIST:
			case PT_GET_MOVIE_LIST_BY_FOLDER:
			case PT_GET_MOVIE_STREAMING:
			case PT_GET_MUSIC_LIST:
			case PT_GET_MUSIC_FOLDER_LIST:
			case PT_GET_MUSIC_LIST_BY_FOLDER:
			case PT_GET_PHOTO_LIST:
			case PT_GET_PHOTO_FOLDER_LIST:
			case PT_GET_PHOTO_LIST_BY_FOLDER:
			case PT_GET_LIST_BY_TAG:
			case PT_GET_PHOTO_FOLDER_LIST_BY_MONTH:
			case PT_GET_PHOTO_LIST_BY_MONTH:
			case PT_CHECK_SUSPEND_SERVICE:
			case PT_GET_SYNCTREE_INFO:
			case PT_GET_SHARED_FOLDER_LIST:
			case PT_GET_SHARED_USER_LIST:
			case PT_GET_INVITED_FOLDER_LIST:
			case PT_GET_INVITER_INFO:
			case PT_GET_GUEST_FOLDER_LIST:
			case PT_GET_MY_TV_ALBUM_LIST:
			case PT_GET_TV_ALBUM_FOLDER_ID:
			case PT_GET_TV_ALBUM_INFO:
			case PT_GET_INVITED_TV_ALBUM_LIST:
			case PT_GET_TV_ALBUM_FILE_LIST:
			case PT_REQUEST_TV_ALBUM_SHARE_LINK:
			case PT_GET_TV_ALBUM_FILE_COMMENT:
			case PT_GET_TV_ALBUM_FILE_INFO:
			case PT_GET_TAG_FOLDERLIST_BY_TYPE:
			case PT_SET_PUSHSERVICE_APP_REGISTER:
			case PT_SET_PUSHSERVICE_APP_UNREGISTER:
			case PT_PUSH_TEST:
			case PT_CHANGE_HWP:
			case PT_GET_SUPERLINK_POLICY:
			case PT_GET_FILE_COUNT:
				// params may be null here, as it is from initWorkParsed and getSuperlinkPolicy.
				res = conn.sendGet(strUrl, params);
				break;
			case PT_GET_SUPERLINK:
				res = conn.sendFileListXml(strUrl, cloudItems);
				break;
			// POST
			case PT_REQUEST_SIMPLE_LOGIN:
			case PT_REQUEST_SIMPLE_LOGIN2:
			case PT_GET_MEM_NO:
			case PT_GET_CAPTCHA:
			case PT_LOGIN:
			case PT_CREATE_FOLDER:
			case PT_CLEAR_FOLDER_TRASH:
			case PT_CHECK_NAME:
			case PT_CREATE_FILE:
			case PT_MOVE_FILE:
			case PT_CLEAR_FILE_TRASH:
			case PT_SEND_MAIL:
			case PT_ADD_PUBLIC_LINK:
			case PT_ACCEPT_INVITE:
			case PT_IAP:
			case PT_IAP_LTE:
			case PT_IAP_SEARCH:
			case PT_CREATE_TV_ALBUM:
			case PT_ACCEPT_TV_ALBUM_INVITE:
			case PT_SET_TV_ALBUM_FILE_COMMENT:
			case PT_INVITE_SEND_MAIL_TV_ALBUM:
			case PT_TERM_AGREE:
			case PT_TAG_SET:
			case PT_MAKE_SHARE_LINK:
			case PT_MODIFY_SHARE_FOLDER:
			case PT_SEND_SHARE_LINK_MAIL:
				res = conn.sendPost(strUrl, params);
				break;
			// PUT
			case PT_MODIFY_FOLDER:
			case PT_MOVE_FOLDER:
			case PT_COPY_FOLDER:
			case PT_RENAME_FILE:
			case PT_COPY_FILE:
			case PT_SET_FAVORITE_FOLDER:
			case PT_SET_FAVORITE_FILE:
			case PT_COPY_MOVIE_FILE_TO_TV_ALBUM:
				res = conn.sendPut(strUrl, params);
				break;
			// DELETE
			case PT_LOGOUT:
			case PT_DELETE_FOLDER:
			case PT_DELETE_FILE:
			case PT_DELETE_PUBLIC_LINK:
			case PT_CLEAR_TRASH:
			case PT_DELETE_TV_ALBUM_SHARED_USER:
			case PT_CANCEL_INVITED_TV_ALBUM:
			case PT_DELETE_SHARE_USER:
			case PT_DELETE_SHARE_FOLDER:
				res = conn.sendDelete(strUrl, params);
				break;
			// FILE UPLOAD
			case PT_UPLOAD_FILE:
				res = new BaseRes();
				// createAndUpload takes the whole UploadItem; params and file are not used for
				// uploads.
				res.setResult(conn.createAndUpload(strUrl, uploadItem));
				break;
			// FILE DOWNLOAD
			case PT_DOWN_FILE:
				res = new BaseRes();
				// resumeDownload receives params, which carry the start offset, plus the target
				// file and the uploadItem.
				res.setResult(conn.resumeDownload(strUrl, params, file,
						uploadItem));
				break;
			// FILE DOWNLOAD
			case PT_GET_PHOTO_THUMBNAIL:
			case PT_GET_MUSIC_THUMBNAIL:
			case PT_GET_MOVIE_THUMBNAIL:
				res = new BaseRes();
				// Thumbnails use a plain download into file, with no UploadItem.
				res.setResult(conn.downloadFile(strUrl, params, file));
				break;
			case PT_CRASH_REPORT:
				res = new BaseRes();
				// The crash report is sent as multipart with the params and the file.
				res.setResult(conn.uploadMultipart(strUrl, params, file));
				break;
			default:
				break;
			}

			// The retry below passes relogined as true, so a repeated 24401 on the retried request
			// is returned as is rather than starting another relogin.
			if (pt == ApiEndpoint.PT_LOGIN // 로그인은 제외
					|| relogined) {
				return res;
			}

			// 자동 재로그인 처리를 수행합니다.
			if (res.getResult() == 24401) {
				// 기존 사용자 명으로 로그인합니다.
				res = reloginAndRetry();
				// If relogin fails, its result replaces the original 24401 for the caller.
				// Examples are 20010 for a changed SIM and -19 for a mismatched simple-login ID.
				if (res.isSuccess()) {
					// 로그인에 성공했다면 요청을 다시 수행합니다.
					res = executeRequestFull(conn, strUrl, pt, params, file,
							uploadItem, cloudItems, true);
				}
			}
		} catch (Exception e) {
			Logger2.error(e);
			res = buildErrorResult(e);
		}
		return res;
	}

	/**
	 * Keyed by hashCode, the same value each caller later passes to unregisterConnection.
	 */
	private void registerConnection(HttpClient con) {
		Logger2.info("con.hashCode() = " + con.hashCode());
		connections.put(con.hashCode(), con);
	}

	/**
	 * Removing a key that is not present does nothing, so unregistering after cancelAll has
	 * already removed the entry has no effect.
	 */
	private void unregisterConnection(int code) {
		connections.remove(code);
	}

	/**
	 * Cancels every running task with interruption and closes every registered connection. Tasks
	 * stay in runningTasks after being cancelled. Each connection is unregistered before it is
	 * closed, so a synchronous call that finishes afterwards finds nothing left to remove.
	 */
	public void cancelAll() {
		for (int i = 0; i < runningTasks.size(); i++) {

			// cancel(true) allows the task's worker thread to be interrupted.
			runningTasks.get(runningTasks.keyAt(i)).cancel(true);
		}

		// 목록에서 제거하면서 순회하므로 뒤에서부터 처리한다.
		for (int i = connections.size() - 1; i >= 0; i--) {
			HttpClient con = connections.get(connections.keyAt(i));
			Logger2.info("con.hashCode() = " + con.hashCode());
			unregisterConnection(con.hashCode());

			con.closeConnection();
		}
	}

	public void setCallback(ServiceCallback callback) {
		this.callback = callback;
	}

	public void setListener(NetworkListener listener) {
		this.listener = listener;
	}

	/**
	 * Takes the id returned by an async method. It returns false when no task with that id is
	 * registered. Otherwise it returns what cancel(true) reports, which is false for a task that
	 * has already finished.
	 */
	public boolean cancelTask(int resultCode) {
		RequestTask asyncNetwork = runningTasks.get(resultCode);
		if (asyncNetwork != null) {
			return asyncNetwork.cancel(true);
		} else {
			return false;
		}
	}

	/**
	 * After removal, cancelTask returns false for this id and cancelAll no longer reaches the
	 * task.
	 */
	void removeRunningTask(int resultCode) {
		runningTasks.remove(resultCode);
		Logger2.info("List size = " + runningTasks.size());
	}

}
