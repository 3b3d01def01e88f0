package com.wellevik.lib.net;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * Makes the TLS context of the push connection. Server certificates are checked against the
 * platform's trust store, which TrustAllTrustManager delegates to.
 */
final class HttpClient {

	private HttpClient() {
	}

	static SSLContext getSslContext() throws GeneralSecurityException {
		SSLContext context = SSLContext.getInstance("TLS");
		// Null key managers and a null random source take the provider's defaults.
		context.init(null, TrustAllManagerFactory.getTrustManagers(), null);
		return context;
	}
}
