/*
 * Builds a new Netty channel pipeline for each connection, so inbound bytes pass through optional
 * TLS, then the named decoder, the idle handler and finally the named handler.
 */
package com.wellevik.lib.net;

import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;

import com.wellevik.lib.service.PushClientManager;

import javax.net.ssl.SSLEngine;

public final class PipelineFactory implements ChannelPipelineFactory {

	/**
	 * One timer is shared by every pipeline this factory builds.
	 */
	private final org.jboss.netty.util.Timer timer = new org.jboss.netty.util.HashedWheelTimer();
	
	private String handlerName	= null;
	private String decoderName	= null;
	
	public PipelineFactory(String decoderClass, String handlerClass) {
		this.decoderName = decoderClass;
		this.handlerName = handlerClass;
	}
	
	
	@Override
	public final ChannelPipeline getPipeline() throws Exception {
		
        // Create a default pipeline implementation.
        ChannelPipeline pipeline = Channels.pipeline();
			
        // The flag is read on every call, so changing it affects only pipelines built afterwards.
        if(PushClientManager.mConnectTLS) {
            SSLEngine engine =
                    HttpClient.getSslContext().createSSLEngine();
                // Client mode, because this side starts the TLS handshake.
                engine.setUseClientMode(true);
            pipeline.addLast("ssl", new org.jboss.netty.handler.ssl.SslHandler(engine));
        }
		
        // decoder
        Object decoder = ClassInstantiator.createInstance(decoderName);
        // The cast throws ClassCastException if the named class is not a ChannelHandler.
        pipeline.addLast("decoder", (ChannelHandler) decoder);
        pipeline.addLast("encoder", new PayloadEncoder());
        
        // All three timeouts are zero, which turns off idle detection in Netty's IdleStateHandler.
        pipeline.addLast("timeout", 
        		new org.jboss.netty.handler.timeout.IdleStateHandler(timer, 0, 0, 0)
        			);
        
        pipeline.addLast("handler", (ChannelHandler) ClassInstantiator.createInstance(handlerName));
	        
		return pipeline;
	}
	
}
