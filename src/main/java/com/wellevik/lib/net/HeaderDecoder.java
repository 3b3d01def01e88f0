package com.wellevik.lib.net;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelHandlerContext;

import com.wellevik.lib.prefs.NsrmPolicyManager;
import com.wellevik.lib.util.HexUtils;

/**
 * Splits the incoming byte stream into packets (9 byte header + body).
 */
public class HeaderDecoder extends org.jboss.netty.handler.codec.frame.FrameDecoder {

	/**
	 * Returning null tells FrameDecoder to wait for more bytes and call decode again.
	 */
	@Override
	protected Object decode(ChannelHandlerContext ctx, org.jboss.netty.channel.Channel channel, ChannelBuffer buffer) {

		Packet packet 		= null;
		
		byte[] content = new byte[buffer.readableBytes()];
		buffer.readBytes(content);
		
		String head = HexUtils.bytesToHex(content).substring(0,4);		
	
		// data starting with 0x0A 0xBE is passed on whole as one packet
		if(head!=null && head.equals("0abe")){
			packet = new Packet();
			packet.data = content;
			
		}else if(buffer.readableBytes() >= getHeaderlength()) {
			// Marks the start of the header so an incomplete body can rewind and the header can be
			// re-read later.
			buffer.markReaderIndex();

			byte[] headerdata = new byte[getHeaderlength()];
			buffer.readBytes(headerdata);
						
			int length = getBodylength(headerdata);
			
			if(length==0) {
				packet = new Packet();
				// A zero body length still yields a packet, but its data is null.
				packet.data = null;
			}else{
				if(buffer.readableBytes() < length) {
					// some data are lost...so wait
					buffer.resetReaderIndex();
				}else{
					byte[] bodyData = new byte[length];
					buffer.readBytes(bodyData);
					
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
		// 9 bytes, split as 1 + 4 + 4 by getBodylength().
		return 9;
	}
	
	/**
	 * 바이너리의 값에 따라 body 길이 계산
	 * @param headerdata
	 * @return
	 */
	protected int getBodylength(byte[] headerdata) {
		
		// The last 4-byte field of the header carries the body length.
		byte[][] results = NsrmPolicyManager.splitBytes(	headerdata, 
									new int[]{1, 4, 4});
		
		return NsrmPolicyManager.bytesToInt(results[results.length-1]);
	}
	
}
