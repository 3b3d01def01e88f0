package com.wellevik.lib.nsrm;

import android.content.Context;

import com.wellevik.lib.nsrm.http.KPODHttpClient;
import com.wellevik.lib.nsrm.http.ResponseHolder;

/** 트랜잭션 단위 작업을 수행시키는 스레드 클래스 */
public final class SubTransaction extends BaseTransaction implements Runnable {

	/**
	 * A new thread is made on every start, so one object can send more than once.
	 */
	private Thread worker;
	private String action;
	private Context context;
	private ResponseCallback callback;
	
	public SubTransaction(Context context, ResponseCallback callback) {
		this.context = context;
		this.callback = callback;
	}
	
	 /** 서버와 통신을 시작 한다. */
	public final void start() {
		worker = new Thread(this, "SubTransaction");
		worker.start();
	}
	
	/** 트랜잭션 수행할 작업 (register, kpod-down, ack, setservice 중 하나) */
	public final void setAction(String action) {
		// Must be called before start(), because run reads it on the worker thread.
		this.action = action;
	}

	@Override
	public final void run() {
		// Blocks this worker thread, and the callback runs on it too.
		ResponseHolder result = KPODHttpClient.get(context, action);
		if (callback != null)
			callback.onResponse(result);
	}
}
