/*
 * Runs a local-socket server on a background thread that accepts IPC connections on the name
 * psw.local.ipc.desc and hands each to its own IpcServer, while keeping a JSON payload of state
 * that peers read and update. startServer launches the thread; stopServer clears the running flag
 * and connects once to release the blocked accept. On exit the thread posts a message to the
 * handler, which forgets the thread and calls stopServer again; that call now returns 1 and sends
 * the disconnected broadcast. The thread and flag changes in start and stop are guarded by lock.
 */
package com.wellevik.lib.request;

import android.content.Context;
import android.content.Intent;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;
import android.os.Message;

import com.wellevik.lib.net.PushConnection;
import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.prefs.PolicyConstants;
import com.wellevik.lib.service.PushClientService;
import com.wellevik.lib.service.ServiceGateway;
import com.wellevik.lib.util.Logger;
import com.wellevik.lib.util.Utils;

import java.io.IOException;

import org.json.JSONException;

/**
 * use IPC
 */
public class RequestManager implements Handler.Callback, IpcListener, Runnable {

	// 기본 정보
	private Context context;
	/**
	 * Created without a looper argument, so it binds to the looper of the thread constructing this
	 * object, and handleMessage runs there, not on the server thread.
	 */
	private Handler handler = new Handler(this);

	private Thread thread = null;

	/**
	 * Sent with the closed broadcast; only onDisconnected sets it to true.
	 */
	private boolean useTr = false;
	private boolean serverRunning = true;
	/**
	 * Set once stopServer has connected to the server socket, so a repeated stop does not connect
	 * again; reset when a new thread starts.
	 */
	private boolean killSent = false;

	/**
	 * The service code as text, used as the default KEEP_ALIVE_TIME.
	 */
	private final String keepAliveTime = Short.toString(PolicyConstants.serviceCode);

	private IpcPayload info = new IpcPayload();
	private Object lock;

	/**
	 * info is a JSON string from the caller; each state key gets a default and is then overwritten
	 * by any non-null value it supplies. If the string is not valid JSON, parsing throws before
	 * any put, so the payload stays without these keys.
	 */
	public RequestManager(Context context, String info) {
		Logger.d(this.getClass(), "RequestManager::RequestManager(" + info + ")");

		this.context = context;
		lock = new Object();

		try {

			IpcPayload sendInfo = new IpcPayload(info);

			this.info.put("STATE_INFO", "-1");
			this.info.put("LAST_MSGID", "-1");
			this.info.put("KEEP_ALIVE_TIME", keepAliveTime);
			this.info.put("SERVER_PKG_NAME", this.context.getPackageName());

			if (!sendInfo.isNull("STATE_INFO"))
				this.info.put("STATE_INFO", sendInfo.get("STATE_INFO"));

			if (!sendInfo.isNull("LAST_MSGID")) {
				this.info.put("LAST_MSGID", sendInfo.get("LAST_MSGID"));
			}
			if (!sendInfo.isNull("SERVER_PKG_NAME"))
				this.info.put("SERVER_PKG_NAME", sendInfo.get("SERVER_PKG_NAME"));

			if (!sendInfo.isNull("KEEP_ALIVE_TIME"))
				this.info.put("KEEP_ALIVE_TIME", sendInfo.get("KEEP_ALIVE_TIME"));

			this.info.put("LIB_VERSION", "1");

			Logger.d(this.getClass(), "mInfo = " + this.info.toString());
		} catch (JSONException e) {
			Logger.d(this.getClass(), "RequestManager: " + e.getMessage());
		}
	}

	/**
	 * Removes pending messages whose what is 0, which is CALLBACK_MSG_LOOP_STOPPED; the loop body
	 * runs once.
	 */
	private void removeCallbacks() {
		Logger.d(this.getClass(), "RequestManager::removeCallbacks()");

		for (int what = 0; what <= 0; what++)
			if (handler.hasMessages(0))
				handler.removeMessages(0);
	}

	/**
	 * Broadcasts that the IPC server closed, unless this app is the push client and the client is
	 * not running; returns 0 either way.
	 */
	private int notifyDisconnected() {
		Logger.d(this.getClass(), "RequestManager::OnDisconnected()");
		if (Utils.isPushClient(context) && !Utils.isClientRunning())
			return 0;
		Intent intent = new Intent("IPC.PUSH.PSW.BROADCAST.CLOSED");
		intent.putExtra("use_tr", useTr);
		intent.putExtra("ID", context.getPackageName());
		context.sendBroadcast(intent);
		return 0;
	}

	/**
	 * While the server thread still exists stopServer returns -2, so the closed broadcast waits
	 * until handleMessage sees the loop stop.
	 */
	@Override
	public final void onDisconnected() {
		Logger.d(this.getClass(), "RequestManager::OnStopped(true)");

		useTr = true;
		serverRunning = false;


		if (stopServer() == 1)
			notifyDisconnected();
	}

	/**
	 * Acts only while the push connection is up and only on MQTT_REGISTER, which is rebroadcast as
	 * a register intent carrying the payload id and CP_ID, limited to receivers holding the push
	 * permission; other messages are dropped.
	 */
	public final synchronized void sendToNetty(IpcPayload packet) {
		if (PushConnection.getInstance().isConnected()) {
			String msg = packet.getMsgData();
			Logger.d(this.getClass(), "SendToNetty :: msg = " + msg);
			if ("MQTT_REGISTER".equals(msg)) {
				try {
					 String id = packet.getId();
				        String cpId = (String) packet.get("CP_ID");
						Logger.d(this.getClass(), "SendToNetty :: id = " + id + ", cpId = " + cpId);
						Intent register = new Intent("com.tta.push.intent.send.REGISTER");
						register.putExtra("thirdType", 1010000);
						register.putExtra("cpId",cpId);
						register.putExtra("package",id);
						ServiceGateway.sendBroadcastToApps(context,register,"com.tta.push.permission.Push_RECEIVE");
				} catch (JSONException e) {
					Logger.e(this.getClass(), e);
				}
			}

		}
	}

	/**
	 * Stores each key and value in the shared payload; value must be non-null since equals is
	 * called on it, and CONNECT also sends the connect broadcast.
	 */
	@Override
	public final void onMessage(final String key, final String value) {
		try {
			info.put(key, value);
			if (value.equals("CONNECT")) {
				Intent intent = new Intent("IPC.PUSH.PSW.BROADCAST.CONNECT");
				context.sendBroadcast(intent);
			}
		} catch (JSONException e) {
			Logger.e(this.getClass(), e);
		}
	}

	/**
	 * Refreshes STATE_INFO from the service priority, where 1 means CONNECT and any other value
	 * DISCONNECT, then returns the whole payload as JSON.
	 */
	public final String getInfoJson() {

		try {
			info.put("STATE_INFO",
					PushClientService.getServicePriority(context) == 1 ? "CONNECT"
							: "DISCONNECT");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return info.toString();
	}

	/**
	 * Returns 1 when this app is the push client or no client is running, starting the server
	 * thread only if none exists; otherwise returns 0 and starts nothing.
	 */
	public final int startServer() {

		Logger.d(this.getClass(), "RequestManager::StartServer()");

		synchronized (lock) {
			if (Utils.isPushClient(context) || !Utils.isClientRunning()) {
				serverRunning = true;
				PushConnection.getInstance().setEventListener(this);
				if (this.thread == null) {
					killSent = false;
					this.thread = new Thread(this, RequestManager.class.getName());
					this.thread.start();
				}

				Logger.d(this.getClass(),
						"REQUEST MANAGER::Start..() return " + NsrmPolicyManager.resultName(1));

				return 1;
			} else {
				return 0;
			}
		}
	}

	public final boolean isKillSent() {
		return killSent;
	}

	/**
	 * Never cleared, so only the first stopServer call in this object's life sends FINISH_LIBRARY.
	 */
	private boolean stopRequested = false;

	public final int stopServer() {
		Logger.d(this.getClass(), "RequestManager::StopServer()");

		synchronized (lock) {
			if (!stopRequested) {
				stopRequested = true;
				if (Utils.isRequestPermission(context)) {
					context.startService(new Intent(context, PushClientService.class).setAction(
							"FINISH_LIBRARY"));
				}
			}

			// Returns -2 while the server thread exists, meaning the stop is pending until the
			// loop ends, and 1 once no thread is left.
			int result = 1;
			if (this.thread != null) {
				serverRunning = false;
				if (!killSent) {
					// connect once so the blocked accept() in the server loop returns
					LocalSocket socket = new LocalSocket();
					try {
						socket.connect(new LocalSocketAddress("psw.local.ipc.desc"));
						socket.getOutputStream().close();
						killSent = true;
					} catch (Exception e) {
						Logger.e(this.getClass(), "TouchForKill: LOCAL_SOCKET_NAME is not exits.", e);
					}
				}
				result = -2;
			} else {
				removeCallbacks();
			}

			Logger.d(this.getClass(), "REQUEST MANAGER::Stop..() return " + NsrmPolicyManager.resultName(result));

			return result;
		}
	}

	private static final int CALLBACK_MSG_LOOP_STOPPED = 0;

	/**
	 * Clearing thread first makes the following stopServer take the no-thread branch and return 1,
	 * so notifyDisconnected runs; a repeated message finds thread null and does nothing.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case CALLBACK_MSG_LOOP_STOPPED:
			Logger.d(this.getClass(), "RequestManager: CALLBACK_MSG_LOOP_STOPPED");
			if (this.thread != null) {
				this.thread = null;

				if (stopServer() == 1)
					notifyDisconnected();
			}
			break;
		}
		return true;
	}

	@Override
	public void run() {
		// When the start condition no longer holds, no socket is opened and the stop message is
		// posted at once.
		if (Utils.isPushClient(context) || !Utils.isClientRunning()) {

			LocalServerSocket serverSocket = null;
			try {
				// If binding the name throws, the stop message is posted and the thread ends.
				serverSocket = new LocalServerSocket("psw.local.ipc.desc");
				Logger.d(this.getClass(), "ServerLoop: Server Running...");
				Logger.d(this.getClass(), "ServerLoop: m_IsRun = " + serverRunning);
			} catch (IOException e) {
				Logger.e(this.getClass(), "ServerLoop: Server Socket Create Error", e);
				Logger.d(this.getClass(), "RequestManager::sendCallback("
						+ CALLBACK_MSG_LOOP_STOPPED + ")");
				handler.sendEmptyMessage(CALLBACK_MSG_LOOP_STOPPED);
				return;
			}

			while (serverRunning) {
				try {
					Logger.d(this.getClass(), "===== Before accept serverSocket =====");
					LocalSocket connectionSocket = serverSocket.accept();
					Logger.d(this.getClass(), "===== After accept serverSocket =====");
					// serverRunning is checked again because the connection made by stopServer
					// only wakes accept; that socket is closed and the loop ends.
					if (serverRunning) {
						Logger.d(this.getClass(), "===== Before create ConnectionThread =====");
						new IpcServer(connectionSocket,this,
								context).start();
						Logger.d(this.getClass(), "===== After create ConnectionThread =====");
					} else {
						connectionSocket.close();
						break;
					}
				} catch (IOException e) {
					Logger.e(this.getClass(), e);
					// An accept error also ends the loop, and the stop message is still posted
					// below.
					break;
				}
			}

			try {
				serverSocket.close();
				Logger.d(this.getClass(), "ServerLoop: LOCAL Closed");
			} catch (IOException e) {
				Logger.i(this.getClass(), "ServerLoop: " + e.getMessage());
			}
		}

		Logger.d(this.getClass(), "RequestManager::sendCallback(" + CALLBACK_MSG_LOOP_STOPPED
				+ ")");
		handler.sendEmptyMessage(CALLBACK_MSG_LOOP_STOPPED);
	}
}
