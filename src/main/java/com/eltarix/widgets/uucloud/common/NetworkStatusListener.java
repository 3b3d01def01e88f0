/*
 * Callback for a change in network status, given as an int code.
 */
package com.eltarix.widgets.uucloud.common;

public interface NetworkStatusListener {
    void onNetworkStatucChanged(int status);
}
