/*
 * Turns outgoing byte arrays into Netty buffers before they are written, while messages that are
 * already buffers pass through unchanged.
 */
package com.wellevik.lib.net;

import org.jboss.netty.channel.ChannelHandlerContext;

public final class PayloadEncoder extends org.jboss.netty.handler.codec.oneone.OneToOneEncoder {

	@Override
	protected final Object encode(ChannelHandlerContext context, org.jboss.netty.channel.Channel channel, Object message) {
		
		byte[] data = null;
		
		if(message instanceof byte[]) {
			data = (byte[]) message;
		}else if(message instanceof org.jboss.netty.buffer.ChannelBuffer) {
			return message;
		}
		
		// A dynamic buffer grows as needed, so the array's length need not be known beforehand.
		org.jboss.netty.buffer.ChannelBuffer message2 = org.jboss.netty.buffer.ChannelBuffers.dynamicBuffer();
		message2.writeBytes(data);
		
		return message2;
	}

}
