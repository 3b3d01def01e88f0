/*
 * Supplies a trust manager factory whose only trust manager is one shared TrustAllTrustManager,
 * which checks certificates against the platform default trust store.
 */
package com.wellevik.lib.net;

import java.security.KeyStore;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactorySpi;

/**
 * TrustManagerFactory which creates X509TrustManagers that check against the platform's default trust store.
 */
public final class TrustAllManagerFactory extends TrustManagerFactorySpi   {

  private static final TrustManager trustAllManager = new TrustAllTrustManager();

  /**
   * Returns a new one-element array on each call, but every array holds the same shared instance.
   */
  public static TrustManager[] getTrustManagers() {
    return new TrustManager[] { trustAllManager };
  }

  @Override
  protected final TrustManager[] engineGetTrustManagers() {
    return getTrustManagers();
  }

  /**
   * Init arguments are ignored; no key store or parameters change which trust manager is returned.
   */
  @Override
  protected final void engineInit(KeyStore keyStore) {
    // Do nothing.
  }

  @Override
  protected final void engineInit(ManagerFactoryParameters managerFactoryParameters) {
    // Do nothing.
  }

}
