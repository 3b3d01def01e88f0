/*
 * Answers a ping by replacing the frame payload with the RequestManager's info JSON, which
 * IpcServer then writes back.
 */
package com.wellevik.lib.request;

import com.wellevik.lib.util.Logger;

final class PingHandler extends CommandHandler
{
	private IpcServer server;

	PingHandler(IpcServer server)
	{
		super();

		this.server = server;
	}

	@Override
	final void handle(com.wellevik.lib.request.IpcFrame frame)
	{
		IpcServer server = this.server;

		Logger.d(server.getClass(), "OnPingRequest!!!");

		// getInfoJson is called twice, once for this log and once for the reply.
		Logger.d(server.getClass(), "OnPingRequest :: GetInfo = " + server.service.getInfoJson());

		frame.payload = server.service.getInfoJson();
	}
}
