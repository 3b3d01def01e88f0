package com.eltarix.widgets.uucloud.service;

/**
 * Transfer results of the queue checks: done, cancelled by the user, paused by the user.
 */
final class UploadErrorType
{
	static final int SUCCESS = 0;
	/**
	 * 1 is not among these; both 2 and 3 stop a running transfer.
	 */
	static final int USER_CANCELLED = 2;
	static final int USER_STOPPED = 3;
}
