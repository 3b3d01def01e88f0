/*
 * Subclass of Apache SSLSocketFactory whose sockets come from its own TLS SSLContext instead of
 * the parent's. The parent constructor still receives the given key store, while both createSocket
 * overrides delegate to the context's socket factory. KPODHttpClient registers it for the https
 * scheme.
 */
package com.wellevik.lib.nsrm.http;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

public final class TlsSocketFactory extends SSLSocketFactory {
	private SSLContext sslContext;

	public TlsSocketFactory(KeyStore trustStore)
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		super(trustStore);
		sslContext = SSLContext.getInstance("TLS");
		// null trust managers: the platform's default trust store checks the server
		sslContext.init(null, null, null);
	}

	@Override
	public final Socket createSocket() throws IOException {
		// Returns an unconnected socket, which the connection layer connects later.
		return this.sslContext.getSocketFactory().createSocket();
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		// Layers TLS over an existing socket to the given host and port; with autoClose set,
		// closing it also closes the underlying socket.
		return this.sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}

}
