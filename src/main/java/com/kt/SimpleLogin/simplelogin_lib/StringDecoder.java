/*
 * XORs each char of a table with a fixed key to yield a String. XOR is its own inverse, so the
 * same routine also turns plain text into a table. The two keys differ only in the lowest bit.
 */
package com.kt.SimpleLogin.simplelogin_lib;

/**
 * Decodes char tables by XOR with a fixed key.
 */
class StringDecoder {

	static final char[] firstEncoded = new char[] {'\ub09a', '\uc2dc'};

	static final char[] secondEncoded = new char[] {'\ub09a', '\uc2dc'};

	static final char[] thirdEncoded = new char[] {'\ub09a', '\uc2dc'};

	static final char[] fourthEncoded = new char[] {'\ub09a', '\uc2dc'};

	static final char[] fifthEncoded = new char[] {'\ub09a', '\uc2dc'};

	/** Decodes with key 194. */
	static String decodeDefault(char[] chars) {
		return xorDecode(chars, 194);
	}

	private static String xorDecode(char[] chars, int key) {
		int len = chars.length;
		char[] decoded = new char[len];
		for (int ix = 0; ix < len; ix++) {
			decoded[ix] = (char) (chars[ix] ^ key);
		}
		return new String(decoded, 0, len);
	}

	/** Decodes with key 195. */
	static String decodeAlt(char[] chars) {
		return xorDecode(chars, 195);
	}
}
