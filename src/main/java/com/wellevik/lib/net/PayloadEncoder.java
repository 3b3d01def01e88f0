package com.wellevik.lib.net;

import a.b.a.c.p;

public final class PayloadEncoder extends a.b.a.d.a.b.a_2 {

	@Override
	protected final Object encode(p context, a.b.a.c.d channel, Object message) {
		
		byte[] data = null;
		
		if(message instanceof byte[]) {
			data = (byte[]) message;
		}else if(message instanceof a.b.a.b.d) {
			return message;
		}
		
		a.b.a.b.d message2 = a.b.a.b.f.a();
		message2.b(data);
		
		return message2;
	}

}
