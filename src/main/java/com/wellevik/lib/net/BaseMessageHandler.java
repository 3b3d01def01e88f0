/*
 * Adapts Netty channel events into five abstract callbacks for subclasses, wrapping each event's
 * channel in a ChannelWrapper. Connect, disconnect, exception and message events end here and are
 * not sent further upstream, while open, bind, unbind, close and child-channel events are
 * forwarded through the superclass. When TLS is on, connecting starts the SSL handshake before the
 * subclass hears of the connection.
 */
package com.wellevik.lib.net;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ChildChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;

import com.wellevik.lib.service.PushClientManager;

public abstract class BaseMessageHandler extends org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler {

	protected abstract void onIdle(org.jboss.netty.handler.timeout.IdleStateEvent channel);
	protected abstract void onMessage(Packet event, ChannelWrapper channel);
	protected abstract void onConnected(ChannelWrapper channel);
	protected abstract void onException(Throwable e, ChannelWrapper channel);
	protected abstract void onDisconnected(ChannelWrapper channel);
	
	
	@Override
	public void channelBound(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		super.channelBound(ctx, e);
	}
	

	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		super.channelClosed(ctx, e);
	}
	

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
		
		// When mConnectTLS is set, the pipeline must contain an SslHandler, or get returns null
		// and this line throws; handshake only starts the exchange and is not awaited, so
		// onConnected may run before it finishes.
		if(PushClientManager.mConnectTLS)
			ctx.getPipeline().get(org.jboss.netty.handler.ssl.SslHandler.class).handshake();

		onConnected(new ChannelWrapper(e.getChannel()));
	}
	

	@Override
	public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) {
		onDisconnected(new ChannelWrapper(e.getChannel()));
	}
	
	/**
	 * channel의 idle 상태 검출
	 */
	@Override
	public void channelIdle(ChannelHandlerContext ctx, org.jboss.netty.handler.timeout.IdleStateEvent e) {
		ChannelWrapper channel = new ChannelWrapper(e.getChannel());
		// Subclasses receive the raw idle event, so they can read which idle state fired.
		onIdle(e);
	}
	
	
	@Override
	public void channelInterestChanged(ChannelHandlerContext ctx, ChannelStateEvent e) {
		ChannelWrapper channel = new ChannelWrapper(e.getChannel());
	}


	@Override
	public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		super.channelOpen(ctx, e);
	}
	

	@Override
	public void channelUnbound(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		super.channelUnbound(ctx, e);
	}
	

	@Override
	public void childChannelClosed(ChannelHandlerContext ctx, ChildChannelStateEvent e) throws Exception {
		super.childChannelClosed(ctx, e);
	}
	

	@Override
	public void childChannelOpen(ChannelHandlerContext ctx, ChildChannelStateEvent e) throws Exception {
		super.childChannelOpen(ctx, e);
	}
	

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		// Only the cause and the channel reach the subclass; the event is not forwarded upstream.
		onException(e.getCause(), new ChannelWrapper(e.getChannel()));
	}
	

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {

		// The cast assumes the decoder ahead of this handler emits Packet objects; any other
		// message type throws ClassCastException here.
		Packet packet = (Packet)e.getMessage();
		
		ChannelWrapper channel = new ChannelWrapper(e.getChannel());

		onMessage(packet, channel);
	}

}
