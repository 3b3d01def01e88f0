package com.eltarix.widgets.uucloud.service;

/**
 * Message ids the transfer screens send to the upload and download services.
 */
final class DBCenter
{
	/**
	 * Ids must match what the screens send; 10005 and 10006 are taken by progress replies.
	 */
	static final int MSG_ADD_ITEM = 9998;
	static final int MSG_CANCEL_ALL_ITEM = 9999;
	static final int MSG_CANCEL_ITEM = 10000;
	static final int MSG_GET_ITEM_LIST = 10002;
	static final int MSG_PAUSE_ITEM = 10007;
	static final int MSG_REMOVE_ITEM = 10008;
	static final int MSG_RESUME_ITEM = 10009;
}
