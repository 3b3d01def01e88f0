package com.wellevik.lib.net;

import a.b.a.c.o;
import a.b.a.c.r;
import a.b.a.c.t;
import a.b.a.c.y;

import com.wellevik.lib.service.PushClientManager;

import javax.net.ssl.SSLEngine;

public final class PipelineFactory implements t {

	private final a.b.a.f.l timer = new a.b.a.f.b();
	
	private String handlerName	= null;
	private String decoderName	= null;
	
	public PipelineFactory(String decoderClass, String handlerClass) {
		this.decoderName = decoderClass;
		this.handlerName = handlerClass;
	}
	
	
	@Override
	public final r getPipeline() throws Exception {
		
        // Create a default pipeline implementation.
        r pipeline = y.a();
			
        if(PushClientManager.mConnectTLS) {
            SSLEngine engine =
                    HttpClient.getSslContext().createSSLEngine();
                engine.setUseClientMode(true);
            pipeline.a("ssl", new a.b.a.d.b.c(engine));
        }
		
        // decoder
        Object decoder = ClassInstantiator.createInstance(decoderName);
        pipeline.a("decoder", new HeaderDecoder());
        pipeline.a("encoder", new PayloadEncoder());
        
        pipeline.a("timeout", 
        		new a.b.a.d.c.e(timer, 0, 0, 0)
        			);
        
        pipeline.a("handler", (o) ClassInstantiator.createInstance(handlerName));
	        
		return pipeline;
	}
	
}
