/*
 * Holds the one PushConnection that PushConnection.getInstance hands out.
 */
package com.wellevik.lib.net;

final class InstanceHolder {
    static final PushConnection INSTANCE = new PushConnection((byte) 0);
}
