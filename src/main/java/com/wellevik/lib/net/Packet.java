/*
 * Carries one decoded message body as raw bytes; data may be null.
 */
package com.wellevik.lib.net;

public final class Packet {

	byte[] data = null;
}
