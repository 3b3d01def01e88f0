package com.wellevik.lib.request;

/**
 * Callback contract for connection loss and for messages tagged with a sender id.
 */
public interface IpcListener
{
	public void onDisconnected();
	public void onMessage(String id, String msgData);
}
