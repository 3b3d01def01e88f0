/*
 * Checks client and server certificate chains by delegating to the platform's default X509 trust
 * manager. When a check fails, it logs the subject of the chain's first certificate and rethrows,
 * so the failure still rejects the chain.
 */
package com.wellevik.lib.net;

import com.wellevik.lib.util.Logger;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Simple X509TrustManager which checks certificates against the platform's default trust store. 
 */
final class TrustAllTrustManager implements X509TrustManager {

	/**
	 * Resolved once per instance at construction, which fails with IllegalStateException if the
	 * platform offers no X509 trust manager.
	 */
	private final X509TrustManager delegate = platformTrustManager();

	private static X509TrustManager platformTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null key store makes the factory fall back to the platform's default trust store.
			factory.init((KeyStore) null);
			for (TrustManager tm : factory.getTrustManagers()) {
				// The first X509 manager the factory lists is taken; any others are ignored.
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("No X509TrustManager available");
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] x509Certificate, String s) throws CertificateException {
		try {
			delegate.checkClientTrusted(x509Certificate, s);
		} catch (CertificateException e) {
			// Only the first certificate of the chain is logged, and the original exception is
			// rethrown unchanged.
			Logger.d( getClass(), "UNKNOWN SERVER CERTIFICATE: " + x509Certificate[0].getSubjectDN());
			throw e;
		}
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] x509Certificate, String s) throws CertificateException {
		try {
			delegate.checkServerTrusted(x509Certificate, s);
		} catch (CertificateException e) {
			Logger.d( getClass(), "UNKNOWN SERVER CERTIFICATE: " + x509Certificate[0].getSubjectDN());
			throw e;
		}
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		// The accepted issuers are exactly the platform trust store's, so this reflects what the
		// delegate trusts.
		return delegate.getAcceptedIssuers();
	}

}
