package com.wellevik.lib.net;

import java.net.SocketAddress;

/**
 * channel interface wapper class
 * 
 *
 */
public final class ChannelWrapper {
	
	private a.b.a.c.d channel = null; 
	
	public ChannelWrapper(a.b.a.c.d channel) {
		this.channel = channel;
	}
	
	/**
	 * @return the channel
	 */
	public final a.b.a.c.d getChannel() {
		return channel;
	}

	public final SocketAddress getRemoteAddress() {
		return this.channel.n();
	}
}
