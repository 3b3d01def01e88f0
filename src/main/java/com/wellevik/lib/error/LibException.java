package com.wellevik.lib.error;

/**
 * NSRM 내부에서 사용되는 예외 처리 객체.
 */
@SuppressWarnings("serial")
public final class LibException extends Exception
{
	/**
	 * NSRM 내부에서 사용되는 예외 객체를 생성한다.
	 * @param msg 예외 메세지
	 */
	public LibException(String msg)
	{
		// Only the message is stored; no cause is chained.
		super(msg);
	}
}
