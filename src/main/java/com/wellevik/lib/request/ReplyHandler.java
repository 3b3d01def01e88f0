/*
 * Forwards a reply payload to the RequestManager's sendToNetty and answers with an ACK.
 */
package com.wellevik.lib.request;

import com.wellevik.lib.util.Logger;

import org.json.JSONException;

final class ReplyHandler extends CommandHandler
{
	private IpcServer server;

	ReplyHandler(IpcServer server)
	{
		super();

		this.server = server;
	}

	@Override
	final void handle(com.wellevik.lib.request.IpcFrame frame)
	{
		IpcServer server = this.server;

		Logger.d(server.getClass(), "OnReply!!!");

		try
		{
			// Non-JSON data is only logged at debug level and nothing is forwarded.
			IpcPayload payload = new IpcPayload(frame.payload);

			server.service.sendToNetty(payload);
		}
		catch(JSONException e)
		{
			// IPC로 받은 데이터가 JSON 형식이 아닌 경우
			Logger.d(server.getClass(), "OnReply: " + e.getMessage() );
		}

		// Set on both paths, so the reply is _IPC_ACK_ whether or not the payload parsed.
		frame.payload = "_IPC_ACK_";
	}
}
