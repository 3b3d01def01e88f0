/*
 * Checked exception that carries an HTTP status code; the no-argument constructor leaves the code
 * at 0.
 */
package com.wellevik.lib.nsrm.http;

public final class HttpStatusException extends Exception {

	private int statusCode;

	public HttpStatusException() {
	}

	public HttpStatusException(final int statusCode) {
		this.statusCode = statusCode;
	}

	public final int getStatusCode() {
		return this.statusCode;
	}
}
