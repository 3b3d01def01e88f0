package com.net.relay;

/** Stand-in for the analytics SDK's string table; like the SDK's other tables it holds no text. */
class StringTable {
	static final char[] TAG = ConstantHolder.emptyChars;
	static final char[] INSTALL_MARK = ConstantHolder.emptyChars;
}
