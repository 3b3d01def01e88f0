package com.wellevik.lib.net;

import a.b.a.c.ah;
import a.b.a.c.av;
import a.b.a.c.az;
import a.b.a.c.p;
import a.b.a.c.w;

import com.wellevik.lib.service.PushClientManager;

public abstract class BaseMessageHandler extends a.b.a.d.c.c {

	protected abstract void onIdle(a.b.a.d.c.d channel);
	protected abstract void onMessage(Packet event, ChannelWrapper channel);
	protected abstract void onConnected(ChannelWrapper channel);
	protected abstract void onException(Throwable e, ChannelWrapper channel);
	protected abstract void onDisconnected(ChannelWrapper channel);
	
	
	@Override
	public void channelBound(p ctx, w e) {
		super.channelBound(ctx, e);
	}
	

	@Override
	public void channelClosed(p ctx, w e) {
		super.channelClosed(ctx, e);
	}
	

	@Override
	public void channelConnected(p ctx, w e) {
		
		if(PushClientManager.mConnectTLS)
			ctx.b().a(a.b.a.d.b.c.class).b();

		onConnected(new ChannelWrapper(e.a()));
	}
	

	@Override
	public void channelDisconnected(p ctx, w e) {
		onDisconnected(new ChannelWrapper(e.a()));
	}
	
	/**
	 * channel의 idle 상태 검출
	 */
	@Override
	public void channelIdle(p ctx, a.b.a.d.c.d e) {
		ChannelWrapper channel = new ChannelWrapper(e.a());
		onIdle(e);
	}
	
	
	@Override
	public void channelInterestChanged(p ctx, w e) {
		ChannelWrapper channel = new ChannelWrapper(e.a());
	}


	@Override
	public void channelOpen(p ctx, w e) {
		super.channelOpen(ctx, e);
	}
	

	@Override
	public void channelUnbound(p ctx, w e) {
		super.channelUnbound(ctx, e);
	}
	

	@Override
	public void childChannelClosed(p ctx, ah e) {
		super.childChannelClosed(ctx, e);
	}
	

	@Override
	public void childChannelOpen(p ctx, ah e) {
		super.childChannelOpen(ctx, e);
	}
	

	@Override
	public void exceptionCaught(p ctx, av e) {
		onException(e.c(), new ChannelWrapper(e.a()));
	}
	

	@Override
	public void messageReceived(p ctx, az e) {

		Packet packet = (Packet)e.c();
		
		ChannelWrapper channel = new ChannelWrapper(e.a());

		onMessage(packet, channel);
	}

}
