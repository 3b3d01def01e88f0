/*
 * Routes a command-request frame to the owning connection's onRequestCmd, which rewrites the frame
 * in place.
 */
package com.wellevik.lib.request;

final class CmdRequestHandler extends CommandHandler
{
	private IpcServer server;

	CmdRequestHandler(IpcServer server)
	{
		super();

		this.server = server;
	}

	@Override
	final void handle(com.wellevik.lib.request.IpcFrame frame)
	{
		server.onRequestCmd(frame);
	}
}
