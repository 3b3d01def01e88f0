/*
 * Client side of a Messenger link to a BaseService subclass. It binds with BIND_AUTO_CREATE,
 * forwards int codes and Serializable payloads, and tells the service when it leaves. The
 * constructor binds only if the service already appears among running services, while restart
 * starts it and then binds. Messages are sent only while bound and once serviceMessenger is set;
 * otherwise they are dropped. Payloads travel in a Bundle under "EXTRA_BUNDLE_DATA", and lists of
 * more than 100 items are split into chunks.
 */
package com.eltarix.widgets.uucloud.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class ServiceConnector<FragmentData extends ADataInfo> {
	/**
	 * Flag indicating whether we have called bind on the service.
	 */
	private boolean bound;
	private final Context context;

	/**
	 * Messenger for communicating with service.
	 */
	Messenger serviceMessenger = null;
	Handler handler = null;
	
	/**
	 * Sent as replyTo with the 9993 message, so the service sees this client's reply channel.
	 */
	final Messenger replyMessenger = new Messenger(new ServiceMessageHandler(
			this));

	protected ArrayList<FragmentData> items = new ArrayList<FragmentData>();
	
	private final ServiceConnection connection = new ClientConnection(this);
	private final Class<? extends BaseService> serviceClass;

	public ServiceConnector(Context context,
			Class<? extends BaseService> serviceClass, Handler handler) {

		Logger2.trace(getClass().getSimpleName());
		this.context = context;
		this.serviceClass = serviceClass;
		this.handler = handler;

		if (isServiceRunning()) {
			bindTargetService();
		}

	}

	// Sends a large list to the service in chunks of at most 100 items.
	public void sendInBatches(int what, ArrayList<FragmentData> arrItems) {
		final int UNIT = 100;
		int nTotal = arrItems.size();
		Logger2.log("nTotal = " + nTotal);
		for (int nStart = 0; nStart < nTotal;) {
			// Example: 250 items give chunks 0–100, 100–200 and 200–250. Each chunk goes as code
			// 9996, with arg1 set to the caller's code and arg2 to the full count of 250.
			int nEnd = (nStart + UNIT) > nTotal ? nTotal : nStart + UNIT;

			Logger2.log("nStart = " + nStart);
			Logger2.log("nEnd = " + nEnd);
			ArrayList<FragmentData> arrSubItems = new ArrayList<FragmentData>();
			// subList only gives a view, so the slice is copied into its own ArrayList before it
			// is put in the Bundle.
			arrSubItems.addAll(arrItems.subList(nStart, nEnd));

			sendMessage(9996, what, nTotal,
					arrSubItems);

			nStart = nEnd;
		}
	}

	public static void startService(Context context,
			Class<? extends BaseService> serviceClass) {
		context.startService(new Intent(context, serviceClass));
	}

	public static void stopService(Context context,
			Class<? extends BaseService> serviceClass) {
		context.stopService(new Intent(context, serviceClass));
	}

	private void startTargetService() {
		startService(context, serviceClass);
	}

	private void bindTargetService() {
		context.bindService(new Intent(context, serviceClass), connection,
				Context.BIND_AUTO_CREATE);
		// bound becomes true as soon as the bind call is made, before any connection arrives, so
		// sendMessage still waits for serviceMessenger.
		bound = true;
	}

	private void unbindTargetService() {
		if (bound) {
			// If we have received the service, and hence registered with it,
			// then now is the time to unregister.
			try {
				if (serviceMessenger != null) {
					// Code 9993 goes to the service before unbinding, and only if a messenger was
					// received.
					Message msg = Message
							.obtain(null, 9993);
					msg.replyTo = replyMessenger;
					serviceMessenger.send(msg);
				}
				// Detach our existing connection.
				context.unbindService(connection);
				bound = false;
			} catch (Exception t) {
				Logger2.trace(t);
			}
			Logger2.debug("Unbinding.");
		}
	}
	
	public void restart() {
		startTargetService();
		bindTargetService();
	}

	public void sendMessage(int what) {
		sendMessage(Message.obtain(null, what));
	}

	public void sendMessage(int what, int arg1) {
		sendMessage(Message.obtain(null, what, arg1, 0));
	}

	public void sendMessage(int what, int arg1, int arg2,
			Serializable dataSource) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("EXTRA_BUNDLE_DATA", dataSource);

		sendMessage(Message.obtain(null, what, arg1, arg2, bundle));
	}

	public void sendData(int what, Serializable data) {

		if (data instanceof ArrayList) {

			int size = ((ArrayList<?>) data).size();

			final int BATCH_SIZE = 100;

			// A list of exactly 100 items still goes as one message; 101 or more are batched.
			if (size > BATCH_SIZE) {
				sendInBatches(what, (ArrayList<FragmentData>) data);
			} else {
				sendMessage(what, 0, 0, data);
			}

		} else {
			sendMessage(what, 0, 0, data);
		}

	}

	public void sendMessage(Message message) {
		// Messages sent before the connection supplies a messenger, or after unbinding, are
		// silently lost.
		if (bound && serviceMessenger != null) {
			try {
				serviceMessenger.send(message);
			} catch (RemoteException e) {
				Logger2.trace(e);
			}
		}
	}

	public void disconnect() {
		unbindTargetService();
	}
	
	public boolean isServiceRunning() {
	    // Compares the fully qualified class name against every running service on the device.
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceClass.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	

}
