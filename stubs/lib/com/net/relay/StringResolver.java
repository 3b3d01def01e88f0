package com.net.relay;

/** Stand-in for the analytics SDK's table reader: hands the characters back as a String, unchanged. */
class StringResolver {
	static String resolveText(char[] chars) {
		return new String(chars);
	}

	static String resolveKey(char[] chars) {
		return new String(chars);
	}

	static String resolveValue(char[] chars) {
		return new String(chars);
	}
}
