/*
 * Public mutable pair of an active flag and a NetworkStatus value.
 */
package com.wellevik.lib.util;

final public class Status {
    public boolean active;
    public NetworkStatus state;
}
