/*
 * Base for per-command handlers; the default handle leaves the frame untouched.
 */
package com.wellevik.lib.request;

class CommandHandler
{
	CommandHandler()
	{

	}

	void handle(com.wellevik.lib.request.IpcFrame frame)
	{

	}
}
