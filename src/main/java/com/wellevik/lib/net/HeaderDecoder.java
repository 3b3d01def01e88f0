package com.wellevik.lib.net;

import a.b.a.b.d;
import a.b.a.c.p;

import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.HexUtils;

/**
 * Splits the incoming byte stream into packets (9 byte header + body).
 */
public class HeaderDecoder extends a.b.a.d.a.a.a_2 {

	@Override
	protected Object decode(p ctx, a.b.a.c.d channel, d buffer) {

		Packet packet 		= null;
		
		byte[] content = new byte[buffer.d()];
		buffer.a(content);
		
		String head = HexUtils.bytesToHex(content).substring(0,4);		
	
		// data starting with 0x0A 0xBE is passed on whole as one packet
		if(head!=null && head.equals("0abe")){
			packet = new Packet();
			packet.data = content;
			
		}else if(buffer.d() >= getHeaderlength()) {
			buffer.f();

			byte[] headerdata = new byte[getHeaderlength()];
			buffer.a(headerdata);
						
			int length = getBodylength(headerdata);
			
			if(length==0) {
				packet = new Packet();
				packet.data = null;
			}else{
				if(buffer.d() < length) {
					// some data are lost...so wait
					buffer.g();
				}else{
					byte[] bodyData = new byte[length];
					buffer.a(bodyData);
					
					packet = new Packet();
					packet.data = bodyData;
				}
			}
		}

		return packet;
	}

	
	/**
	 * binary data 에서 헤더의 길이 정보를 선언
	 */
	protected int getHeaderlength() {
		return 9;
	}
	
	/**
	 * 바이너리의 값에 따라 body 길이 계산
	 * @param headerdata
	 * @return
	 */
	protected int getBodylength(byte[] headerdata) {
		
		byte[][] results = NsrmPolicyManager.splitBytes(	headerdata, 
									new int[]{1, 4, 4});
		
		return NsrmPolicyManager.bytesToInt(results[results.length-1]);
	}
	
}
