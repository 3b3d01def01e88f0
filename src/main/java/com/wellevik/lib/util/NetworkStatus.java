package com.wellevik.lib.util;

/**
 * Connection state of the active network, as returned in Status by Utils.getNetworkInfo.
 */
public enum NetworkStatus {
    /**
     * 네트워크 사용할 수 없음.
     */
    DISABLE,

    /**
     * 네트워크는 사용할 수 있으나, 접속하지 않은 상태.
     */
    DISCONNECTED,

    /**
     * 네트워크 접속한 상태.
     */
    CONNECTED
}
