/*
 * Collects data items that clients send in by message, and hands them back in pages of at most
 * 100. Every handled message first restarts a single 60-second delayed message 0 on the handler.
 * Adding replies with the new count. When that count equals the message's arg1, a copy of the
 * buffer is cached under "EXTRA_LIST" and the buffer is emptied. Other messages report the count,
 * return a page starting at arg1, or empty the buffer.
 */
package com.eltarix.widgets.uucloud.service;

import android.os.Message;

import com.eltarix.widgets.uucloud.UCloudApplication;
import com.eltarix.widgets.uucloud.network.response.ADataInfo;
import com.eltarix.widgets.uucloud.util.Logger2;

import java.util.ArrayList;

public class ImageDataService<Temp extends ADataInfo> extends BaseService {
	private ArrayList<Temp> m_arList = new ArrayList<Temp>();

	private ImageDataHandler m_handler = new ImageDataHandler(this);

	/**
	 * Removing any pending message 0 before posting keeps only one queued, so the 60 seconds
	 * always count from the most recent message.
	 */
	private void resetIdleTimer() {
		m_handler.removeMessages(0);
		Message message = m_handler.obtainMessage(0);
		m_handler.sendMessageDelayed(message, 60000);
	}

	@Override
	public void startWork() {
		Logger2.debug(new Object[] { "onStartService" });
		resetIdleTimer();
	}
	@Override
	public void stopWork() {
		Logger2.debug(new Object[] { "onStopService" });
		
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleServiceMessage(Message msg) {
		resetIdleTimer();

		switch (msg.what) {
		case 10001:
			Logger2.debug(new Object[] { "MSG_GET_COUNT" });
			sendMessageArg(10001, m_arList.size());
			break;
		case 9998:
			Logger2.log("MSG_ADD_LIST");
			if (null != msg.obj) {
				// An object that is neither a list nor an ADataInfo adds nothing, but the
				// unchanged count is still sent back below.
				if (msg.obj instanceof ArrayList<?>) {
					m_arList.addAll((ArrayList<Temp>) msg.obj);
				} else if (msg.obj instanceof ADataInfo) {
					m_arList.add((Temp) msg.obj);
				}
			}
			
			Logger2.debug(new Object[] { "m_arList.size = " + m_arList.size() });
			sendMessageArg(9998, m_arList.size());
			
			// once the expected count (arg1) is reached, hand the list over and start again
			if (m_arList.size() == msg.arg1) {
				@SuppressWarnings("rawtypes")
				ArrayList extra = (ArrayList) m_arList.clone();
				UCloudApplication.putCache("EXTRA_LIST", extra);
				m_arList.clear();
			}
			break;
		case 9999: {
			Logger2.debug(new Object[] { "m_arList.size = " + m_arList.size() });

			// return at most 100 items starting at arg1
			int fromSize = msg.arg1;
			int limitSize = 100;

			// Example: 250 items with arg1 200 gives 200..250, so 50 items; arg1 above the size
			// gives an empty list.
			int endSize = fromSize + limitSize;
			if (endSize > m_arList.size()) {
				endSize = m_arList.size();
			}
			// Clamping the start to the end keeps subList from throwing when arg1 is past the
			// data.
			if (fromSize > endSize) {
				fromSize = endSize;
			}

			ArrayList<Temp> arList = new ArrayList<Temp>();
			// Copying the subList view means the page sent out is not tied to later changes to
			// m_arList.
			arList.addAll(m_arList.subList(fromSize, endSize));
			
			sendData(9999, arList);
			break;
		}
		case 10000:
			Logger2.debug(new Object[] { "MSG_CLEAR_LIST" });
			m_arList.clear();
			sendMessageArg(10000, 0);
			break;
		}
	}

	@Override
	public void shutdown() {
		stopSelf();
	}
}
