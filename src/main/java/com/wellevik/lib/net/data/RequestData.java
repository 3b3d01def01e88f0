/*
 * Base for outgoing frames, supplying a process-wide transaction ID counter shared by every
 * subclass.
 */
package com.wellevik.lib.net.data;

import android.content.Context;

/**
RequestData 데이터
*/
public abstract class RequestData extends PushData
{
	/**
	 * Seeded from the low 16 bits of the clock. Each call advances it, and it wraps from 32767 to
	 * -32768.
	 */
	private static short mTransactionIdOriginator = (short) System.currentTimeMillis();
	private final static Object lock = new Object();

	public RequestData(Context context)
	{
		super(context);
	}
	
	public static short getNextTransactionID()
	{
		short transactionID;
		
		// 0은 유효한 트랜잭션 ID로 쓰지 않으므로 건너뜀
		do {
			// The lock makes the read and the increment one step, so two concurrent callers cannot
			// read the same value before it advances.
			synchronized (lock) { 
				transactionID = mTransactionIdOriginator;
				mTransactionIdOriginator = (short) (mTransactionIdOriginator + 1);
			}
		} while (transactionID == 0);
		
		return transactionID;
	}	
}
