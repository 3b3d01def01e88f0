/*
 * Turns a caught exception into a numeric error code, logging the exception before mapping it.
 */
package com.eltarix.widgets.uucloud.config;

import com.eltarix.widgets.uucloud.util.Logger2;

import java.io.FileNotFoundException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class ErrorCodes {	
	/**
	 *	Exception에 따른 ErrorCode 반환.
	 * <pre>
	 *  object e :
	 *  	JSONException, NullPointerException 10002
	 *  	ConnectTimeoutException, SocketTimeoutException 10003
	 *  	UnknownHostException, SocketException, SSLPeerUnverifiedException 10006
	 *  	FileNotFoundException 404
	 *  	SSLHandshakeException 10010
	 *  	default 99999
	 * </pre>
	 */	
	public static int toErrorCode(Exception e){
		Logger2.logError("e = "+e);
		// Tests run top to bottom with instanceof, so subclasses take their parent's code. For
		// example, java.net.ConnectException is a SocketException and yields 10006. A null e fails
		// every test, logs "e = null" and yields 99999.
		return e instanceof JSONException ? 10002 :
			e instanceof ConnectTimeoutException ? 10003 :
			e instanceof SocketTimeoutException	? 10003 :
			e instanceof NullPointerException ? 10002 :
			e instanceof UnknownHostException ? 10006 :
			e instanceof SocketException ? 10006 :
			e instanceof SSLPeerUnverifiedException ? 10006 :
			e instanceof FileNotFoundException ? 404 :
			e instanceof SSLHandshakeException ? 10010 :
		99999;		
	}
}
