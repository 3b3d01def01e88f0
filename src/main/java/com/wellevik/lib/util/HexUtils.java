/*
 * Turns bytes into lowercase hex text, reads big-endian byte arrays as int or short, and logs
 * uppercase hex dumps with 16 bytes per line.
 */
package com.wellevik.lib.util;

public class HexUtils {

	static private Byte byteWrapper = new Byte((byte) 0);

	/**
	 * Masking before shifting keeps a negative byte from sign-extending, and each nibble gives one
	 * digit, so 0x05 yields "05" and 0xAB yields "ab".
	 */
	static public String byteToHex(byte b) {
		int ih1 = (b & 0xF0) >> 4;
		int ih0 = (b & 0x0F);
		 
		StringBuffer buff = new StringBuffer(3);
		buff.append(Integer.toString(ih1, 16))
				.append(Integer.toString(ih0, 16));
		return buff.toString();
	}

	/**
	 * Returns null for a null array and empty text for an empty one.
	 */
	static public String bytesToHex(byte[] abytes) {
		if (abytes != null) {
			StringBuffer buff = new StringBuffer();
			for (byte b: abytes) {
				buff.append(Integer.toString((b & 0xF0) >> 4, 16));
				buff.append(Integer.toString((b & 0x0F), 16));
			}
			return buff.toString();
		} else
			return null;
	}

	/**
	 * Needs at least four bytes; each is masked to 0..255 before shifting, so {0,0,1,2} gives 258.
	 */
	static public int bytesToInt(byte[] abytes){
		int result = 0;
		result += (abytes[0] & 0xFF) << 24;
		result += (abytes[1] & 0xFF) << 16;
		result += (abytes[2] & 0xFF) << 8;
		result += (abytes[3] & 0xFF);
		
		return result;
	}
	
	/**
	 * A single byte is read unsigned; otherwise the first two bytes form a big-endian value, so
	 * {1,2} gives 258.
	 */
	static public short bytesToShort(byte[] abytes) {
		if (abytes.length == 1)
			return (short) (abytes[0] & 0x00ff);
		else
			return (short) (((abytes[0] & 0x00ff) << 8) | (abytes[1] & 0x00ff));
	}

	static public void dumpBytes(byte[] bytes) {
		try {
			if (bytes != null) {

				StringBuffer buf = new StringBuffer(bytes.length << 1);

				for (int i = 0; i < bytes.length; i++) {

					// Prefixing "0" and keeping only the last two characters pads small values, so
					// 0xA becomes "0A".
					String s = "0" + Integer.toHexString(((int) bytes[i]) & 0xff);

					if (i == 0)
						// nothing
						;
					else if (i % 16 == 0) {
						// nothing
					} else
						buf.append(' ');

					buf.append(s.substring(s.length() - 2).toUpperCase());

					if (((i + 1) % 16) == 0)
						buf.append('\n');

				}
				Logger.d(HexUtils.class, "******************** DUMP *********************");
				Logger.d(HexUtils.class, buf.toString());
				Logger.d(HexUtils.class, "***********************************************");
			}
		} catch (Exception e) {
			Logger.e(HexUtils.class, e);
		}
	}
}
