/*
 * Wraps a Netty channel so callbacks pass one object that exposes the channel and its remote
 * address.
 */
package com.wellevik.lib.net;

import java.net.SocketAddress;

/**
 * channel interface wapper class
 * 
 *
 */
public final class ChannelWrapper {
	
	private org.jboss.netty.channel.Channel channel = null; 
	
	public ChannelWrapper(org.jboss.netty.channel.Channel channel) {
		this.channel = channel;
	}
	
	/**
	 * @return the channel
	 */
	public final org.jboss.netty.channel.Channel getChannel() {
		return channel;
	}

	/**
	 * Delegates straight to the channel, so a wrapper built around null throws here.
	 */
	public final SocketAddress getRemoteAddress() {
		return this.channel.getRemoteAddress();
	}
}
